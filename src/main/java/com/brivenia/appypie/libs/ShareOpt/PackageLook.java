/*
 * Checks whether a package is installed on the device by asking the PackageManager for its info.
 */
package com.brivenia.appypie.libs.ShareOpt;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageLook {

    public static boolean isPackageExisted(Context context,String targetPackage){
    	  PackageManager pm=context.getPackageManager();
    	  // Any successful lookup counts as installed; only NameNotFoundException yields false.
    	  try {
    	    pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
    	  } catch (PackageManager.NameNotFoundException e) {
    	    return false;
    	  }
    	  return true;

    	}
}
