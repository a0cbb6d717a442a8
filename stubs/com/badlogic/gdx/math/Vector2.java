// Stand-in for the libGDX 2D vector (com.badlogic.gdx.math.Vector2): d is x, e is y.
package com.badlogic.gdx.math;

public class Vector2 {

    public float d;
    public float e;

    /** set */
    public Vector2 a(float x, float y) {
        d = x;
        e = y;
        return this;
    }
}
