/*
 * Holds the title, transaction id and reward quantity read from a JSON object, each defaulting to
 * an empty string.
 */
package com.solvatia.aoa_sdk.construct;

import org.json.JSONObject;

/**
 * Unlike the other data holders in this package, this one does not implement Serializable.
 */
public class RewardInfo {
	
	private String title = "", transactionId = "", rewardQty = "";
	
	public String getTitle() {
		return title;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public String getRewardQty() {
		return rewardQty;
	}
	
	public void parsing(JSONObject data) {
		if (data != null) {
			title = data.optString("title", "");
			transactionId = data.optString("transactionId", "");
			rewardQty = data.optString("rewardQty", "");
		}
	}
}
