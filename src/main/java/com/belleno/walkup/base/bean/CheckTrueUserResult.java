/*
 * Adds the CheckTrueUserInfo entries in trueuserlist to the BaseResult status fields.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

public class CheckTrueUserResult extends BaseResult {
    public List<CheckTrueUserInfo> trueuserlist;
}
