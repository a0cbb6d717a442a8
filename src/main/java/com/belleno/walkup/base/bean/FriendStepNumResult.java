/*
 * Adds the FriendStepNum entries in friendSetpNumList to the BaseResult status fields.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

public class FriendStepNumResult extends BaseResult {

    public List<FriendStepNum> friendSetpNumList;
}
