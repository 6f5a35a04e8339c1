/*
 * Builds a plain-text crash report for an uncaught exception, with the package name, version name
 * and code, the exception message and the stack trace, and prints it to standard output. It then
 * passes the exception to whichever default handler existed when this object was constructed.
 * `install` must run first, because the report reads the static application context it stores. A
 * static volatile flag makes the reporting path run once per process.
 */
package com.brivenia.appypie;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ReportHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ReportHandler";
    private Thread.UncaughtExceptionHandler defaultUEH;
    Activity activity;
    private static Context sAppContext;
    private String deviceInfo;
    private String appInfo;
    private static volatile  boolean mCrashing;

    public ReportHandler(Activity activity, String deviceInfo, String appInfo) {
        // Captures the handler that is current at construction time, and the last step of
        // `uncaughtException` delegates to it.
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        this.deviceInfo= deviceInfo;
        this.appInfo=appInfo;
        this.activity = activity;
    }

    public static void install(Context context){
        System.out.println("===== report handler is called ");
        sAppContext = context.getApplicationContext();

    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            // Any later call returns here at once, so it reaches neither the report nor the
            // delegating call.
            if (mCrashing) {
                return;
            }
            mCrashing = true;

            Log.e(TAG, "FATAL EXCEPTION: " + t.getName(), e);

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);

            String filePath = "error" + (System.nanoTime()) + ".stacktrace";

            pw.println("CRASH REPORT\n");
            try {
                // If `install` was never called, `sAppContext` is null and this throws; the outer
                // catch logs it and the delegating call at the end still runs.
                PackageInfo packageInfo = sAppContext.getPackageManager().getPackageInfo(sAppContext.getPackageName(), 0);

                pw.println("Application:");
                pw.printf("Package: %s\nVersion Name:%s\nVersion Code: %d\n\n", packageInfo.packageName, packageInfo.versionName, packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException ope) {
                // Not showing anything here
            }

            // A null or empty message omits the `Reason` line entirely.
            if (e.getMessage() != null && e.getMessage().length() != 0) {
                pw.printf("Reason: %s\n", e.getMessage());
            }
            final StackTraceElement[] stack = e.getStackTrace();
            if (stack.length > 0) {
                pw.println("Stack Trace:");
                for (int i = 0; i < stack.length; i++) {
                    pw.println(stack[i]);
                }
            }

            System.out.println("====== testing report"+sw.toString());
            sw.toString().equalsIgnoreCase("");

        } catch (Throwable thr) {
            try {
                // Even a failure while logging is swallowed, so that control always reaches the
                // delegating call below.
                Log.e(TAG, "Error reporting crash", thr);
            } catch (Throwable ignored) {
            }
        }
        // Original exception handler processing
        defaultUEH.uncaughtException(t, e);

    }
    /**
     * Looks up this package's application info, falling back to "Unknown" when the lookup fails.
     */
    public String getAppLable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        // `getApplicationLabel` returns a CharSequence, hence the cast to String.
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
    }


}
