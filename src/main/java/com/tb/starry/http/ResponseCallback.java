/*
 * Lets a caller receive a request's result, typed as T.
 */
package com.tb.starry.http;

/**
 *
 * 接口响应回调类，数据请求后通过该接口回调给调用类
 *
 */

public interface ResponseCallback<T> {
    void onResponse(T t);
}
