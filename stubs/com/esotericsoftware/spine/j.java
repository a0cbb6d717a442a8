// Stand-in for the Spine skeleton under its short name (com.esotericsoftware.spine.j): position,
// flip, skin and time; there are no bones to transform.
package com.esotericsoftware.spine;

public class j {

    private final l data;
    private float x, y;
    private float time;
    private boolean flipX, flipY;
    private String skin;

    public j(l data) {
        this.data = data;
    }

    /** copy constructor */
    public j(j skeleton) {
        data = skeleton.data;
        x = skeleton.x;
        y = skeleton.y;
        time = skeleton.time;
        flipX = skeleton.flipX;
        flipY = skeleton.flipY;
        skin = skeleton.skin;
    }

    /** setX */
    public void a(float x) {
        this.x = x;
    }

    /** setY */
    public void b(float y) {
        this.y = y;
    }

    /** setPosition */
    public void a(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** update: advances the time by delta seconds */
    public void c(float delta) {
        time += delta;
    }

    /** setFlip */
    public void a(boolean flipX, boolean flipY) {
        this.flipX = flipX;
        this.flipY = flipY;
    }

    /** updateWorldTransform */
    public void b() {
    }

    /** setToSetupPose */
    public void c() {
    }

    /** setSkin by name */
    public void b(String skinName) {
        skin = skinName;
    }
}
