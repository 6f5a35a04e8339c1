/*
 * Shares an image or a local video file to the Instagram app through ACTION_SEND intents pinned to
 * its package, after PackageLook confirms the app is installed. Images go through the media store
 * first, so Instagram receives a content URI, while videos are sent as a plain file URI.
 */
package com.brivenia.appypie.libs.ShareOpt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

public class InstagramShare {
	
	
	private static String Inst_Package = "com.instagram.android";
	
	Context context;
	public InstagramShare(Context context) {
		this.context = context;
	}
	public static Boolean isAvailability(Context context){
		Boolean available = false;
				if(PackageLook.isPackageExisted(context, Inst_Package))
				available = true;
		return available;
	}
	public void ShareImage(String Text, String ImagePath){
		if(PackageLook.isPackageExisted(context, Inst_Package)){
			File myFile = new File(ImagePath);
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setPackage(Inst_Package);	
			try {
				// insertImage copies the file into the device's image collection and returns its
				// URI as a string. If the file is missing, the intent is still started, just
				// without a stream extra.
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), ImagePath, "", "")));
				} catch (FileNotFoundException e) {
				e.printStackTrace();
				}
				shareIntent.setType("image/jpeg");
				// No Activity cast is needed here, unlike ShareVideos, which requires the context
				// to be an Activity.
				context.startActivity(shareIntent);
		} else{
			Log.e("InstagramShare", "Package not Found");
		}
	}
	public void ShareVideos(String Text,String VideoUrl){
		File myFile = new File(VideoUrl);

		// Unlike ShareImage, the file is checked before the package, so a missing file is reported
		// even when Instagram is absent.
		if (myFile.exists()) {
			if(PackageLook.isPackageExisted(context, Inst_Package)){
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("video/*");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, ""+Text);
				sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(myFile));
				sharingIntent.setPackage(Inst_Package);
				((Activity) context).startActivity(sharingIntent);
			} else{
				Log.e("InstagramShare", "Package not Found");
			}
		} else {
			Log.e("InstagramShare", "File not Found");
		}
		
	}

}
