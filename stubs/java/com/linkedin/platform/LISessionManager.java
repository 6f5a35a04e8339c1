// Stand-in for the LinkedIn Mobile SDK (not served by any registry): the sign-in session.
// There is no LinkedIn app to hand the sign-in to, so init() opens a session for the requested
// scope at once (APIHelper calls need that session) and reports onAuthSuccess on the main looper
// (onAuthError when there is no Activity or no scope).
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LISessionManager {

    private static LISessionManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean sessionValid;

    private LISessionManager() {
    }

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    public void init(Activity activity, Scope scope, final AuthListener callback, boolean showGoToAppStoreDialog) {
        if (activity == null || scope == null) {
            sessionValid = false;
            post(callback, new LIAuthError(activity == null ? "No activity to sign in from" : "No scope requested"));
            return;
        }
        this.sessionValid = true;
        post(callback, null);
    }

    /** Whether init() has opened a session; used by APIHelper. */
    boolean isSessionValid() {
        return sessionValid;
    }

    private void post(final AuthListener callback, final LIAuthError error) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onAuthSuccess();
                } else {
                    callback.onAuthError(error);
                }
            }
        });
    }
}
