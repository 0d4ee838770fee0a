/*
 * Wraps every server answer in code, msg and a success flag, with a payload of type T in data.
 */
package com.selmero.reader.model.bean;

/**
 * Server answer envelope: {"code","msg","isSuccess","data"}.
 */
public class NetInfo<T> {
    private int code;
    private String msg;
    private boolean isSuccess;
    /**
     * Null when the answer carries no data.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        this.isSuccess = success;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Copies code, msg and the success flag into target; data is left alone.
     */
    public void eCopy(NetInfo target) {
        // target is a raw NetInfo, so its payload type may differ from this one's; only the status
        // fields move.
        target.code = code;
        target.msg = msg;
        target.isSuccess = isSuccess;
    }
}
