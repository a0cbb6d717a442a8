// Stand-in for the Spine skeleton renderer under its short name (com.esotericsoftware.spine.n):
// there is no GL surface, so drawing does nothing.
package com.esotericsoftware.spine;

public class n {

    private boolean premultipliedAlpha;

    /** setPremultipliedAlpha */
    public void a(boolean premultipliedAlpha) {
        this.premultipliedAlpha = premultipliedAlpha;
    }

    /** draw */
    public void a(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, j skeleton) {
    }
}
