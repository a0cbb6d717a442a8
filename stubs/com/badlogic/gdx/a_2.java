// Stand-in for the libGDX engine's lifecycle listener under its short name (com.badlogic.gdx.a_2):
// a() create, a(int, int) resize, b() render, c() pause, d() resume, e() dispose.
package com.badlogic.gdx;

public interface a_2 {
    void a();

    void a(int width, int height);

    void b();

    void c();

    void d();

    void e();
}
