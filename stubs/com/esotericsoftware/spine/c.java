// Stand-in for the Spine animation mixing data under its short name (com.esotericsoftware.spine.c).
package com.esotericsoftware.spine;

public class c {

    private final l skeletonData;
    private float defaultMix;

    public c(l skeletonData) {
        this.skeletonData = skeletonData;
    }

    /** setDefaultMix, in seconds */
    public void a(float defaultMix) {
        this.defaultMix = defaultMix;
    }
}
