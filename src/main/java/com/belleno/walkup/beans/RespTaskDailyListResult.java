/*
 * Collects one daily task view: two lists of task records, CityTask and RandomTask, two lists of
 * finished task ids, and a nested RespPassportGetResult. Each field has a getter and setter and is
 * null until set. Finished ids are kept in Integer lists separate from the task records.
 */
package com.belleno.walkup.beans;

import java.io.Serializable;
import java.util.List;

public class RespTaskDailyListResult implements Serializable {
    /**
     * Boxed Integer lists: calling contains with an int id autoboxes it, so an int task id such as
     * 7 is found when the list holds Integer 7; the city and special ids live in two distinct
     * lists.
     */
    private List<Integer> finishedCityTaskIdList;
    private List<Integer> finishedSpecialTaskIdList;
    private List<CityTask> cityTaskList;
    /**
     * Holds RandomTask entries and pairs by name with finishedSpecialTaskIdList.
     */
    private List<RandomTask> specialTaskList;
    private RespPassportGetResult passportResult;

    public List<Integer> getFinishedCityTaskIdList() {
        return finishedCityTaskIdList;
    }

    public void setFinishedCityTaskIdList(List<Integer> finishedCityTaskIdList) {
        this.finishedCityTaskIdList = finishedCityTaskIdList;
    }

    public List<Integer> getFinishedSpecialTaskIdList() {
        return finishedSpecialTaskIdList;
    }

    public void setFinishedSpecialTaskIdList(List<Integer> finishedSpecialTaskIdList) {
        this.finishedSpecialTaskIdList = finishedSpecialTaskIdList;
    }

    public List<CityTask> getCityTaskList() {
        return cityTaskList;
    }

    public void setCityTaskList(List<CityTask> cityTaskList) {
        this.cityTaskList = cityTaskList;
    }

    public List<RandomTask> getSpecialTaskList() {
        return specialTaskList;
    }

    public void setSpecialTaskList(List<RandomTask> specialTaskList) {
        this.specialTaskList = specialTaskList;
    }

    public RespPassportGetResult getPassportResult() {
        return passportResult;
    }

    public void setPassportResult(RespPassportGetResult passportResult) {
        this.passportResult = passportResult;
    }

    /**
     * Covers the four lists but leaves out passportResult.
     */
    @Override
    public String toString() {
        return "RespTaskDailyListResult{" +
                "finishedCityTaskIdList=" + finishedCityTaskIdList +
                ", finishedSpecialTaskIdList=" + finishedSpecialTaskIdList +
                ", cityTaskList=" + cityTaskList +
                ", specialTaskList=" + specialTaskList +
                '}';
    }




    /**
     * Non-static inner class; type and oneTime are ints, while rewardType, zone and state are
     * Strings, so those three are matched by text rather than number.
     */
    public class RandomTask implements Serializable{
        public int id;
        public int type;
        public String name;
        public String nameEn;
        public String description;
        public String descriptionEn;
        public String rewardType;
        public int rewardNum;
        public int oneTime;
        public String zone;
        public String state;

        @Override
        public String toString() {
            return "RandomTask{" +
                    "id=" + id +
                    ", type=" + type +
                    ", name='" + name + '\'' +
                    ", nameEn='" + nameEn + '\'' +
                    ", description='" + description + '\'' +
                    ", descriptionEn='" + descriptionEn + '\'' +
                    ", rewardType='" + rewardType + '\'' +
                    ", rewardNum=" + rewardNum +
                    ", oneTime=" + oneTime +
                    ", zone='" + zone + '\'' +
                    ", state='" + state + '\'' +
                    '}';
        }
    }

    /**
     * Non-static inner class; claimType and claimNum pair a String kind with an int amount, and
     * cityId is an int, 0 when unset, with no check against any city list here.
     */
    public class CityTask implements Serializable{
        public int id;
        public String name;
        public String nameEn;
        public String claimType;
        public int claimNum;
        public String rewardType;
        public int rewardNum;
        public int cityId;
        public String zone;

        @Override
        public String toString() {
            return "CityTask{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", nameEn='" + nameEn + '\'' +
                    ", claimType='" + claimType + '\'' +
                    ", claimNum=" + claimNum +
                    ", rewardType='" + rewardType + '\'' +
                    ", rewardNum=" + rewardNum +
                    ", cityId=" + cityId +
                    ", zone='" + zone + '\'' +
                    '}';
        }
    }
}
