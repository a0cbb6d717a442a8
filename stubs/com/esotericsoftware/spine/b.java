// Stand-in for the Spine animation state under its short name (com.esotericsoftware.spine.b):
// keeps the animation per track and its time.
package com.esotericsoftware.spine;

import java.util.HashMap;
import java.util.Map;

public class b {

    private final c data;
    private final Map<Integer, String> tracks = new HashMap<Integer, String>();
    private final Map<Integer, Boolean> loops = new HashMap<Integer, Boolean>();
    private float time;

    public b(c data) {
        this.data = data;
    }

    /** getData */
    public c a() {
        return data;
    }

    /** update: advances the time by delta seconds */
    public void a(float delta) {
        time += delta;
    }

    /** apply: poses the skeleton (nothing to pose without bones data) */
    public void a(j skeleton) {
    }

    /** setAnimation */
    public void a(int trackIndex, String animationName, boolean loop) {
        tracks.put(trackIndex, animationName);
        loops.put(trackIndex, loop);
    }
}
