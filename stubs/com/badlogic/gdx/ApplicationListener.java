// Stand-in for the libGDX engine's lifecycle listener (com.badlogic.gdx.ApplicationListener).
package com.badlogic.gdx;

public interface ApplicationListener {
    void create();

    void resize(int width, int height);

    void render();

    void pause();

    void resume();

    void dispose();
}
