// Stand-in for the Hyphenate chat SDK (its chat server can't be had here and the served SDK needs
// Android native libraries that don't load on the JVM): only the members this project calls.
package com.hyphenate;

/** Told when the chat client signs in (connected) or out (disconnected). */
public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
