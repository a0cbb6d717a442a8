/*
 * Wraps a list of RealReward entries, an inner type holding only a nickname behind a getter and
 * setter.
 */
package com.belleno.walkup.beans;

import java.util.List;

public class ResRealReward {

    private List<RealReward> list;

    public List<RealReward> getList() {
        return list;
    }

    public void setList(List<RealReward> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ResRealReward{" +
                "list=" + list +
                '}';
    }


    /**
     * Non-static inner class with no toString of its own, so the outer toString prints each entry
     * in Object's default form.
     */
    public class RealReward {

        private String nickName;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
