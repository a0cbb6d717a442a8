package com.badlogic.gdx.utils.b;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/** Maps screen coordinates to world coordinates through a camera and the screen bounds. */
public abstract class a_2 {
	private com.badlogic.gdx.graphics.Camera a;
	private int b, c, d, e;
	private Vector3 f = new Vector3();
	/** Converts the given screen coordinates to world coordinates, writing the result back into them. */
	public Vector2 a(Vector2 screenCoords){
		f.set(screenCoords.x, screenCoords.y, 1);
		// The bounds come from the overridable getters, not the fields, so a subclass can change
		// them.
		a.unproject(f, a(), b(), c(), d());
		screenCoords.set(f.x, f.y);
		return screenCoords;
	}

	public int a () {
		return b;
	}

	public int b () {
		return c;
	}

	public int c () {
		return d;
	}

	public int d () {
		return e;
	}


}
