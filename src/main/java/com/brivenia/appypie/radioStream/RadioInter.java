package com.brivenia.appypie.radioStream;

public interface RadioInter {
    String RadioInter(String str1, String str2);
}
