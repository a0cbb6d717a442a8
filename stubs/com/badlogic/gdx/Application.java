// Stand-in for the libGDX engine's application (com.badlogic.gdx.Application), as far as the app
// uses it.
package com.badlogic.gdx;

public interface Application {
    /** Logs a message. */
    void log(String tag, String message);
}
