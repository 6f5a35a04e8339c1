/*
 * Callback with two outcomes, success and failure, each carrying a value.
 */
package com.brivenia.appypie.utils;

public interface AppypieCallback<T> {
    void success(T t);

    void failure(T t);
}
