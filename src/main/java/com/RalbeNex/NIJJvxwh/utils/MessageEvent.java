/*
 * Carries an EventBus message code plus optional data. The code is fixed at construction, while
 * data is set later and stays null until then.
 */
package com.RalbeNex.NIJJvxwh.utils;

public class MessageEvent<T> {
    private final int code;
    private T data;

    public MessageEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
