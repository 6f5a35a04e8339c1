// Stand-in for the LinkedIn Mobile SDK (not served by any registry): sign-in result callback.
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIAuthError;

public interface AuthListener {

    void onAuthSuccess();

    void onAuthError(LIAuthError error);
}
