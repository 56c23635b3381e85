/*
 * Callback for a typed success result or an exception on failure.
 */
package com.vallavan.openaccount.sdk.base.http;

/**
 * @description 返回结果的回调api
 */
public interface ResponseListener<T> {

    void onResponse(T response);

    void onErrorResponse(Exception error);
}
