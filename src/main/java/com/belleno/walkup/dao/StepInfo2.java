/*
 * Plain entity holding one stored step reading: a nullable Long key, a long time and an int step
 * count, filled through its constructors or setters.
 */
package com.belleno.walkup.dao;

/**
 * Row of the STEP_INFO table (greenDAO 2, old version): steps counted at a time.
 */
public class StepInfo2 {

    private Long id;
    private long time;
    private int step;

    public StepInfo2() {
    }

    public StepInfo2(Long id, long time, int step) {
        this.id = id;
        this.time = time;
        this.step = step;
    }

    /**
     * Leaves id null, for a reading that has no key yet.
     */
    public StepInfo2(long time, int step) {
        this(null, time, step);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
