// Stand-in for the libGDX colour under its short name (com.badlogic.gdx.graphics.b); c is white.
package com.badlogic.gdx.graphics;

public class b {

    public static final b c = new b(1f, 1f, 1f, 1f);

    private final float red;
    private final float green;
    private final float blue;
    private final float alpha;

    public b(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
