/*
 * Holds a campaign's description, mission, package name and platform strings read from a nested
 * JSON object. A null object or a missing key leaves the empty defaults in place.
 */
package com.solvatia.aoa_sdk.construct;

import java.io.Serializable;

import org.json.JSONObject;

public class CampaignInfo implements Serializable{

	private String description = "", mission = "", packageName = "",
			platform = "";

	public String getDescription() {
		return description;
	}

	public String getMission() {
		return mission;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPlatform() {
		return platform;
	}

	public void parsing(JSONObject data) {
		if (data != null) {
			description = data.optString("description", "");
			mission = data.optString("mission", "");
			// The JSON key is "package", not "packageName".
			packageName = data.optString("package", "");
			platform = data.optString("platform", "");
		}
	}
}
