// Stand-in for the Spine skeleton data under its short name (com.esotericsoftware.spine.l):
// a() gives the bones, whose field b is their count.
package com.esotericsoftware.spine;

public class l {

    private final Bones bones = new Bones();

    l(int boneCount) {
        bones.b = boneCount;
    }

    public Bones a() {
        return bones;
    }

    public static class Bones {
        public int b;
    }
}
