// Stand-in for the Spine skeleton data (com.esotericsoftware.spine.SkeletonData):
// getBones() gives the bones, whose field size is their count.
package com.esotericsoftware.spine;

public class SkeletonData {

    private final Bones bones = new Bones();

    SkeletonData(int boneCount) {
        bones.size = boneCount;
    }

    public Bones getBones() {
        return bones;
    }

    public static class Bones {
        public int size;
    }
}
