/*
 * Abstract AppBarLayout offset listener that only declares a three-value State enum; subclasses
 * must supply onOffsetChanged.
 */
package com.belleno.walkup.listeners;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        //0 EXPANDED 1 COLLAPSED 2 IDLE
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}
