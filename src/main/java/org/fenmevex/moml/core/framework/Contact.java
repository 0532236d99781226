/*
 * Holds one contact's data. The fields are package-private, so ContactList in the same package
 * fills them directly, while other code reads them through the getters. The JSONArray getters hand
 * out the stored arrays themselves, so a caller who changes one also changes the contact.
 */
package org.fenmevex.moml.core.framework;

import org.json.JSONArray;

/* A contact of the address book, as ContactList reads it */
public class Contact {
	
	/**
	 * The contact's row id, which ContactList uses as the key for every per-contact lookup.
	 */
	String id;
	String name;
	String photo;
	String group;
	String memo;
	String nickname;
	JSONArray phoneNumbers;
	JSONArray emails;
	JSONArray addresses;
	JSONArray organizations;
	JSONArray schedules;
	JSONArray messengers;
	JSONArray websites;
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPhoto() {
		return photo;
	}
	
	public String getGroup() {
		return group;
	}
	
	public String getMemo() {
		return memo;
	}
	
	public String getNickname() {
		return nickname;
	}
	
	public JSONArray getPhoneNumbers() {
		return phoneNumbers;
	}
	
	public JSONArray getEmails() {
		return emails;
	}
	
	public JSONArray getAddresses() {
		return addresses;
	}
	
	public JSONArray getOrganizations() {
		return organizations;
	}
	
	public JSONArray getSchedules() {
		return schedules;
	}
	
	public JSONArray getMessengers() {
		return messengers;
	}
	
	public JSONArray getWebsites() {
		return websites;
	}
}
