// Stand-in for the LinkedIn Mobile SDK (not served by any registry): a successful (2xx) answer
// of a REST call: status code, body and request URL.
package com.linkedin.platform.listeners;

/**
 * Exposes no getters, unlike the SDK class with getStatusCode and getResponseDataAsJson.
 */
public class ApiResponse {

    private final int statusCode;
    private final String responseData;
    private final String location;

    public ApiResponse(int statusCode, String responseData, String location) {
        this.statusCode = statusCode;
        this.responseData = responseData;
        this.location = location;
    }

    @Override
    public String toString() {
        return "ApiResponse{statusCode=" + statusCode + ", location=" + location
                + ", responseData=" + responseData + "}";
    }
}
