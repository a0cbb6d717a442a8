package com.belleno.walkup.beans;

/**
 * Wraps the app version record.
 */
public class ResVersionInfo {

    private VersionInfo version;

    public VersionInfo getVersion() {
        return version;
    }
}
