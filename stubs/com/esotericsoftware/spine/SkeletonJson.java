// Stand-in for the Spine JSON reader (com.esotericsoftware.spine.SkeletonJson): reads
// the file and counts its bones; nothing else of the skeleton is kept, since nothing is drawn.
package com.esotericsoftware.spine;

import com.badlogic.gdx.c.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class SkeletonJson {

    private final TextureAtlas atlas;
    private float scale = 1;

    public SkeletonJson(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** Throws when the file can't be read or parsed. */
    public SkeletonData readSkeletonData(FileHandle file) {
        try {
            InputStream in = file.read();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                JSONArray bones = new JSONObject(out.toString("UTF-8")).optJSONArray("bones");
                return new SkeletonData(bones == null ? 0 : bones.length());
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new RuntimeException("Error reading file: " + file.path(), e);
        }
    }
}
