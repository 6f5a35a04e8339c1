// Stand-in for the LinkedIn Mobile SDK (not served by any registry): a failed sign-in.
package com.linkedin.platform.errors;

public class LIAuthError {

    private final String errorMessage;

    public LIAuthError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "LIAuthError{" + errorMessage + "}";
    }
}
