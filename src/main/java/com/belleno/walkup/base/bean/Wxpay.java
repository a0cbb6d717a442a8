/*
 * BaseResult subclass adding a PayParameters object and the order id string.
 */
package com.belleno.walkup.base.bean;

import com.belleno.walkup.beans.PayParameters;


/**
 ** Wxpay
 */
public class Wxpay extends BaseResult{
    public PayParameters payparameters;
    public String orderId;

}
