package com.belleno.walkup.listeners;

/**
 * Parameterless callback; callers decide when it fires and what it does.
 */
public interface ActionListener {

    /**
     * Do what action you want.
     */
    void onAction();
}
