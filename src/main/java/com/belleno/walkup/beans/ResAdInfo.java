package com.belleno.walkup.beans;

/**
 * Wraps the home-page ad; adInfo is null when there is none.
 */
public class ResAdInfo {

    private AdInfo adInfo;

    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * One ad: type "url" opens linkUrl, "page" opens the page pageId.
     */
    public static class AdInfo {

        private int id;
        private String imgUrl;
        private String linkUrl;
        private String type;
        private int pageId;

        public int getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getType() {
            return type;
        }

        public int getPageId() {
            return pageId;
        }
    }
}
