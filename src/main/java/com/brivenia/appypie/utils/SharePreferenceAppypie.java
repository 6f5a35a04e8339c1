/*
 * Stores app settings as key/value pairs in one private SharedPreferences file named "Appypie": a
 * device access token, login details, background and header appearance (type, landscape and
 * portrait image URLs, colors) and a downloaded-file flag. A lazily created singleton keeps the
 * preferences handle in a static field, so getSharePreferenceAppypie must run before any instance
 * method. Each setter writes its keys through a fresh editor, and each getter reads one key with a
 * default of "", false or 1 when the key is absent.
 */
package com.brivenia.appypie.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceAppypie {
	/**
	 * Assigned only by the constructor and shared by every caller through the static singleton.
	 */
	private static SharedPreferences sp;
	private static SharePreferenceAppypie share;
	private String sharePrefName="Appypie";

	/**
	 * Only the Context of the first call is used to open the file; later callers reuse this
	 * handle.
	 */
	private SharePreferenceAppypie(Context context){
		sp=context.getSharedPreferences(sharePrefName, Context.MODE_PRIVATE);
	}
	public static SharePreferenceAppypie getSharePreferenceAppypie(Context context){
		if(share==null)
			share= new SharePreferenceAppypie(context);

		// Later calls return this same instance whatever Context they pass.
		return share;

	}

	public String getGCMDeviceAccessToken(){
		return sp.getString("gcmDeviceAccessToken", "");
	}

	public void setGCMDeviceAccessToken(String gcmDeviceAccessToken){
		SharedPreferences.Editor spe=sp.edit();
		spe.putString("gcmDeviceAccessToken", gcmDeviceAccessToken);
		// commit writes synchronously and blocks until the value is on disk, unlike the apply used
		// by most other setters.
		spe.commit();
	}

	public void setLoginData(long facebookId,String name ,String email,String is_app_owner)
	{
		SharedPreferences.Editor spe=sp.edit();
		spe.putLong("fb_id", facebookId);
		spe.putString("name", name);
		spe.putString("email", email);
		spe.putString("type", is_app_owner);
		// apply updates memory at once and writes to disk in the background, so a read right after
		// this call already sees the new values.
		spe.apply();
	}
	
	public long getFacebookId()
	{
		// Returns 1, not 0, when no login data has been saved.
		return sp.getLong("fb_id", 1);
	}

    public String getDeviceToken(){
		// Reads the same key as getGCMDeviceAccessToken, so both return the same value.
		return sp.getString("gcmDeviceAccessToken", "");
	}

////////////////////////// Background Color/image

	public void setbackgroundType(String backgroundType)
	{
		SharedPreferences.Editor spe=sp.edit();
		spe.putString("backgroundType", backgroundType);
		spe.apply();
	}

	public void setBgLandImgURL(String BgLandImgURL)
	{
		SharedPreferences.Editor spe=sp.edit();
		spe.putString("BgLandImgURL", BgLandImgURL);
		spe.apply();
	}
	
	public void setBgPortImgURl(String BgPortImgURl)
	{
		SharedPreferences.Editor spe=sp.edit();
		spe.putString("BgPortImgURl", BgPortImgURl);
		spe.apply();
	}

////////////////////////// Header Color/image

	public void setheaderBarType(String headerBarType)
	{
		SharedPreferences.Editor spe=sp.edit();
		spe.putString("headerBarType", headerBarType);
		spe.apply();
	}

	public void setHeaderLandImgURL(String HeaderLandImgURL)
	{
		SharedPreferences.Editor spe=sp.edit();
		spe.putString("HeaderLandImgURL", HeaderLandImgURL);
		spe.apply();
	}
	
	public void setHeaderPortImgURl(String HeaderPortImgURl)
	{
		SharedPreferences.Editor spe=sp.edit();
		spe.putString("HeaderPortImgURl", HeaderPortImgURl);
		spe.apply();
	}

	////////////////////////// Header/Background Color
	public void setHeaderColor(String HeaderColor)
	{
		SharedPreferences.Editor spe=sp.edit();
		spe.putString("HeaderColor", HeaderColor);
		spe.apply();
	}

	public void setBgColor(String BgColor)
	{
		SharedPreferences.Editor spe=sp.edit();
		spe.putString("BgColor", BgColor);
		spe.apply();
	}
	
	////////////////////////////////////GET///////////////////////////////
	public String getbackgroundType()
	{
		return sp.getString("backgroundType", "");
	}
	
	public String getBgLandImgURL()
	{
		return sp.getString("BgLandImgURL", "");
	}

	public String getBgPortImgURl()
	{
		return sp.getString("BgPortImgURl", "");
	}

	public String getheaderBarType()
	{
		return sp.getString("headerBarType", "");
	}

	public String getHeaderLandImgURL()
	{
		return sp.getString("HeaderLandImgURL", "");
	}

	public String getHeaderLandImgURLBlur()
	{
		// Reads the same key as getHeaderLandImgURL; no separate blur value is stored.
		return sp.getString("HeaderLandImgURL", "");
	}
	
	public String getHeaderPortImgURl()
	{
		return sp.getString("HeaderPortImgURl", "");
	}

	public String getHeaderPortImgURlBlur()
	{
		// Reads the same key as getHeaderPortImgURl.
		return sp.getString("HeaderPortImgURl", "");
	}
	
	public String getBgColor()
	{
		return sp.getString("BgColor", "");
	}

	public String getHeaderColor()
	{
		return sp.getString("HeaderColor", "");
	}
	
	public boolean isSOFileDownlaoded()
	{
		// Stays false until setSOFileDownlaoded(true) has been called.
		return sp.getBoolean("isSOFileDownlaoded", false);
	}
	
	public void setSOFileDownlaoded(boolean isSOFileDownlaoded)
	{
		SharedPreferences.Editor spe=sp.edit();
		spe.putBoolean("isSOFileDownlaoded", isSOFileDownlaoded);
		spe.commit();
	}
}
