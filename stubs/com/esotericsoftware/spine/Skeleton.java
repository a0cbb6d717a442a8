// Stand-in for the Spine skeleton (com.esotericsoftware.spine.Skeleton): position,
// flip, skin and time; there are no bones to transform.
package com.esotericsoftware.spine;

public class Skeleton {

    private final SkeletonData data;
    private float x, y;
    private float time;
    private boolean flipX, flipY;
    private String skin;

    public Skeleton(SkeletonData data) {
        this.data = data;
    }

    /** copy constructor */
    public Skeleton(Skeleton skeleton) {
        data = skeleton.data;
        x = skeleton.x;
        y = skeleton.y;
        time = skeleton.time;
        flipX = skeleton.flipX;
        flipY = skeleton.flipY;
        skin = skeleton.skin;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Advances the time by delta seconds. */
    public void update(float delta) {
        time += delta;
    }

    public void setFlip(boolean flipX, boolean flipY) {
        this.flipX = flipX;
        this.flipY = flipY;
    }

    public void updateWorldTransform() {
    }

    public void setToSetupPose() {
    }

    /** By name. */
    public void setSkin(String skinName) {
        skin = skinName;
    }
}
