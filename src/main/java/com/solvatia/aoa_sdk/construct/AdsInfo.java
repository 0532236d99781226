/*
 * Holds one ad entry read from a JSON object. parsing(JSONObject) copies the string fields, each
 * defaulting to an empty string, and hands the nested objects to ImageInfo, CampaignInfo and
 * TargetInfo. Those three are created when the object is, so their getters never return null. The
 * parsing(String) overload sets only the title and clears the campaign id, leaving every other
 * field as it was.
 */
package com.solvatia.aoa_sdk.construct;

import java.io.Serializable;

import org.json.JSONObject;

public class AdsInfo implements Serializable{

	private String campaignId = "", title = "", type = "", rewardQty = "",
			rewardUnit = "", click = "", dailyCap = "", status = "", joinDate = "", weight = "";
	private ImageInfo images = new ImageInfo();
	private CampaignInfo campaignInfo = new CampaignInfo();
	private TargetInfo target = new TargetInfo();

	public String getCampaignId() {
		return campaignId;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getRewardQty() {
		return rewardQty;
	}

	public String getRewardUnit() {
		return rewardUnit;
	}

	public ImageInfo getImages() {
		return images;
	}

	public CampaignInfo getCampaignInfo() {
		return campaignInfo;
	}

	public TargetInfo getTarget() {
		return target;
	}

	public String getClick() {
		return click;
	}

	public String getDailyCap() {
		return dailyCap;
	}
	public String getWeight() {
		return weight;
	}

	public String getStatus() {
		return status;
	}

	public String getJoinDate() {
		return joinDate;
	}

	/**
	 * On a fresh instance every field except the title stays an empty string, because nothing else
	 * is touched here.
	 */
	public void parsing(String title) {
		this.title = title;
		this.campaignId = "";
	}

	/**
	 * A null argument leaves the object unchanged.
	 */
	public void parsing(JSONObject data) {
		if (data != null) {
			campaignId = data.optString("campaignId", "");
			title = data.optString("title", "");
			type = data.optString("type", "");
			rewardQty = data.optString("rewardQty", "");
			rewardUnit = data.optString("rewardUnit", "");
			// optJSONObject yields null when the key is missing or not an object, and the nested
			// parsing then keeps its empty defaults.
			images.parsing(data.optJSONObject("images"));
			campaignInfo.parsing(data.optJSONObject("campaignInfo"));
			target.parsing(data.optJSONObject("target"));
			click = data.optString("click", "");
			// Unlike the other keys, a missing weight becomes "2" rather than an empty string.
			weight = data.optString("weight", "2");
			dailyCap = data.optString("dailyCap", "");
			status = data.optString("status", "");
			joinDate = data.optString("joinDate", "");
		}
	}
}
