/*
 * Enumerates the ad kinds IMAGE, TEXT and VIDEO, plus NO_AD for the case with none.
 */
package com.brivenia.appypie.advertisement.appyjump;

public enum AdType {

	IMAGE, TEXT, VIDEO, NO_AD

}
