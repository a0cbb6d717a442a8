// Stand-in for the libGDX sprite batch (com.badlogic.gdx.graphics.g2d.SpriteBatch):
// keeps the tint and the begin/end state; nothing is drawn.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;

public class SpriteBatch {

    private Color color = Color.WHITE;
    private boolean drawing;

    public void setColor(Color color) {
        this.color = color;
    }

    public void begin() {
        if (drawing) throw new IllegalStateException("end must be called before begin.");
        drawing = true;
    }

    public void end() {
        if (!drawing) throw new IllegalStateException("begin must be called before end.");
        drawing = false;
    }

    public void dispose() {
        drawing = false;
    }
}
