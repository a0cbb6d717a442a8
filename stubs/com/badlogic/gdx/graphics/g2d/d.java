// Stand-in for the libGDX texture atlas under its short name (com.badlogic.gdx.graphics.g2d.d):
// only remembers its file, since no texture is loaded.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.c.a_2;

public class d {

    private final a_2 atlasFile;

    public d(a_2 atlasFile) {
        this.atlasFile = atlasFile;
    }

    /** dispose: nothing to release, since no texture is loaded */
    public void c() {
    }
}
