// Stand-in for the LinkedIn Mobile SDK (not served by any registry): a failed REST call,
// either a non-2xx HTTP answer (status code and body) or a transport error.
package com.linkedin.platform.errors;

public class LIApiError extends Exception {

    private final int httpStatusCode;
    private final String responseBody;

    public LIApiError(int httpStatusCode, String responseBody) {
        super("HTTP " + httpStatusCode);
        this.httpStatusCode = httpStatusCode;
        this.responseBody = responseBody;
    }

    public LIApiError(String message, Throwable cause) {
        super(message, cause);
        this.httpStatusCode = -1;
        this.responseBody = null;
    }

    @Override
    public String toString() {
        if (httpStatusCode >= 0) {
            return "LIApiError{httpStatusCode=" + httpStatusCode + ", responseBody=" + responseBody + "}";
        }
        return "LIApiError{" + getMessage() + (getCause() != null ? ", cause=" + getCause() : "") + "}";
    }
}
