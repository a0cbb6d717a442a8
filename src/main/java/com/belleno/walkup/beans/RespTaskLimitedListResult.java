/*
 * Plain data holder for a list of activity entries, each an ActiveInfo carrying display text,
 * image links, share fields, time strings and numeric state codes. The outer class only wraps the
 * list with a getter and setter, while ActiveInfo exposes public fields that callers read and
 * write directly. Both types implement Serializable. Each toString walks every field, and the
 * outer one prints the list through each entry's own toString.
 */
package com.belleno.walkup.beans;

import java.io.Serializable;
import java.util.List;

public class RespTaskLimitedListResult implements Serializable {

    /**
     * Null until setActiveList is called; toString then prints "activeList=null".
     */
    private List<ActiveInfo> activeList;

    public List<ActiveInfo> getActiveList() {
        return activeList;
    }

    public void setActiveList(List<ActiveInfo> activeList) {
        this.activeList = activeList;
    }

    @Override
    public String toString() {
        return "RespTaskLimitedListResult{" +
                "activeList=" + activeList +
                '}';
    }

    /**
     * Declared as a non-static inner class, so every ActiveInfo keeps a hidden reference to an
     * enclosing RespTaskLimitedListResult and must be created through one, as in outer.new
     * ActiveInfo(); serializing an entry therefore also writes that enclosing object.
     */
    public class ActiveInfo implements Serializable {
        public int id;//活动编号
        public String name;//活动名称
        public String title;//标题
        public String bannerImgUrl;//banner主图
        public String iconImgUrl;//缩略图
        public String labelImgUrl;//角标图片
        public String description;//简介
        public String rule;//规则
        public String contextImgUrl;//问题图片
        public String buttonContext;//按钮文本
        public String rewardDesc;//奖励描述文本
        /**
         * 分享图片
         */
        public String shareImgurl;
        /**
         * 分享标题
         */
        public String shareTitle;
        /**
         * 分享副标题
         */
        public String shareContext;
        /**
         * 分享地址
         */
        public String shareUrl;
        /**
         * Start, end, reward deadline and show window are kept as text and never parsed here;
         * partTimestamp below is the only numeric time field.
         */
        public String startTime;//开始时间
        public String endTime;//结束时间
        public String rewardEndTime;//领取奖励截止日期
        public String showStartTime;//缩略图显示开始时间
        public String showEndTime;//缩略图显示结束时间
        public String moreUrl;//查看更多地址
        public String detailsImgurl;//详情图片
        public String zone;//时区
        /**
         * type, partFlag and state are plain ints with no range check, so a value outside the
         * codes listed beside them is stored as given.
         */
        public int type;//活动类型 0.点赞 1.参与 2.浏览量  3.限时活动
        public int partFlag;//参与状态 1.进行中 2.已结束 3.已领取
        public long partTimestamp;//参与结束时间时间戳
        public int state;//发奖状态 0.异常 1.正常 2，活动被关闭
        public int admireNum;//点赞数
        public int partNum;//参与数
        public int readNum;//浏览量
        public int achievementId;//成就id
        /**
         * Kept alongside the single detailsImgurl; the two are set independently and nothing here
         * keeps them in step.
         */
        public List<String> detailsImgurlList;//详情图片集合

        @Override
        public String toString() {
            // Lists every field in declaration order; strings are wrapped in single quotes, and a
            // null string prints as 'null'.
            return "ActiveInfo{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", title='" + title + '\'' +
                    ", bannerImgUrl='" + bannerImgUrl + '\'' +
                    ", iconImgUrl='" + iconImgUrl + '\'' +
                    ", labelImgUrl='" + labelImgUrl + '\'' +
                    ", description='" + description + '\'' +
                    ", rule='" + rule + '\'' +
                    ", contextImgUrl='" + contextImgUrl + '\'' +
                    ", buttonContext='" + buttonContext + '\'' +
                    ", rewardDesc='" + rewardDesc + '\'' +
                    ", shareImgurl='" + shareImgurl + '\'' +
                    ", shareTitle='" + shareTitle + '\'' +
                    ", shareContext='" + shareContext + '\'' +
                    ", shareUrl='" + shareUrl + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", rewardEndTime='" + rewardEndTime + '\'' +
                    ", showStartTime='" + showStartTime + '\'' +
                    ", showEndTime='" + showEndTime + '\'' +
                    ", moreUrl='" + moreUrl + '\'' +
                    ", detailsImgurl='" + detailsImgurl + '\'' +
                    ", zone='" + zone + '\'' +
                    ", type=" + type +
                    ", partFlag=" + partFlag +
                    ", partTimestamp=" + partTimestamp +
                    ", state=" + state +
                    ", admireNum=" + admireNum +
                    ", partNum=" + partNum +
                    ", readNum=" + readNum +
                    ", achievementId=" + achievementId +
                    ", detailsImgurlList=" + detailsImgurlList +
                    '}';
        }
    }
}
