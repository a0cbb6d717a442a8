// Stand-in for the libGDX engine's file handle (FileHandle, kept in package com.badlogic.gdx.c): an
// asset or a file on disk.
package com.badlogic.gdx.c;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHandle {

    private final String path;
    /** Null for a file on disk. */
    private final AssetManager assets;

    public FileHandle(String path, AssetManager assets) {
        this.path = path;
        this.assets = assets;
    }

    /** Last-modified time in ms; 0 for an asset or a missing file. */
    public long lastModified() {
        return assets != null ? 0 : new File(path).lastModified();
    }

    /** Extension without the dot, "" if none. */
    public String extension() {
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
