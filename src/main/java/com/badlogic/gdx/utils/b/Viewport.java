package com.badlogic.gdx.utils.b;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/** Maps screen coordinates to world coordinates through a camera and the screen bounds. */
public abstract class Viewport {
	private com.badlogic.gdx.graphics.Camera camera;
	private int screenX, screenY, screenWidth, screenHeight;
	private Vector3 tmp = new Vector3();
	/** Converts the given screen coordinates to world coordinates, writing the result back into them. */
	public Vector2 unproject(Vector2 screenCoords){
		tmp.set(screenCoords.x, screenCoords.y, 1);
		// The bounds come from the overridable getters, not the fields, so a subclass can change
		// them.
		camera.unproject(tmp, getScreenX(), getScreenY(), getScreenWidth(), getScreenHeight());
		screenCoords.set(tmp.x, tmp.y);
		return screenCoords;
	}

	public int getScreenX () {
		return screenX;
	}

	public int getScreenY () {
		return screenY;
	}

	public int getScreenWidth () {
		return screenWidth;
	}

	public int getScreenHeight () {
		return screenHeight;
	}


}
