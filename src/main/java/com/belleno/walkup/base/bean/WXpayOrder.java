/*
 * BaseResult subclass that adds exactly one int field, addmoney.
 */
package com.belleno.walkup.base.bean;

/**
 ** WXpayOrder
 */
public class WXpayOrder extends BaseResult {
    public int addmoney;
}
