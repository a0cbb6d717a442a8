/*
 * Holds one int per continent, seven in all, with plain getters and setters.
 */
package com.belleno.walkup.beans;

public class VisaContinentInfo {

    /**
     * Each field stays 0 until its setter is called.
     */
    private int asia;
    private int europe;
    private int africa;
    private int northAmerica;
    private int southAmerica;
    private int oceania;
    private int antarctica;

    public int getAsia() {
        return asia;
    }

    public void setAsia(int asia) {
        this.asia = asia;
    }

    public int getEurope() {
        return europe;
    }

    public void setEurope(int europe) {
        this.europe = europe;
    }

    public int getAfrica() {
        return africa;
    }

    public void setAfrica(int africa) {
        this.africa = africa;
    }

    public int getNorthAmerica() {
        return northAmerica;
    }

    public void setNorthAmerica(int northAmerica) {
        this.northAmerica = northAmerica;
    }

    public int getSouthAmerica() {
        return southAmerica;
    }

    public void setSouthAmerica(int southAmerica) {
        this.southAmerica = southAmerica;
    }

    public int getOceania() {
        return oceania;
    }

    public void setOceania(int oceania) {
        this.oceania = oceania;
    }

    public int getAntarctica() {
        return antarctica;
    }

    public void setAntarctica(int antarctica) {
        this.antarctica = antarctica;
    }
}
