/*
 * Ad modes for a screen; APPYJUMPVISIBLE marks a house banner on show.
 */
package com.brivenia.appypie.advertisement;

public enum Ads_req_type {
    NOADS, ADMOB, APPYJUMP, APPYJUMPVISIBLE
}
