// Stand-in for the libGDX engine's service locator (com.badlogic.gdx.Gdx). The host activity sets
// these.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL20;

public class Gdx {
    public static Application app;
    public static Graphics graphics;
    public static Object audio;
    public static Object input;
    public static Files files;
    public static Object net;
    public static GL20 gl;
}
