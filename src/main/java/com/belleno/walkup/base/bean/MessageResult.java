/*
 * Bare status, errorcode and errmsg reply, declared without BaseResult.
 */
package com.belleno.walkup.base.bean;

public class MessageResult {

    public String status;//请求成功返回:success,失败返回failure
    public String errorcode;//失败请求返回错误代码
    public String errmsg;//请求错误返回提示信息
}
