/*
 * Wraps a list of BannerInfo entries, each with an image url, a type, a target url, an activeId
 * and a show window given as start and end strings.
 */
package com.belleno.walkup.beans;

import java.io.Serializable;
import java.util.List;

public class RespTaskBannerResult implements Serializable {
    private List<BannerInfo> carouselList;

    public List<BannerInfo> getCarouselList() {
        return carouselList;
    }

    public void setCarouselList(List<BannerInfo> carouselList) {
        this.carouselList = carouselList;
    }

    @Override
    public String toString() {
        return "RespTaskBannerResult{" +
                "carouselList=" + carouselList +
                '}';
    }


    public class BannerInfo implements Serializable {
        public int id;
        public String imgUrl;
        public String type;
        public String url;
        /**
         * A String here, although RespActiveSubListResult.SubInfo keeps activeId as a long.
         */
        public String activeId;
        /**
         * Show times are Strings; nothing here parses them or checks that the start precedes the
         * end.
         */
        public String showStartTime;
        public String showEndTime;

        @Override
        public String toString() {
            return "BannerInfo{" +
                    "id=" + id +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", activeId='" + activeId + '\'' +
                    ", showStartTime='" + showStartTime + '\'' +
                    ", showEndTime='" + showEndTime + '\'' +
                    '}';
        }
    }
}
