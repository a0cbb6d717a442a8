/*
 * Wraps a list of SubInfo entries, an inner type whose public fields describe one item: two ids, a
 * claim and its count, three time strings and a finish flag.
 */
package com.belleno.walkup.beans;

import java.util.List;

public class RespActiveSubListResult {
    private List<SubInfo> activeTaskList;

    public List<SubInfo> getActiveTaskList() {
        return activeTaskList;
    }

    public void setActiveTaskList(List<SubInfo> activeTaskList) {
        this.activeTaskList = activeTaskList;
    }

    @Override
    public String toString() {
        return "RespActiveSubListResult{" +
                "activeTaskList=" + activeTaskList +
                '}';
    }
    /**
     * Non-static inner class; its times are plain Strings, so any date parsing or comparison is
     * left to the caller.
     */
    public class SubInfo {
        public long id;
        public long activeId;
        public String claim;
        public int   claimNum;
        public String startTime;
        public String endTime;
        public String rewardEndTime;
        /**
         * An int flag, 0 when unset.
         */
        public int finishFlag;

        @Override
        public String toString() {
            return "SubInfo{" +
                    "id=" + id +
                    ", activeId=" + activeId +
                    ", claim='" + claim + '\'' +
                    ", claimNum=" + claimNum +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", rewardEndTime='" + rewardEndTime + '\'' +
                    ", finishFlag=" + finishFlag +
                    '}';
        }
    }
}
