package com.belleno.walkup.listeners;

import com.belleno.walkup.beans.VersionInfo;

/**
 * Single callback delivering a check's code and version information together.
 */
public interface VersionCheckListener {

    /**
     * Return the check result;
     *
     * @param errCode     result code of the check.
     * @param versionInfo the version information.
     */
    void onVersionResult(int errCode, VersionInfo versionInfo);
}
