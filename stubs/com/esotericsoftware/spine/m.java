// Stand-in for the Spine JSON reader under its short name (com.esotericsoftware.spine.m): reads
// the file and counts its bones; nothing else of the skeleton is kept, since nothing is drawn.
package com.esotericsoftware.spine;

import com.badlogic.gdx.c.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class m {

    private final TextureAtlas atlas;
    private float scale = 1;

    public m(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    /** setScale */
    public void a(float scale) {
        this.scale = scale;
    }

    /** readSkeletonData; throws when the file can't be read or parsed. */
    public l a(FileHandle file) {
        try {
            InputStream in = file.read();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                JSONArray bones = new JSONObject(out.toString("UTF-8")).optJSONArray("bones");
                return new l(bones == null ? 0 : bones.length());
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new RuntimeException("Error reading file: " + file.path(), e);
        }
    }
}
