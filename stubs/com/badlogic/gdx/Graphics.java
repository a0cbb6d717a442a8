// Stand-in for the libGDX engine's graphics service (com.badlogic.gdx.Graphics), as far as the app
// uses it.
package com.badlogic.gdx;

public interface Graphics {
    /** Width of the drawing surface in pixels. */
    int getWidth();

    /** Height of the drawing surface in pixels. */
    int getHeight();

    /** Back-buffer width in pixels. */
    int getBackBufferWidth();

    /** Back-buffer height in pixels. */
    int getBackBufferHeight();

    /** Seconds since the previous frame. */
    float getDeltaTime();
}
