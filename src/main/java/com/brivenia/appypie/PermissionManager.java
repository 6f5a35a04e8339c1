/*
 * Holds an app action until its Android runtime permissions are granted. Each start or request
 * method saves what to launch in fields, and getPermission then checks every listed permission. If
 * any are missing, it asks the user for just those; otherwise it runs the saved action straight
 * away. The request code chooses the action: an implicit intent, an explicit intent to a saved
 * class, or a JavaScript callback in the shared web view. The fields persist, so a later
 * executeAction or executePage uses the values from the most recent start call.
 */
package com.brivenia.appypie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionManager {
    /**
     * Used for permission checks, string lookups and launching intents. requestPermissions and the
     * snackbar cast it to Activity, so any other kind of context fails there with
     * ClassCastException.
     */
    private Context context;
    private String action;
    private String ContentType;
    private Uri uri;
    private Class className;
    private String SuccessCallback;
    private List<Map<String, String>> Extras;
    /**
     * The last permission list passed to a request or startActivity call, which isAllPermitted
     * checks again. startFunction does not update it.
     */
    private String permisionarray[];


    public PermissionManager(Context context) {
        this.context=context;
    }

    /**
     * Saves the callback name so OpenJSPage can call it once the permissions are held, whether
     * that is now or after the permission result arrives.
     */
    void requestPermission(String permisionarray[], int jsRequest, String SuccessCallback){
        this.SuccessCallback=SuccessCallback;
        this.permisionarray=permisionarray;
        getPermission(permisionarray,jsRequest);
    }
    void startActivity(String[] permisionarray, int requestCode, String action, Uri data) {
        this.action=action;
        this.uri=data;
        this.permisionarray=permisionarray;
        getPermission(permisionarray,requestCode);
    }
    /**
     * Saves no action fields, so a granted run uses whatever values earlier calls left behind.
     */
    public void startFunction(String[] permisionarray, int actionRequest) {
        getPermission(permisionarray,actionRequest);
    }
    void startActivity(String[] permisionarray, int requestCode, String action, String type) {
        this.action=action;
        this.ContentType=type;
        this.permisionarray=permisionarray;
        getPermission(permisionarray,requestCode);
    }
    void startActivity(String[] permisionarray, int requestCode, String action, Uri data, List<Map<String, String>> extras) {
        this.action=action;
        this.uri=data;
        this.Extras=extras;
        this.permisionarray=permisionarray;
        getPermission(permisionarray,requestCode);
    }
    void startActivity(String[] permisionarray, int requestCode, Class className, List<Map<String, String>> extras) {
        this.className=className;
        this.Extras=extras;
        this.permisionarray=permisionarray;
        getPermission(permisionarray,requestCode);
    }
    /**
     * Needs className from the class-based startActivity overload. Without a resolvable target, it
     * only logs.
     */
    public void executePage() {
        Intent intentObj = new Intent(context, this.className);
         intentObj=setIntentvalues(intentObj,Extras);
        if (intentObj.resolveActivity(this.context.getPackageManager()) != null) {
            this.context.startActivity(intentObj);
        } else {
            Log.i("PermissionManager", "Class not found...");
        }
    }
    /**
     * Static so the snackbar listener can call it. It opens this app's system details page, and
     * the resolveActivity check skips launching when nothing can handle the intent.
     */
    public static void startInstalledAppDetailsActivity(final Activity context) {
        if (context == null) {
            return;
        }
        final Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (i.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(i);
        }
    }
    /**
     * Example: with CAMERA granted and RECORD_AUDIO missing, only RECORD_AUDIO is requested, and
     * nothing runs here. An empty array counts as all granted and dispatches at once. Codes other
     * than the three constants do nothing.
     */
    private void getPermission(String[] permisionarray,int requestCode) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (String s : permisionarray) {
            if (ActivityCompat.checkSelfPermission(context, s) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(s);
            }
        }
        if (!deniedPermissions.isEmpty()) {
            String[] deniedArray = new String[deniedPermissions.size()];
            deniedArray = deniedPermissions.toArray(deniedArray);
            Log.e("PermissionManager", "Permission denied : " + deniedPermissions);
            // The answer arrives through the activity's permission-result callback with this same
            // requestCode.
            ActivityCompat.requestPermissions((Activity) context, deniedArray,requestCode);
        }else{
            if (requestCode== HomeActivity.PERMISSIONS_REQUEST_ACTION) {
                executeAction();
            }else if (requestCode== HomeActivity.PERMISSIONS_REQUEST_PAGES) {
                executePage();
            }else if (requestCode== HomeActivity.PERMISSIONS_JS_REQUEST) {
                OpenJSPage();
            }
        }
    }

    private void OpenJSPage() {
        // A callback named onDone becomes the URL "javascript:onDone()", which calls a global
        // function with no arguments. Nothing happens while the web view is null.
        Log.i("permisionarray", "permisionarray"+SuccessCallback);
        if (HomeActivity.cordovaWebView != null)
            HomeActivity.cordovaWebView.loadUrl("javascript:"+SuccessCallback+"()");

    }

    /**
     * Only the non-null saved fields are applied. If no activity matches the result, it returns
     * silently.
     */
    public void executeAction() {
        Intent intentObj = new Intent();
        if (action != null) {
            intentObj.setAction(action);
        }
        if(uri!=null)
        {
            intentObj.setData(uri);
        }
        if(ContentType!=null)
        {
            intentObj.setType(ContentType);
        }
        intentObj=setIntentvalues(intentObj,Extras);
        if (intentObj.resolveActivity(this.context.getPackageManager()) != null) {
            this.context.startActivity(intentObj);
        }
    }

    /**
     * Flattens every map into string extras in list order. A repeated key keeps the last value,
     * because putExtra replaces earlier ones.
     */
    private Intent setIntentvalues(Intent intentObj,List<Map<String, String>> Extras)
    {
        if(Extras!=null)
        {
            for(int i = 0; i < Extras.size(); i++) {
                Map<String, String> map = Extras.get(i);
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    Log.i("keyvalue","key: "+entry.getKey() + "value: "+entry.getValue());
                    intentObj.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        return intentObj;
    }
    /**
     * Checks the given array without storing it. An empty array returns true.
     */
    public boolean isPermissionGranted(String[] permisionarray) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (String s : permisionarray) {
            if (ActivityCompat.checkSelfPermission(context, s) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(s);
            }
        }
        if (!deniedPermissions.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Shows a long snackbar on the activity's content view. Its OK action sends the user to app
     * settings to grant permissions by hand.
     */
    public void askPermission(String message){
       Snackbar.make(((Activity) context).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                .setAction(context.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PermissionManager.startInstalledAppDetailsActivity((Activity) context);
                    }
                })
                .show();
    }

    /**
     * Does nothing while context is null.
     */
    public void askPermission(){
        if (context!=null) {
           askPermission(context.getString(R.string.permission_denied));
        }
    }

    /**
     * Checks the saved array, so before any start call a null array reports true.
     */
    public boolean isAllPermitted() {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        if ((permisionarray!=null)) {
            for (String s : permisionarray) {
                if (ActivityCompat.checkSelfPermission(context, s) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(s);
                }
            }
        }
        if (!deniedPermissions.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Only PERMISSION_DENIED entries fail the check. An empty results array returns true.
     */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
