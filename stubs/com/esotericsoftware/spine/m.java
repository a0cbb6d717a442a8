// Stand-in for the Spine JSON reader under its short name (com.esotericsoftware.spine.m): reads
// the file and counts its bones; nothing else of the skeleton is kept, since nothing is drawn.
package com.esotericsoftware.spine;

import com.badlogic.gdx.c.a_2;
import com.badlogic.gdx.graphics.g2d.d;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class m {

    private final d atlas;
    private float scale = 1;

    public m(d atlas) {
        this.atlas = atlas;
    }

    /** setScale */
    public void a(float scale) {
        this.scale = scale;
    }

    /** readSkeletonData; throws when the file can't be read or parsed. */
    public l a(a_2 file) {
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
