/*
 * Holds target age and sex strings read from a JSON object. A null object or a missing key leaves
 * them empty.
 */
package com.solvatia.aoa_sdk.construct;

import java.io.Serializable;

import org.json.JSONObject;

public class TargetInfo implements Serializable{

	private String age = "", sex = "";

	public String getAge() {
		return age;
	}

	public String getSex() {
		return sex;
	}

	public void parsing(JSONObject data) {
		if (data != null) {
			age = data.optString("age", "");
			sex = data.optString("sex", "");
		}
	}
}
