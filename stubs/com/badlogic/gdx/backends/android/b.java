// Stand-in for the libGDX engine's Android settings under their short name (com.badlogic.gdx.backends.android.b).
package com.badlogic.gdx.backends.android;

public class b {
}
