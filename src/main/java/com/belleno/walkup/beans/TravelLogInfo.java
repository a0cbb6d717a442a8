package com.belleno.walkup.beans;

/**
 * One travel-log line: type is unlockcity, unlockevent or unlockvisa, log the name it
 * concerns; eventId and selectId point at an event choice.
 */
public class TravelLogInfo {

    private String type;
    private String log;
    private String createDate;
    private long createTimestamp;
    private int eventId;
    private int selectId;

    public String getType() {
        return type;
    }

    public String getLog() {
        return log;
    }

    public String getCreateDate() {
        return createDate;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public int getEventId() {
        return eventId;
    }

    public int getSelectId() {
        return selectId;
    }
}
