/*
 * Holds icon and landscape image strings read from a JSON object, keeping empty strings when the
 * object is null or a key is missing.
 */
package com.solvatia.aoa_sdk.construct;

import java.io.Serializable;

import org.json.JSONObject;

public class ImageInfo implements Serializable{

	private String icon = "", landscape = "";

	public String getIcon() {
		return icon;
	}

	public String getLandscape() {
		return landscape;
	}

	public void parsing(JSONObject data) {
		if (data != null) {
			icon = data.optString("icon", "");
			landscape = data.optString("landscape", "");
		}
	}
}
