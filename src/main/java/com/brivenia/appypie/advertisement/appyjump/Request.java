/*
 * Collects at construction the values sent with a house-ad request: the Android ID and its MD5 and
 * SHA-1 hex digests, the package name, the system user agent, the active network type and the
 * operator name. Values the platform may lack become empty strings, and lookups that throw are
 * logged and also give empty strings. Mode and protocol version are fixed constants.
 */
package com.brivenia.appypie.advertisement.appyjump;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.security.MessageDigest;

/**
 * What RequestAd sends to the house-ad server. No getter returns null,
 * since RequestAd URL-encodes each of them.
 */
public class Request {

	private static final String TAG = "Request";

	private final String serverUrl;
	private final String deviceId;
	private final String publisherId;
	private final String userAgent;
	private final String networkType;
	private final String networkCarrier;

	/** serverUrl already holds a query ("...?type=banner"), RequestAd appends "&o=..." to it. */
	public Request(Context context, String serverUrl) {
		this.serverUrl = serverUrl;
		// ANDROID_ID can be null, so it is turned into an empty string, which the hash getters
		// then return unchanged.
		this.deviceId = orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		this.publisherId = context.getPackageName();
		this.userAgent = orEmpty(System.getProperty("http.agent"));
		this.networkType = networkType(context);
		this.networkCarrier = networkCarrier(context);
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Fixed values that the request always reports.
	 */
	public String getMode() {
		return "live";
	}

	public String getPublisherId() {
		return publisherId;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public String getProtocolVersion() {
		return "1.0";
	}

	public String getMD5() {
		return hash("MD5", deviceId);
	}

	public String getSHA1() {
		return hash("SHA-1", deviceId);
	}

	public String getNetworktype() {
		return networkType;
	}

	public String getNetworkcarrier() {
		return networkCarrier;
	}

	private static String networkType(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// With no active network the type is empty; otherwise it is the platform's type name,
			// such as WIFI or MOBILE.
			return info == null ? "" : orEmpty(info.getTypeName());
		} catch (Exception e) {
			Log.w(TAG, "Cannot read network type", e);
			return "";
		}
	}

	private static String networkCarrier(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return manager == null ? "" : orEmpty(manager.getNetworkOperatorName());
		} catch (Exception e) {
			Log.w(TAG, "Cannot read network carrier", e);
			return "";
		}
	}

	private static String hash(String algorithm, String value) {
		// An empty ID gives an empty digest rather than the digest of an empty string.
		if (value.length() == 0) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(value.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes two hex digits long, so -1 prints as ff;
				// MD5 yields 32 characters and SHA-1 yields 40.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			Log.w(TAG, "Cannot hash device id", e);
			return "";
		}
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

}
