/*
 * Does not extend BaseResult; it declares its own errorcode, status and errmsg beside the list of
 * WalkLogs.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

/**
 ** WalkLogsResult
 */
public class WalkLogsResult{
    public String errorcode;
    public String status;
    public String errmsg;
    public List<WalkLogs> setpnumlist;

}
