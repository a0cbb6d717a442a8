package com.belleno.walkup.beans;

/**
 * Result of committing energy: consumeEnergy used, the new nowKm, and what the walk
 * triggered (triggerType with triggerId).
 */
public class RespEnergyResult {

    private String triggerType;
    private int triggerId;
    private int consumeEnergy;
    private int nowKm;

    public String getTriggerType() {
        return triggerType;
    }

    public int getTriggerId() {
        return triggerId;
    }

    public int getConsumeEnergy() {
        return consumeEnergy;
    }

    public int getNowKm() {
        return nowKm;
    }
}
