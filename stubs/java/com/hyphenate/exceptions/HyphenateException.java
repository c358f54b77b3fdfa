// Stand-in for the Hyphenate chat SDK (its chat server can't be had here and the served SDK needs
// Android native libraries that don't load on the JVM): only the members this project calls.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final String description;

    public HyphenateException(String description) {
        super(description);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
