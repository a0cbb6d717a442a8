// Stand-in for the libGDX texture atlas (com.badlogic.gdx.graphics.g2d.TextureAtlas):
// only remembers its file, since no texture is loaded.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.c.FileHandle;

public class TextureAtlas {

    private final FileHandle atlasFile;

    public TextureAtlas(FileHandle atlasFile) {
        this.atlasFile = atlasFile;
    }

    /** Nothing to release, since no texture is loaded. */
    public void dispose() {
    }
}
