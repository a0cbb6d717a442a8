// Stand-in for the libGDX sprite batch under its short name (com.badlogic.gdx.graphics.g2d.b):
// keeps the tint and the begin/end state; nothing is drawn.
package com.badlogic.gdx.graphics.g2d;

public class b {

    private com.badlogic.gdx.graphics.b color = com.badlogic.gdx.graphics.b.c;
    private boolean drawing;

    /** setColor */
    public void a(com.badlogic.gdx.graphics.b color) {
        this.color = color;
    }

    /** begin */
    public void a() {
        if (drawing) throw new IllegalStateException("end must be called before begin.");
        drawing = true;
    }

    /** end */
    public void b() {
        if (!drawing) throw new IllegalStateException("begin must be called before end.");
        drawing = false;
    }

    /** dispose */
    public void c() {
        drawing = false;
    }
}
