// Stand-in for the Spine binary reader (com.esotericsoftware.spine.SkeletonBinary): checks
// that the file can be opened; binary data is not decoded, so the skeleton comes back without bones.
package com.esotericsoftware.spine;

import com.badlogic.gdx.c.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.io.IOException;

public class SkeletonBinary {

    private final TextureAtlas atlas;
    private float scale = 1;

    public SkeletonBinary(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** Throws when the file can't be read. */
    public SkeletonData readSkeletonData(FileHandle file) {
        try {
            file.read().close();
        } catch (IOException e) {
            throw new RuntimeException("Error reading file: " + file.path(), e);
        }
        return new SkeletonData(0);
    }
}
