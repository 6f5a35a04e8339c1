package com.brivenia.appypie.advertisement.appyjump;

public enum UrlType {

	WEB, OTHER;

	public static UrlType getValue(String string) {

		for (UrlType type : UrlType.values()) {

			if (type.name().equalsIgnoreCase(string)) {
				return type;
			}
		}

		return null;
	}

}
