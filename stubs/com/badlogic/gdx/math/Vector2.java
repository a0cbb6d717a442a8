// Stand-in for the libGDX 2D vector (com.badlogic.gdx.math.Vector2).
package com.badlogic.gdx.math;

public class Vector2 {

    public float x;
    public float y;

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }
}
