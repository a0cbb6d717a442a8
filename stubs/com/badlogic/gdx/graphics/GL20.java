// Stand-in for the libGDX engine's OpenGL ES 2.0 interface (com.badlogic.gdx.graphics.GL20), as far
// as the app uses it.
package com.badlogic.gdx.graphics;

import java.nio.Buffer;

public interface GL20 {
    void glClear(int mask);

    void glPixelStorei(int pname, int param);

    void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels);
}
