// Stand-in for the Spine binary reader under its short name (com.esotericsoftware.spine.k): checks
// that the file can be opened; binary data is not decoded, so the skeleton comes back without bones.
package com.esotericsoftware.spine;

import com.badlogic.gdx.c.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.io.IOException;

public class k {

    private final TextureAtlas atlas;
    private float scale = 1;

    public k(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    /** setScale */
    public void a(float scale) {
        this.scale = scale;
    }

    /** readSkeletonData; throws when the file can't be read. */
    public l a(FileHandle file) {
        try {
            file.read().close();
        } catch (IOException e) {
            throw new RuntimeException("Error reading file: " + file.path(), e);
        }
        return new l(0);
    }
}
