// Stand-in for the libGDX engine's service locator under its short name (com.badlogic.gdx.d_2):
// a app, b graphics, c audio, d input, e files, f net, g GL. The host activity sets them.
package com.badlogic.gdx;

import java.nio.Buffer;

public class d_2 {

    public static App a;
    public static Graphics b;
    public static Object c;
    public static Object d;
    public static Files e;
    public static Object f;
    public static GL g;

    public interface App {
        /** Logs a message. */
        void a(String tag, String message);
    }

    public interface Graphics {
        /** Width of the drawing surface in pixels. */
        int a();

        /** Height of the drawing surface in pixels. */
        int b();

        /** Back-buffer width in pixels. */
        int c();

        /** Back-buffer height in pixels. */
        int d();

        /** Seconds since the previous frame. */
        float p();
    }

    public interface Files {
        /** A file among the app's assets. */
        com.badlogic.gdx.c.a_2 a(String path);

        /** A file at an absolute path. */
        com.badlogic.gdx.c.a_2 b(String path);
    }

    public interface GL {
        void glClear(int mask);

        void glPixelStorei(int pname, int param);

        void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels);
    }
}
