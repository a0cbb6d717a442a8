package com.belleno.walkup.base;

/**
 * Envelope of every server reply: status, errorCode and errMsg, with the payload in data.
 * A reply succeeded only when status is 1 and errorCode is 4000.
 */
public class HttpResult<T> {

    private int status;
    private int errorCode;
    private String errMsg;
    private T data;

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return status == 1 && errorCode == 4000;
    }

    @Override
    public String toString() {
        return "HttpResult{" +
                "status=" + status +
                ", errorCode=" + errorCode +
                ", errMsg='" + errMsg + '\'' +
                ", data=" + data +
                '}';
    }
}
