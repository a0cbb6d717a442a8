// Stand-in for the Spine animation state (com.esotericsoftware.spine.AnimationState):
// keeps the animation per track and its time.
package com.esotericsoftware.spine;

import java.util.HashMap;
import java.util.Map;

public class AnimationState {

    private final AnimationStateData data;
    private final Map<Integer, String> tracks = new HashMap<Integer, String>();
    private final Map<Integer, Boolean> loops = new HashMap<Integer, Boolean>();
    private float time;

    public AnimationState(AnimationStateData data) {
        this.data = data;
    }

    public AnimationStateData getData() {
        return data;
    }

    /** Advances the time by delta seconds. */
    public void update(float delta) {
        time += delta;
    }

    /** Poses the skeleton (nothing to pose without bones data). */
    public void apply(Skeleton skeleton) {
    }

    public void setAnimation(int trackIndex, String animationName, boolean loop) {
        tracks.put(trackIndex, animationName);
        loops.put(trackIndex, loop);
    }
}
