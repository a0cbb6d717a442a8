/*
 * Leaderboard payload: the caller's world rank as a String, plus a top list and a main list of
 * RankItem entries. Gson's SerializedName annotation ties the field RankItem.headImgUrl to the
 * headImgurl key, so the Java field name and the key can differ as long as the annotation stays.
 * Both classes implement Serializable.
 */
package com.belleno.walkup.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RankInfo implements Serializable {
    /**
     * The rank is a String, not a number, so it may carry text and is not ordered numerically.
     */
    private String myWorldRank;

    private List<RankItem> topList;

    private List<RankItem> list;

    public String getMyWorldRank() {
        return myWorldRank;
    }

    public void setMyWorldRank(String myWorldRank) {
        this.myWorldRank = myWorldRank;
    }

    public List<RankItem> getTopList() {
        return topList;
    }

    public void setTopList(List<RankItem> topList) {
        this.topList = topList;
    }

    public List<RankItem> getList() {
        return list;
    }

    public void setList(List<RankItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "RankInfo{" +
                "myWorldRank='" + myWorldRank + '\'' +
                ", topList=" + topList +
                ", list=" + list +
                '}';
    }

    /**
     * An inner class rather than a static one: each RankItem keeps a reference to an enclosing
     * RankInfo, so creating one needs an outer instance, and serializing it also writes that outer
     * RankInfo.
     */
    public class RankItem implements Serializable {
        /**
         * A Long wrapper, so id can be null when absent, unlike the int fields, which default to
         * 0.
         */
        public Long id;
        /**
         * The String user key, distinct from the numeric id above.
         */
        public String userId;
        //用户昵称
        public String nickName;
        //    headImgurl	String	头像
        @SerializedName(value = "headImgurl")
        public String headImgUrl;
        //       nowCityId	String	当前城市编号
        public String nowCityId;
        //       nowCityName	String	当前城市名字
        public String nowCityName;
        //       nowCountryName	String	当前国家名字
        public String nowCountryName;
        /**
         * A plain int, so a value that is never set reads as 0.
         */
        public int admireNum;
        //       nowStepNum	int	当前步数 周排行传当周 月榜传当月，总榜传当前
        public int nowStepNum;

        @Override
        public String toString() {
            // Prints every RankItem field; nulls print as the text null.
            return "RankItem{" +
                    "id=" + id +
                    ", userId='" + userId + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", headImgUrl='" + headImgUrl + '\'' +
                    ", nowCityId='" + nowCityId + '\'' +
                    ", nowCityName='" + nowCityName + '\'' +
                    ", nowCountryName='" + nowCountryName + '\'' +
                    ", admireNum=" + admireNum +
                    ", nowStepNum=" + nowStepNum +
                    '}';
        }
    }

}
