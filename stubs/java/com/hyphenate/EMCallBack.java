// Stand-in for the Hyphenate chat SDK (its chat server can't be had here and the served SDK needs
// Android native libraries that don't load on the JVM): only the members this project calls.
package com.hyphenate;

/** Result of an asynchronous chat call such as login. */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);
}
