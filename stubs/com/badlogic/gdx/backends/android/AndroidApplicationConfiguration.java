// Stand-in for the libGDX engine's Android settings (com.badlogic.gdx.backends.android.AndroidApplicationConfiguration).
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
}
