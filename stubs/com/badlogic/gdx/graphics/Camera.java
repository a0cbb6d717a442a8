// Stand-in for the libGDX camera (com.badlogic.gdx.graphics.Camera): a camera
// whose view and projection are the identity, so unprojecting gives normalized device coordinates.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class Camera {

    /**
     * unproject: screen coordinates (y down) inside the given viewport to world coordinates,
     * written back into screenCoords.
     */
    public Vector3 unproject(Vector3 screenCoords, float viewportX, float viewportY, float viewportWidth,
                     float viewportHeight) {
        float screenHeight = Gdx.graphics != null ? Gdx.graphics.getHeight() : viewportHeight;
        float x = screenCoords.x - viewportX;
        float y = screenHeight - screenCoords.y - 1 - viewportY;
        return screenCoords.set(2 * x / viewportWidth - 1, 2 * y / viewportHeight - 1, 2 * screenCoords.z - 1);
    }
}
