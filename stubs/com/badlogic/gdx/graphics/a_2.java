// Stand-in for the libGDX camera under its short name (com.badlogic.gdx.graphics.a_2): a camera
// whose view and projection are the identity, so unprojecting gives normalized device coordinates.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.d_2;
import com.badlogic.gdx.math.Vector3;

public class a_2 {

    /**
     * unproject: screen coordinates (y down) inside the given viewport to world coordinates,
     * written back into screenCoords.
     */
    public Vector3 a(Vector3 screenCoords, float viewportX, float viewportY, float viewportWidth,
                     float viewportHeight) {
        float screenHeight = d_2.b != null ? d_2.b.b() : viewportHeight;
        float x = screenCoords.a - viewportX;
        float y = screenHeight - screenCoords.b - 1 - viewportY;
        return screenCoords.a(2 * x / viewportWidth - 1, 2 * y / viewportHeight - 1, 2 * screenCoords.c - 1);
    }
}
