/*
 * Carries one page of RecommendFriend entries along with three int counters, all set independently
 * and all printed by toString.
 */
package com.belleno.walkup.beans;

import java.util.List;

public class ResRecommendFriends {


    private List<RecommendFriend> list;
    /**
     * Nothing here computes or checks these counters against each other or against the list size;
     * each is 0 until its setter runs.
     */
    private int sumnum;
    private int nowpage;
    private int sumpage;

    public List<RecommendFriend> getList() {
        return list;
    }

    public void setList(List<RecommendFriend> list) {
        this.list = list;
    }

    public int getSumnum() {
        return sumnum;
    }

    public void setSumnum(int sumnum) {
        this.sumnum = sumnum;
    }

    public int getNowpage() {
        return nowpage;
    }

    public void setNowpage(int nowpage) {
        this.nowpage = nowpage;
    }

    public int getSumpage() {
        return sumpage;
    }

    public void setSumpage(int sumpage) {
        this.sumpage = sumpage;
    }

    @Override
    public String toString() {
        return "ResRecommendFriends{" +
                "list=" + list +
                ", sumnum=" + sumnum +
                ", nowpage=" + nowpage +
                ", sumpage=" + sumpage +
                '}';
    }
}
