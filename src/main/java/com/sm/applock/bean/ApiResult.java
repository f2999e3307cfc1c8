/*
 * Generic wrapper whose only content is a detail value of type T.
 */
package com.sm.applock.bean;

public class ApiResult<T> {
    private T detail;

    public T getDetail() {
        return detail;
    }
}
