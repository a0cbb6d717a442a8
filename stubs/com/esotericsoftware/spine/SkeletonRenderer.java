// Stand-in for the Spine skeleton renderer (com.esotericsoftware.spine.SkeletonRenderer):
// there is no GL surface, so drawing does nothing.
package com.esotericsoftware.spine;

public class SkeletonRenderer {

    private boolean premultipliedAlpha;

    public void setPremultipliedAlpha(boolean premultipliedAlpha) {
        this.premultipliedAlpha = premultipliedAlpha;
    }

    public void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, Skeleton skeleton) {
    }
}
