package com.belleno.walkup.base.bean;

import java.util.List;

/**
 * Adds the activity list to the BaseResult status fields.
 */
public class ActiveInfoResult extends BaseResult {
    public List<ActiveInfo> activelist;
}
