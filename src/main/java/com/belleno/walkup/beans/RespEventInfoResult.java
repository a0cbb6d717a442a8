/*
 * Describes one event together with its options: an EventInfo object for the event itself and a
 * list of EventOption entries. Both inner types are non-static, expose public fields and add only
 * toString, while the outer class supplies getters, setters and a toString that nests their
 * output.
 */
package com.belleno.walkup.beans;

import java.io.Serializable;
import java.util.List;

public class RespEventInfoResult implements Serializable {
    private EventInfo eventInfo;
    private List<EventOption> list;

    public EventInfo getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(EventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    public List<EventOption> getList() {
        return list;
    }

    public void setList(List<EventOption> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "RespEventInfoResult{" +
                "eventInfo=" + eventInfo +
                ", list=" + list +
                '}';
    }

    /**
     * Each option carries an eventId, which nothing here checks against EventInfo.id; reward and
     * energy values are ints, 0 when unset, and texts come in pairs with an En variant.
     */
    public class EventOption {
        public int id;
        public int eventId;
        public String selectDesc;
        public String selectDescEn;
        public String resultDesc;
        public String resultDescEn;
        /**
         * A String, unlike the int amounts beside it, so reward types are matched by text.
         */
        public String rewardType;
        public int rewardNum;
        public int rewardKm;
        public int consumeEnergyNum;

        @Override
        public String toString() {
            return "EventOption{" +
                    "id=" + id +
                    ", eventId=" + eventId +
                    ", selectDesc='" + selectDesc + '\'' +
                    ", selectDescEn='" + selectDescEn + '\'' +
                    ", resultDesc='" + resultDesc + '\'' +
                    ", resultDescEn='" + resultDescEn + '\'' +
                    ", rewardType='" + rewardType + '\'' +
                    ", rewardNum=" + rewardNum +
                    ", rewardKm=" + rewardKm +
                    ", consumeEnergyNum=" + consumeEnergyNum +
                    '}';
        }
    }

    /**
     * needKm and cityId are ints defaulting to 0; cityName is kept alongside cityId with no link
     * between them enforced here.
     */
    public class EventInfo {
        public int id;
        public int cityId;
        public int needKm;
        public String name;
        public String nameEn;
        public String moreDesc;
        public String moreDescEn;
        public String cityName;
        public String imgUrl;

        @Override
        public String toString() {
            return "EventInfo{" +
                    "id=" + id +
                    ", cityId=" + cityId +
                    ", needKm=" + needKm +
                    ", name='" + name + '\'' +
                    ", nameEn='" + nameEn + '\'' +
                    ", moreDesc='" + moreDesc + '\'' +
                    ", moreDescEn='" + moreDescEn + '\'' +
                    ", cityName='" + cityName + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    '}';
        }
    }
}
