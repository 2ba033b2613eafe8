/*
 * A single-method callback that receives a result as an untyped Object.
 */
package com.RalbeNex.NIJJvxwh.utils;

public interface CallBack {
    void CallBack(Object data);
}
