/*
 * Shares text, a link or a local image to the Facebook app or its Lite variant by sending an
 * ACTION_SEND intent pinned to that app's package. isAvailability finds which variant is installed
 * and stores its package in a static field. Every later share call, on any instance, targets that
 * package, so without that call the full app's package is used. Each share method checks the
 * package again through PackageLook and logs an error instead of sending when it is missing.
 */
package com.brivenia.appypie.libs.ShareOpt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class FacebookShare {
	
	
	/**
	 * Package that the share methods target; it is shared by all instances and rewritten by
	 * isAvailability.
	 */
	private static String Facebook_Package = "com.facebook.katana";
	private static String Facebook_App_Package = "com.facebook.katana";
	private static String Facebook_Lite_Package = "com.facebook.lite";
	
	Context context;
	/**
	 * The share methods cast this context to Activity, so it must be one.
	 */
	public FacebookShare(Context context) {
		this.context= context;
	}
	/**
	 * Leaves context null, so with such an instance only the static isAvailability works.
	 */
	public FacebookShare() {
	}
	public static Boolean isAvailability(Context context){
		Boolean available = false;
				// The full app is chosen when both are installed; if neither is, the stored
				// package keeps its previous value.
				if(PackageLook.isPackageExisted(context, Facebook_App_Package)){
				available = true;
				Facebook_Package =Facebook_App_Package; }
		        else if(PackageLook.isPackageExisted(context, Facebook_Lite_Package)){
		        available= true;
		        Facebook_Package = Facebook_Lite_Package;
		        }
		       
		return available;
	}
	public void ShareImage(String Text, String ImagePath){
		if(PackageLook.isPackageExisted(context, Facebook_Package)){
			File myFile = new File(ImagePath);

			if (myFile.exists()) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("image/*");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, Text);
				sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(myFile));
				sharingIntent.setPackage(Facebook_Package);
				((Activity) context).startActivity(sharingIntent);
			} else {
				Log.e("FacebookShare", "File not Found");
			}
		} else{
			Log.e("FacebookShare", "Package not Found");
		}
	}
	public void ShareVideos(String Title,String URl){
		if(PackageLook.isPackageExisted(context, Facebook_Package)){
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// Concatenating with an empty string turns a null title into the text "null" rather
			// than a null extra.
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, ""+Title);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, URl);
			sharingIntent.setPackage(Facebook_Package);
			((Activity) context).startActivity(sharingIntent);
		} else{
			Log.e("FacebookShare", "Package not Found");
		}
	}
	public void Share(String Text){
		if(PackageLook.isPackageExisted(context, Facebook_Package)){
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, ""+Text);
			sharingIntent.setPackage(Facebook_Package);
			((Activity) context).startActivity(sharingIntent);
		} else{
			Log.e("FacebookShare", "Package not Found");
		}
	}

}
