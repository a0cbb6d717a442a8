// Stand-in for the libGDX 3D vector (com.badlogic.gdx.math.Vector3): a is x, b is y, c is z.
package com.badlogic.gdx.math;

public class Vector3 {

    public float a;
    public float b;
    public float c;

    /** set */
    public Vector3 a(float x, float y, float z) {
        a = x;
        b = y;
        c = z;
        return this;
    }
}
