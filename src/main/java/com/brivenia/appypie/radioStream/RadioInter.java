/*
 * Declares one method that takes an artist and a track and returns a String.
 */
package com.brivenia.appypie.radioStream;

public interface RadioInter {
    String RadioInter(String artist, String track);
}
