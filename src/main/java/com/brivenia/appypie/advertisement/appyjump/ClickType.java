/*
 * Maps a string to WEB or OTHER ignoring case, returning null for any other value, null included.
 */
package com.brivenia.appypie.advertisement.appyjump;

public enum ClickType {

	WEB, OTHER;

	public static ClickType getValue(String string) {

		for (ClickType type : ClickType.values()) {

			if (type.name().equalsIgnoreCase(string)) {
				return type;
			}
		}

		return null;
	}

}
