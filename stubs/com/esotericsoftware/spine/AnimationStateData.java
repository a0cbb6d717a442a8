// Stand-in for the Spine animation mixing data (com.esotericsoftware.spine.AnimationStateData).
package com.esotericsoftware.spine;

public class AnimationStateData {

    private final SkeletonData skeletonData;
    private float defaultMix;

    public AnimationStateData(SkeletonData skeletonData) {
        this.skeletonData = skeletonData;
    }

    /** In seconds. */
    public void setDefaultMix(float defaultMix) {
        this.defaultMix = defaultMix;
    }
}
