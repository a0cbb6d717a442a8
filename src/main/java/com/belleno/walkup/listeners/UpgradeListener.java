package com.belleno.walkup.listeners;

/**
 * Version check result for a screen that can also close the app, as a forced upgrade requires.
 */
public interface UpgradeListener extends VersionCheckListener {

    /**
     * Leave the app.
     */
    void exitApp();
}
