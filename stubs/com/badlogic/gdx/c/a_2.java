// Stand-in for the libGDX engine's file handle under its short name (com.badlogic.gdx.c.a_2): an
// asset or a file on disk; f() last-modified time, j() extension.
package com.badlogic.gdx.c;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class a_2 {

    private final String path;
    /** Null for a file on disk. */
    private final AssetManager assets;

    public a_2(String path, AssetManager assets) {
        this.path = path;
        this.assets = assets;
    }

    /** Last-modified time in ms; 0 for an asset or a missing file. */
    public long f() {
        return assets != null ? 0 : new File(path).lastModified();
    }

    /** Extension without the dot, "" if none. */
    public String j() {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    public InputStream read() throws IOException {
        return assets != null ? assets.open(path) : new FileInputStream(path);
    }

    public String path() {
        return path;
    }
}
