package com.brivenia.appypie.radioStream.data;

public class Information {
    public static String StreamURL = "";
    public static String RadioName = "";
    // "yes" turns on the album cover lookup
    public static String EnableLastFm = "yes";
}
