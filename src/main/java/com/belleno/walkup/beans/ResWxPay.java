/*
 * Pairs an order id string with a PayParameters object, each behind a getter and setter, and
 * prints both in toString.
 */
package com.belleno.walkup.beans;

public class ResWxPay {

    /**
     * Kept as a String, so the id passes through without any numeric parsing.
     */
    private String orderId;
    private PayParameters payParameters;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public PayParameters getPayParameters() {
        return payParameters;
    }

    public void setPayParameters(PayParameters payParameters) {
        this.payParameters = payParameters;
    }

    @Override
    public String toString() {
        return "ResWxPay{" +
                "orderId='" + orderId + '\'' +
                ", payParameters=" + payParameters +
                '}';
    }
}
