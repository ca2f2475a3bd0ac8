package com.dravilix.base.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ContactsUtils  {

	public static final String TAG = "ContactsUtils";
	
	public static class PhoneNumber {
		public String number;
		public String type;
	}
	
	public static class Contact {
		public int id;
		public String name;
		public int indexInPinyinGroup;
		public List<PhoneNumber> phoneNumber;
	}
	public static boolean isMobileNum(String number) {
		number = number.replace("+86", "");
		Pattern p = Pattern.compile("^((13[0-9] {0,1})|(14[0-9] {0,1})|(15[0-9] {0,1})|(17[0-9] {0,1})|(18[0-9] {0,1})|(19[0-9] {0,1}))\\d{4} {0,1}\\d{4}$|^1-\\d{3}-\\d{3}-\\d{4}$");
		return p.matcher(number).matches();
	}
	/**
	 * load all contact name and phone number raw_data, which is not sorted.
	 * Only contacts with at least one number (a mobile one when onlyMobileNumber) are returned.
	 * @param context
	 * @param onlyMobileNumber passed on to the phone number loading.
	 * @return List<Contact> with the contacts loaded so far; empty if failed or no any contact.
	 */
	public static List<Contact> loadAllContacts(Context context, boolean onlyMobileNumber) {
		List<Contact> contactList = new ArrayList<Contact>();
		Cursor contactsCursor = null;
		final String[] CONTACT_INFO = new String[] {
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.HAS_PHONE_NUMBER,
				ContactsContract.Contacts._ID,
		};
		try {
			contactsCursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					CONTACT_INFO, null, null, null);
			while (contactsCursor.moveToNext()) {
				Contact contact = new Contact();
				int index = contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				if (index == -1) continue;
				contact.name = contactsCursor.getString(index);
				index = contactsCursor.getColumnIndex(ContactsContract.Contacts._ID);
				if (index == -1) continue;
				contact.id =  contactsCursor.getInt(index);
				index = contactsCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
				if (index == -1) continue;
				/**
				 * if the contact owns one phone-number or more, we treat it as a valid contact.
				 * if not, we treat it as invalid, skip it.
				 */
				if (contactsCursor.getString(index).compareTo("1") == 0) {
					contact.phoneNumber = loadAllPhoneNumbersForContact(context, contact.id, onlyMobileNumber);
					if (contact.phoneNumber.size() == 0) continue;
					contactList.add(contact);
				}
			}
		} catch (Exception e) {
			// keep the contacts loaded before the failure
		} finally {
			if (contactsCursor != null) contactsCursor.close();
		}
		return contactList;
	}
	public static List<PhoneNumber> loadAllPhoneNumbersForContact(Context context, int contactId, boolean isOnlyMobileNumber) {
		List<PhoneNumber> phoneNumberList = new ArrayList<PhoneNumber>();
		Cursor phoneCursor = null;
		final String[] PHONES_PROJECTION = new String[] {
				Phone.NUMBER,
				Phone.TYPE,
		};
		try {
			phoneCursor = context.getContentResolver().query(Phone.CONTENT_URI,
					PHONES_PROJECTION, Phone.CONTACT_ID + "=?",	new String[] {String.valueOf(contactId)}, null);
			while (phoneCursor.moveToNext()) {
				PhoneNumber phoneNumber = new PhoneNumber();
				int index = phoneCursor.getColumnIndex(Phone.NUMBER);
				if (index == -1) continue;
				phoneNumber.number = phoneCursor.getString(index);
				if (phoneNumber.number == null) continue;
				if (isOnlyMobileNumber && !isMobileNum(phoneNumber.number)) continue;
				index = phoneCursor.getColumnIndex(Phone.TYPE);
				if (index == -1) continue;
				phoneNumber.type = phoneCursor.getString(index);
				/**
				 * a contact may list the same number more than once, so we only count one of them.
				 */
				boolean isExist = false;
				for (PhoneNumber number : phoneNumberList) {
					if (number.number.equals(phoneNumber.number)) {
						isExist = true;
						break;
					}
				}
				if (!isExist) phoneNumberList.add(phoneNumber);
			}
		} catch (Exception e) {
			// keep the numbers loaded before the failure
		} finally {
			if (phoneCursor != null) phoneCursor.close();
		}
		return phoneNumberList;
	}
}
