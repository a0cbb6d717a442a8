/*
 * Describes one way of travelling to a portal: name, time, distance, energy and icon, with English
 * versions of the name and the distance. Every value is a String, including time, distance and
 * energy.
 */
package com.belleno.walkup.beans;

public class PortalTransport {
    private String transportName;
    /**
     * Time is kept as text, so any unit or formatting travels inside the value itself.
     */
    private String transportTime;
    private String transportDis;
    /**
     * Energy is a String as well, so callers must parse it before doing arithmetic with it.
     */
    private String transportEnergy;
    private String transportIcon;

    /**
     * Only the name and the distance have English variants; time, energy and icon do not.
     */
    private String transportNameEn;
    private String transportDisEn;

    public String getTransportDis() {
        return transportDis;
    }

    public void setTransportDis(String transportDis) {
        this.transportDis = transportDis;
    }

    public String getTransportEnergy() {
        return transportEnergy;
    }

    public void setTransportEnergy(String transportEnergy) {
        this.transportEnergy = transportEnergy;
    }

    public String getTransportIcon() {
        return transportIcon;
    }

    public void setTransportIcon(String transportIcon) {
        this.transportIcon = transportIcon;
    }

    public String getTransportName() {
        return transportName;
    }

    public void setTransportName(String transportName) {
        this.transportName = transportName;
    }

    public String getTransportTime() {
        return transportTime;
    }

    public void setTransportTime(String transportTime) {
        this.transportTime = transportTime;
    }

    public String getTransportDisEn() {
        return transportDisEn;
    }

    public void setTransportDisEn(String transportDisEn) {
        this.transportDisEn = transportDisEn;
    }

    public String getTransportNameEn() {
        return transportNameEn;
    }

    public void setTransportNameEn(String transportNameEn) {
        this.transportNameEn = transportNameEn;
    }
}
