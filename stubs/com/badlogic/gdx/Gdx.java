// Stand-in for the libGDX engine's service locator (com.badlogic.gdx.Gdx). The host activity sets
// these together with their twins in d_2.
package com.badlogic.gdx;

public class Gdx {
    public static d_2.App app;
    public static d_2.Graphics graphics;
    public static Object audio;
    public static Object input;
    public static d_2.Files files;
    public static Object net;
}
