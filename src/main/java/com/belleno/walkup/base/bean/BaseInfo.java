/*
 * Minimal holder with only an int id, which starts at 0.
 */
package com.belleno.walkup.base.bean;

public class BaseInfo {

    public int id;
}
