/*
 * Holds the supply amount returned by a supply request, with a toString that prints it.
 */
package com.belleno.walkup.beans;

public class ReceiveSupply {
    private int addSupply; //获取到的补给数量，补给为人日数，1:表示已用完，不能在获取

    public int getAddSupply() {
        return addSupply;
    }

    public void setAddSupply(int addSupply) {
        this.addSupply = addSupply;
    }

    @Override
    public String toString() {
        return "ReceiveSupply{" +
                "addSupply=" + addSupply +
                '}';
    }
}
