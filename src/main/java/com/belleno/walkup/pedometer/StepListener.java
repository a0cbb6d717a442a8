/*
 * Callback contract for receiving a step total as one integer.
 */
package com.belleno.walkup.pedometer;

public interface StepListener {

    public void onStepChanged(int steps);
}
