/*
 * The constructor loads the whole address book. It runs one query for ids and display names, then
 * makes eleven further reads through MomlFrameworkUtils for each row, keyed by that id, so the
 * cost of construction grows with the number of contacts.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

/* Every contact of the address book, each read with MomlFrameworkUtils' contact readers */
public class ContactList extends ArrayList<Contact> {
	
	public ContactList(Context context) {
		// Only _ID and DISPLAY_NAME are projected, in that order, so getString(0) is the id and
		// getString(1) is the name; changing the projection breaks the reads below.
		Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
		// A null cursor leaves the list empty instead of failing.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			Contact contact = new Contact();
			contact.id = cursor.getString(0);
			contact.name = cursor.getString(1);
			contact.phoneNumbers = MomlFrameworkUtils.getPhoneNumbers(context, contact.id);
			contact.photo = MomlFrameworkUtils.getContactPhotoBase64(context, contact.id);
			contact.emails = MomlFrameworkUtils.getEmails(context, contact.id);
			contact.group = MomlFrameworkUtils.getGroupName(context, contact.id);
			contact.addresses = MomlFrameworkUtils.getPostalAddresses(context, contact.id);
			contact.organizations = MomlFrameworkUtils.getOrganizations(context, contact.id);
			contact.schedules = MomlFrameworkUtils.getScheduleEvents(context, contact.id);
			contact.messengers = MomlFrameworkUtils.getMessengers(context, contact.id);
			contact.memo = MomlFrameworkUtils.getNote(context, contact.id);
			contact.nickname = MomlFrameworkUtils.getNickname(context, contact.id);
			contact.websites = MomlFrameworkUtils.getWebsites(context, contact.id);
			// Contacts are added in the cursor's order; the sort order passed is null, so the
			// provider decides it.
			add(contact);
		}
		cursor.close();
	}
}
