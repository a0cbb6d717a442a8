// Stand-in for the libGDX colour (com.badlogic.gdx.graphics.Color).
package com.badlogic.gdx.graphics;

public class Color {

    public static final Color WHITE = new Color(1f, 1f, 1f, 1f);

    /**
     * Here the channels are private and fixed after construction, whereas libGDX's Color exposes
     * public, mutable r, g, b and a fields.
     */
    private final float red;
    private final float green;
    private final float blue;
    private final float alpha;

    public Color(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
