/*
 * Posts a link share, made of a title, description, URL and image URL, to a LinkedIn account
 * through the LinkedIn mobile SDK. SharePost stores the four values in fields and builds the JSON
 * body from them. It then starts a session asking for basic-profile and share-write scopes. The
 * body is sent as a POST to the shares endpoint only after authorization succeeds, and auth and
 * API failures are only logged.
 */
package com.brivenia.appypie.libs.ShareOpt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkedInShare {
	
	/**
	 * PostValues sends this request body. Each SharePost rebuilds it, so a later call made before
	 * authorization completes replaces the body that an earlier one will send.
	 */
	String shareJsonText="null";
	String Title,Desc,ImgURL,URL;
	  private static final String shareUrl = "https://api.linkedin.com/v1/people/~/shares";

	Context context;
	public LinkedInShare(Context context) {
		this.context = context;
		
	}
	//Post Only Title,Image,description,url
	public void SharePost(String Title, String Desc, String URL, String ImgURL){
		this.Title = Title;
		this.Desc = Desc;
		this.ImgURL= ImgURL;
		this.URL = URL;
		ForwardForPost();
	}
	private void ForwardForPost(){
		// The body is built before the session starts so that the auth callback posts the values
		// just passed in.
		PrepareJSON();
		final AuthListener authListener = new AuthListener() {
			@Override public void onAuthSuccess() {
				PostValues();
			}
			@Override
			public void onAuthError(LIAuthError error) {
				Log.e("LinkedInShare", "err "+error);
			}
		};
			LISessionManager.getInstance(context).init((Activity) context, buildScope(), authListener, true);
	}
	private void PostValues(){
		APIHelper apiHelper = APIHelper.getInstance(context);
			apiHelper.postRequest(context, shareUrl,shareJsonText, new ApiListener() {
				@Override
				public void onApiSuccess(ApiResponse s) {
					Log.i("LinkedInShare", "Posted successfully");
				}
				@Override
				public void onApiError(LIApiError error) {
					Log.e("LinkedInShare", "err "+error);
				}
			});
	}
	private void PrepareJSON(){
		// JSONObject.quote escapes and wraps each value, so quotes or backslashes inside it cannot
		// break the JSON structure.
		shareJsonText = "{ \n" + 
				"   \"comment\":\"\", " + 
				"  \"visibility\":{ " + 
				"      \"code\":\"anyone\" " + 
				"  }, " + 
				"  \"content\":{ " +
				"      \"title\":"+JSONObject.quote(Title)+", " + 
				"     \"description\":"+JSONObject.quote(Desc)+", " + 
				"     \"submitted-url\":"+JSONObject.quote(URL)+", " + 
				"     \"submitted-image-url\":"+JSONObject.quote(ImgURL)+" " +
				"  }" + 
				"}";
		
		JSONObject shareJson;
		try {
			// Parsing the body back only checks that it is valid JSON and logs its title; a
			// failure is printed, but the text is still posted.
			shareJson = new JSONObject(shareJsonText);
			JSONObject content = shareJson.getJSONObject("content");
            String contentTitle = content.getString("title");
            Log.i("LinkedInShare", "titledg "+contentTitle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	private static Scope buildScope() {
		return Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE);
	}


}
