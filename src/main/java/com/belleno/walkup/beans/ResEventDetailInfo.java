/*
 * Pairs an event's selected outcome with its descriptive details, held as two objects of inner
 * types, each reachable through a getter and setter and both printed by toString. The inner types
 * expose public fields directly and carry no logic beyond their own toString.
 */
package com.belleno.walkup.beans;

public class ResEventDetailInfo {


    private EventSelectInfo eventSelectInfo;
    private EventDetailInfo eventInfo;

    public EventSelectInfo getEventSelectInfo() {
        return eventSelectInfo;
    }

    public void setEventSelectInfo(EventSelectInfo eventSelectInfo) {
        this.eventSelectInfo = eventSelectInfo;
    }

    public EventDetailInfo getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(EventDetailInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    @Override
    public String toString() {
        return "ResEventDetailInfo{" +
                "eventSelectInfo=" + eventSelectInfo +
                ", eventInfo=" + eventInfo +
                '}';
    }

    /**
     * Non-static inner class, so code creating one directly needs an enclosing ResEventDetailInfo
     * instance, as in outer.new EventDetailInfo(); its texts come in pairs with an En variant.
     */
    public class EventDetailInfo {
        public String name;
        public String nameEn;
        public String moreDesc;
        public String moreDescEn;
        public String imgUrl;

        @Override
        public String toString() {
            return "EventDetailInfo{" +
                    "name='" + name + '\'' +
                    ", nameEn='" + nameEn + '\'' +
                    ", moreDesc='" + moreDesc + '\'' +
                    ", moreDescEn='" + moreDescEn + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    '}';
        }
    }


    public class EventSelectInfo {
        /**
         * Plain int, so it reads 0 when never set rather than null.
         */
        public int eventId;
        public String resultDesc;
        public String resultDescEn;

        @Override
        public String toString() {
            return "EventSelectInfo{" +
                    "eventId=" + eventId +
                    ", resultDesc='" + resultDesc + '\'' +
                    ", resultDescEn='" + resultDescEn + '\'' +
                    '}';
        }
    }
}
