package com.belleno.walkup.pedometer;

/** Step change listener. */
public interface StepChangeListener {

    /**
     * The method is called when the number of steps changes.
     *
     * @param stepNum
     *         step
     * @param totalSteps
     *         Total steps for the day
     */
    void onStepsUpdated(int stepNum, int totalSteps);
}
