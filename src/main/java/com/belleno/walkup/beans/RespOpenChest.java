/*
 * Describes one chest opening: what is consumed and how much, a drawTime count, and a
 * DrawConfiguer object, all behind getters and setters and printed by toString.
 */
package com.belleno.walkup.beans;

public class RespOpenChest  {

    /**
     * consumeType is text and consumeNum its int amount; the two are set separately, with no check
     * that they agree.
     */
    private String consumeType;
    private int consumeNum;
    /**
     * An int, so it reads 0 until setDrawTime runs.
     */
    private int drawTime;   //开启次数
    private DrawConfiguer drawConfiguer;

    public String getConsumeType() {
        return consumeType;
    }

    public void setConsumeType(String consumeType) {
        this.consumeType = consumeType;
    }

    public int getConsumeNum() {
        return consumeNum;
    }

    public void setConsumeNum(int consumeNum) {
        this.consumeNum = consumeNum;
    }

    public int getDrawTime() {
        return drawTime;
    }

    public void setDrawTime(int drawTime) {
        this.drawTime = drawTime;
    }

    public DrawConfiguer getDrawConfiguer() {
        return drawConfiguer;
    }

    public void setDrawConfiguer(DrawConfiguer drawConfiguer) {
        this.drawConfiguer = drawConfiguer;
    }

    @Override
    public String toString() {
        return "RespOpenChest{" +
                "consumeType='" + consumeType + '\'' +
                ", consumeNum=" + consumeNum +
                ", drawTime=" + drawTime +
                ", drawConfiguer=" + drawConfiguer +
                '}';
    }
}
