/*
 * Adds one MyCityInfo, in the field mycityfnfo, to the BaseResult status fields.
 */
package com.belleno.walkup.base.bean;

public class OneMyCityResult extends BaseResult{

    public MyCityInfo mycityfnfo;

}
