/*
 * Works out which header, blurred-header and background image URLs from the app configuration (the
 * appData object in StaticData.jsonObject) fit the current screen size and orientation, stores
 * them through SharePreferenceAppypie and publishes them together as one JSON string.
 * getScreenResolution is the entry point: it reads orientation and pixel size, then runs
 * getImageURLHeader, optionally getBlurImageURLHeader, and getImageURLBG, which each fill instance
 * fields and preference values. Finally CreateJsonBgHeader copies those fields into the static
 * strJsonBgHeader. Every image lookup falls back to a single static image when the size-keyed
 * entry is missing or too short.
 */
package com.brivenia.appypie.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHeaderBG {
	int orientation;
	int width, height;
	/**
	 * Results of the last lookups; they start empty and CreateJsonBgHeader writes whatever they
	 * hold, so a skipped step leaves its keys as empty strings.
	 */
	String HeaderLandImgURL = "";
	String HeaderLandBlurImgURL = "";
	String HeaderPortBlurImgURl = "";
	String HeaderPortImgURl = "";
	String BgPortImgURl = "";
	String BgLandImgURL = "";
	String backgroundType = "";
	String headerBarType = "";
	String appName = "";
	/**
	 * Static, so the combined result outlives this instance; it stays null until
	 * CreateJsonBgHeader first runs, and each later run replaces it.
	 */
	public static String strJsonBgHeader;
	SharePreferenceAppypie sharepref;
	private final Context context;

	public AppHeaderBG(Context context) {
		this.context = context;
		// Every lookup method writes through this helper, so it has to be set before
		// getScreenResolution is called.
		sharepref = sharepref.getSharePreferenceAppypie(context);
	}

	public void getScreenResolution(Context context) {
		orientation = context.getResources().getConfiguration().orientation;
		// Any configuration other than portrait, including an undefined one, is treated as
		// landscape, so the lookups only ever see these two constants.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		} else {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		}

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		width = outMetrics.widthPixels;
		height = outMetrics.heightPixels;

		System.out.println("AppHeaderBG   width  " + width + "  height  " + height);

		// Order matters: the plain header lookup runs first, then the optional blur lookup, then
		// the background lookup. CreateJsonBgHeader comes last because it only reads the fields
		// these calls fill.
		getImageURLHeader(orientation, width, height);

		try {
			// The blur lookup runs only when appData.innerNavbarBlurImage is 1; optInt gives 0 for
			// a missing key, and a missing appData is caught below so the background lookup still
			// runs.
			if(StaticData.jsonObject.getJSONObject("appData").optInt("innerNavbarBlurImage")==1){
				getBlurImageURLHeader(orientation, width, height);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		getImageURLBG(orientation, width, height);
		CreateJsonBgHeader();
	}

	private void getBlurImageURLHeader(int orientation, int width, int height) {
		try {
			JSONObject jsonObject = StaticData.jsonObject.getJSONObject("appData");
			headerBarType = jsonObject.optString("headerBarType");
			appName = jsonObject.optString("appName");
			if (headerBarType.equalsIgnoreCase("image")) {
				String DynamicImgPort = "", DynamicImgLand = "";
				try {
					// pick the blurred header image by screen width (portrait) and height (landscape)
					JSONObject jsonObject_Header = jsonObject.getJSONObject("customHeaderImageBlur");
					// Same width bands as getImageURLHeader; widths under 200 fall to
					// nav_header_image_name_blur.
					if (width >= 200 && width < 320) {
						DynamicImgPort = jsonObject_Header.optString("header_200_44");
					} else if (width >= 320 && width < 480) {
						DynamicImgPort = jsonObject_Header.optString("header_320_44");
					} else if (width >= 480 && width < 640) {
						DynamicImgPort = jsonObject_Header.optString("header_480_44");
					} else if (width >= 640 && width < 750) {
						DynamicImgPort = jsonObject_Header.optString("header_480_44");
					} else if (width >= 750 && width < 800) {
						DynamicImgPort = jsonObject_Header.optString("header_750_88");
					} else if (width >= 800 && width < 980) {
						DynamicImgPort = jsonObject_Header.optString("header_800_44");
					} else if (width >= 980 && width < 1136) {
						DynamicImgPort = jsonObject_Header.optString("header_980_88");
					} else if (width >= 1136 && width < 1242) {
						DynamicImgPort = jsonObject_Header.optString("header_980_88");
					} else if (width >= 1242 && width < 1334) {
						DynamicImgPort = jsonObject_Header.optString("header_1242_132");
					} else if (width >= 1334) {
						DynamicImgPort = jsonObject_Header.optString("header_1242_132");
					} else {
						//Static
						DynamicImgPort = jsonObject.optString("nav_header_image_name_blur");
					}

					if (height >= 720 && height < 1280) {
						DynamicImgLand = jsonObject_Header.optString("header_720_44");
					} else if (height >= 1280 && height < 1536) {
						DynamicImgLand = jsonObject_Header.optString("header_1280_44");
					} else if (height >= 1536 && height < 2048) {
						DynamicImgLand = jsonObject_Header.optString("header_1536_88");
					} else if (height >= 2048) {
						DynamicImgLand = jsonObject_Header.optString("header_2208_132");
					} else {
						DynamicImgLand = jsonObject.optString("nav_header_image_name_blur");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					//Static
					DynamicImgPort =jsonObject.optString("nav_header_image_name_blur");
					DynamicImgLand =jsonObject.optString("nav_header_image_name_blur");
				} finally {
					//Static
					if (DynamicImgPort.equalsIgnoreCase("")
							|| DynamicImgPort.equalsIgnoreCase("null")
							|| DynamicImgPort.equalsIgnoreCase(null)
							|| DynamicImgPort.length() <= 5) {
						DynamicImgPort = jsonObject.optString("nav_header_image_name_blur");
					}
					if (DynamicImgLand.equalsIgnoreCase("")
							|| DynamicImgLand.equalsIgnoreCase("null")
							|| DynamicImgLand.equalsIgnoreCase(null)
							|| DynamicImgLand.length() <= 5) {
						DynamicImgLand = jsonObject.optString("nav_header_image_name_blur");
					}

					// Same orientation swap as in getImageURLHeader.
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						HeaderLandBlurImgURL = DynamicImgLand;
						HeaderPortBlurImgURl = DynamicImgPort;
					} else {
						HeaderLandBlurImgURL = DynamicImgPort;
						HeaderPortBlurImgURl = DynamicImgLand;
					}

				}

				// These setters are shared with getImageURLHeader, so when this runs the blur URLs
				// replace the plain header URLs in preferences, while the plain ones stay in the
				// instance fields.
				sharepref.setheaderBarType(headerBarType);
				sharepref.setHeaderLandImgURL(HeaderLandBlurImgURL);
				sharepref.setHeaderPortImgURl(HeaderPortBlurImgURl);
			} else {
				// Any headerBarType other than "image" (case-insensitive) clears the stored header
				// type and URLs.
				sharepref.setheaderBarType("");
				sharepref.setHeaderLandImgURL("");
				sharepref.setHeaderPortImgURl("");
			}

			System.out.println("height  5  " + height + "   headerBarType  " + headerBarType
					+ "  HeaderLandImgURL  " + HeaderLandImgURL
					+ "   HeaderPortImgURl   " + HeaderPortImgURl);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When backgroundType is custom_image, picks portrait and landscape background images from
	 * customBackgroundImage by matching both width and height against size bands, with the first
	 * appBackground entry as fallback. The results go to the Bg fields and to preferences.
	 */
	public void getImageURLBG(int orientation, int width, int height) {
		try {
			JSONObject jsonObject = StaticData.jsonObject.getJSONObject("appData");
			backgroundType = jsonObject.optString("backgroundType");
			appName = jsonObject.optString("appName");
			if (backgroundType.equalsIgnoreCase("custom_image")) {
				String DynamicImgPort = "", DynamicImgLand = "";
				try {
					// pick the background image matching the screen size, falling back to appBackground
					JSONObject jsonObject_Background = jsonObject.getJSONObject("customBackgroundImage");
					// Bands are checked top to bottom and the first match wins. Example for 1080 x
					// 1920: no band up to bg_750_1334 fits because the width is not below 768, so
					// the band with width 768–1241 and height 1024–2207 selects bg_768_1024.
					if (width >= 200 && height >= 320 && width < 320 && height < 480) {
						DynamicImgPort = jsonObject_Background.optString("bg_200_320");
					} else if (width >= 320 && height >= 480 && width < 480 && height < 800) {
						DynamicImgPort = jsonObject_Background.optString("bg_320_480");
					} else if (width >= 480 && height >= 800 && width < 640 && height < 960) {
						DynamicImgPort = jsonObject_Background.optString("bg_480_800");
					} else if (width >= 640 && height >= 960 && width <= 640 && height < 1136) {
						DynamicImgPort = jsonObject_Background.optString("bg_640_960");
					} else if (width >= 640 && height >= 1136 && width < 720 && height < 1280) {
						DynamicImgPort = jsonObject_Background.optString("bg_640_1136");
					} else if (width >= 720 && height >= 1280 && width < 750 && height < 1334) {
						DynamicImgPort = jsonObject_Background.optString("bg_720_1280");
					} else if (width >= 750 && height >= 1334 && width < 768 && height < 2048) {
						DynamicImgPort = jsonObject_Background.optString("bg_750_1334");
					} else if (width >= 768 && height >= 1024 && width < 1242 && height < 2208) {
						DynamicImgPort = jsonObject_Background.optString("bg_768_1024");
					} else if (width >= 1242 && height >= 2208) {
						DynamicImgPort = jsonObject_Background.optString("bg_1242_2208");
					} else {
						DynamicImgPort = jsonObject.getJSONArray("appBackground").optString(0);

					}

					// Here height is compared with the first number in each key and width with the
					// second. Example for 1080 x 1920: height 1334–2047 with width 750–1535
					// selects bg_1334_750.
					if (height >= 320 && width >= 200 && height < 480 && width < 320) {
						DynamicImgLand = jsonObject_Background.optString("bg_320_200");
					} else if (height >= 480 && width >= 320 && height < 800 && width < 480) {
						DynamicImgLand = jsonObject_Background.optString("bg_480_320");
					} else if (height >= 800 && width >= 480 && height < 960 && width < 640) {
						DynamicImgLand = jsonObject_Background.optString("bg_800_480");
					} else if (height >= 960 && width >= 640 && height < 1024 && width < 768) {
						DynamicImgLand = jsonObject_Background.optString("bg_960_640");
					} else if (height >= 1024 && width >= 768 && height < 1136 && width < 1242) {
						DynamicImgLand = jsonObject_Background.optString("bg_1024_768");
					} else if (height >= 1136 && width >= 640 && height < 1280 && width < 720) {
						DynamicImgLand = jsonObject_Background.optString("bg_1136_640");
					} else if (height >= 1280 && width >= 720 && height < 1334 && width < 750) {
						DynamicImgLand = jsonObject_Background.optString("bg_1280_720");
					} else if (height >= 1334 && width >= 750 && height < 2048 && width < 1536) {
						DynamicImgLand = jsonObject_Background.optString("bg_1334_750");
					} else if (height >= 2048 && width >= 1536 && height < 2208 && width < 2208) {
						DynamicImgLand = jsonObject_Background.optString("bg_2048_1536");
					} else if (height >= 2208 && width >= 1242) {
						DynamicImgLand = jsonObject_Background.optString("bg_2208_1242");
					} else {
						DynamicImgLand = jsonObject.getJSONArray("appBackground").optString(0);
					}
				} catch (JSONException e) {
					// A missing customBackgroundImage object sends both slots to the first
					// appBackground entry.
					DynamicImgPort = jsonObject.getJSONArray("appBackground").optString(0);
					DynamicImgLand = jsonObject.getJSONArray("appBackground").optString(0);
					e.printStackTrace();
				} finally {

					// Same unusable-value test as the header lookups. If appData has no
					// appBackground array, getJSONArray throws here, the preference writes below
					// are skipped and the outer catch only logs it.
					if (DynamicImgPort.equalsIgnoreCase("")
							|| DynamicImgPort.equalsIgnoreCase("null")
							|| DynamicImgPort.equalsIgnoreCase(null)
							|| DynamicImgPort.length() <= 5) {
						DynamicImgPort = jsonObject.getJSONArray("appBackground").optString(0);
					}
					if (DynamicImgLand.equalsIgnoreCase("")
							|| DynamicImgLand.equalsIgnoreCase("null")
							|| DynamicImgLand.equalsIgnoreCase(null)
							|| DynamicImgLand.length() <= 5) {
						DynamicImgLand = jsonObject.getJSONArray("appBackground").optString(0);
					}

					// Same orientation swap as the header lookups.
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						BgLandImgURL = DynamicImgLand;
						BgPortImgURl = DynamicImgPort;
					} else {
						BgLandImgURL = DynamicImgPort;
						BgPortImgURl = DynamicImgLand;
					}
					// The preferences are written inside finally, so they are saved whether the
					// size lookup succeeded or went through the catch.
					sharepref.setbackgroundType(backgroundType);
					sharepref.setBgLandImgURL(BgLandImgURL);
					sharepref.setBgPortImgURl(BgPortImgURl);
				}

			} else {
				// Any other backgroundType clears the stored background settings, and the Bg
				// fields keep their empty defaults.
				sharepref.setbackgroundType("");
				sharepref.setBgLandImgURL("");
				sharepref.setBgPortImgURl("");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When headerBarType is image, reads customHeaderImage, picks one URL by width and one by
	 * height, falls back to nav_header_image_name, assigns them by orientation and saves them with
	 * the header type; any other type stores empty strings. It also catches non-JSON exceptions,
	 * so a failure here does not stop getScreenResolution.
	 */
	public void getImageURLHeader(int orientation, int width, int height) {
		try {
			JSONObject jsonObject = StaticData.jsonObject.getJSONObject("appData");
			headerBarType = jsonObject.optString("headerBarType");
			appName = jsonObject.optString("appName");
			if (headerBarType.equalsIgnoreCase("image")) {
				String DynamicImgPort = "", DynamicImgLand = "";
				try {
					// pick the header image by screen width (portrait) and height (landscape)
					JSONObject jsonObject_Header = jsonObject.getJSONObject("customHeaderImage");
					// Width bands, first match wins: e.g. width 1080 falls in 980–1135 and takes
					// header_980_88. 640–749 reuses header_480_44, 1136–1241 reuses header_980_88,
					// and widths under 200 use the static image.
					if (width >= 200 && width < 320) {
						DynamicImgPort = jsonObject_Header.optString("header_200_44");
					} else if (width >= 320 && width < 480) {
						DynamicImgPort = jsonObject_Header.optString("header_320_44");
					} else if (width >= 480 && width < 640) {
						DynamicImgPort = jsonObject_Header.optString("header_480_44");
					} else if (width >= 640 && width < 750) {
						DynamicImgPort = jsonObject_Header.optString("header_480_44");
					} else if (width >= 750 && width < 800) {
						DynamicImgPort = jsonObject_Header.optString("header_750_88");
					} else if (width >= 800 && width < 980) {
						DynamicImgPort = jsonObject_Header.optString("header_800_44");
					} else if (width >= 980 && width < 1136) {
						DynamicImgPort = jsonObject_Header.optString("header_980_88");
					} else if (width >= 1136 && width < 1242) {
						DynamicImgPort = jsonObject_Header.optString("header_980_88");
					} else if (width >= 1242 && width < 1334) {
						DynamicImgPort = jsonObject_Header.optString("header_1242_132");
					} else if (width >= 1334) {
						DynamicImgPort = jsonObject_Header.optString("header_1242_132");
					} else {
						//Static
						DynamicImgPort = jsonObject.optString("nav_header_image_name");
					}

					// Height bands for the other orientation: e.g. height 1920 falls in 1536–2047
					// and takes header_1536_88, while heights under 720 use the static image.
					if (height >= 720 && height < 1280) {
						DynamicImgLand = jsonObject_Header.optString("header_720_44");
					} else if (height >= 1280 && height < 1536) {
						DynamicImgLand = jsonObject_Header.optString("header_1280_44");
					} else if (height >= 1536 && height < 2048) {
						DynamicImgLand = jsonObject_Header.optString("header_1536_88");
					} else if (height >= 2048) {
						DynamicImgLand = jsonObject_Header.optString("header_2208_132");
					} else {
						DynamicImgLand = jsonObject.optString("nav_header_image_name");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					//Static
					DynamicImgPort =jsonObject.optString("nav_header_image_name");
					DynamicImgLand =jsonObject.optString("nav_header_image_name");
				} finally {
					//Static
					if (DynamicImgPort.equalsIgnoreCase("")
							|| DynamicImgPort.equalsIgnoreCase("null")
							|| DynamicImgPort.equalsIgnoreCase(null)
							|| DynamicImgPort.length() <= 5) {
						DynamicImgPort = jsonObject.optString("nav_header_image_name");
					}
					if (DynamicImgLand.equalsIgnoreCase("")
							|| DynamicImgLand.equalsIgnoreCase("null")
							|| DynamicImgLand.equalsIgnoreCase(null)
							|| DynamicImgLand.length() <= 5) {
						DynamicImgLand = jsonObject.optString("nav_header_image_name");
					}

					// The width-based pick belongs to the current orientation: in portrait it is
					// the portrait URL, while in landscape it becomes the landscape URL and the
					// height-based pick fills the portrait slot.
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						HeaderLandImgURL = DynamicImgLand;
						HeaderPortImgURl = DynamicImgPort;
					} else {
						HeaderLandImgURL = DynamicImgPort;
						HeaderPortImgURl = DynamicImgLand;
					}

				}

				sharepref.setheaderBarType(headerBarType);
				sharepref.setHeaderLandImgURL(HeaderLandImgURL);
				sharepref.setHeaderPortImgURl(HeaderPortImgURl);
			} else {
				sharepref.setheaderBarType("");
				sharepref.setHeaderLandImgURL("");
				sharepref.setHeaderPortImgURl("");
			}

			System.out.println("height  5  " + height + "   headerBarType  " + headerBarType
					+ "  HeaderLandImgURL  " + HeaderLandImgURL + "   HeaderPortImgURl   "
					+ HeaderPortImgURl);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects the fields left by the lookups into one JSON object, so call it after them. A
	 * failing put is only logged, and the string is still built from whatever was added before it.
	 */
	public void CreateJsonBgHeader() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("headerPortImgURL", HeaderPortImgURl);
			obj.put("headerLandImgURL", HeaderLandImgURL);

			obj.put("headerPortImgURLBlur", HeaderPortBlurImgURl);
			obj.put("headerLandImgURLBlur", HeaderLandBlurImgURL);

			obj.put("bgPortImgURL", BgPortImgURl);
			obj.put("bgLandImgURL", BgLandImgURL);
			obj.put("backgroundType", backgroundType);
			obj.put("headerBarType", headerBarType);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Replaced on every call, so the most recent AppHeaderBG run decides what readers of
		// strJsonBgHeader see.
		strJsonBgHeader = obj.toString();
		System.out.println("  strJsonBgHeader  " + strJsonBgHeader + "   width  " + width
				+ "  height  " + height);

	}
}
