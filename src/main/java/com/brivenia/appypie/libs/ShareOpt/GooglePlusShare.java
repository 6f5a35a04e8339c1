/*
 * Shares to Google+ by building a PlusShare intent from the stored context and launching it,
 * either as text with a parsed content URL or as text alone.
 */
package com.brivenia.appypie.libs.ShareOpt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.PlusShare;

public class GooglePlusShare {
	
	Context context;
	/**
	 * The context must be an Activity, because both share methods cast it in order to start the
	 * intent.
	 */
	public GooglePlusShare(Context context) {
		this.context = context;
	}
	
	public void ShareLink(String Title,String URL){
		Intent shareIntent = new PlusShare.Builder(context)
		        .setType("text/plain")
		        .setText(Title)
		        .setContentUrl(Uri.parse(URL))
		        .getIntent();

		((Activity) context).startActivityForResult(shareIntent, 0);
	}
	public void Share(String Text){
		Intent shareIntent = new PlusShare.Builder(context)
		        .setType("text/plain").setText(Text).getIntent();

		((Activity) context).startActivityForResult(shareIntent, 0);
	}

}
