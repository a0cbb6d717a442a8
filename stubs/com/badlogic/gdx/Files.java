// Stand-in for the libGDX engine's file service (com.badlogic.gdx.Files), as far as the app uses it.
package com.badlogic.gdx;

public interface Files {
    /** A file among the app's assets. */
    com.badlogic.gdx.c.FileHandle internal(String path);

    /** A file at an absolute path. */
    com.badlogic.gdx.c.FileHandle absolute(String path);
}
