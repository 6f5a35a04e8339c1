package com.brivenia.appypie.radioStream.data;

public class Information {
    public static String StreamURL = "";
    public static String RadioName = "";
    // "yes" turns on the album cover lookup
    public static String EnableLastFm = "yes";
    // Where RadioPlayerActivity looks album covers up (iTunes search API)
    public static String CoverSearchUrl = "https://itunes.apple.com/search";
    // The app's store page; shared when it answers, followed by the package name
    public static String StorePageUrl = "https://play.google.com/store/apps/details?id=";
}
