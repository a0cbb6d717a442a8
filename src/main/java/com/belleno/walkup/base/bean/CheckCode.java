/*
 * Reply of a code check: status, error code and message, a user id and the toke string.
 */
package com.belleno.walkup.base.bean;

public class CheckCode {

    public String status;// ": "failure",
    public String errorcode;// "error_code",
    public String errmsg;//": "验证码错误",
    public String userid;//  ";": "用户ID",
    public String toke;// ": "服务器端口返回给客户端",

}
