/*
 * Generic marker interface that declares no methods.
 */
package com.brivenia.appypie.utils;

public interface CallbackResponse<T> {
}
