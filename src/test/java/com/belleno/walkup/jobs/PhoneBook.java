/*
 * Serves a fixed two-contact address book to code that queries contacts through a ContentResolver.
 * A query on the phone-number URI returns one number, and any other URI returns the contact list.
 * Only query is overridden; the rest comes from ReadOnlyProvider.
 */
package com.belleno.walkup.jobs;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.belleno.walkup.ReadOnlyProvider;

/** The phone's address book with two contacts, ids 1 and 2, each with one number. */
public class PhoneBook extends ReadOnlyProvider {
	private final String firstName, firstNumber, secondName, secondNumber;

	public PhoneBook(String firstName, String firstNumber, String secondName, String secondNumber) {
		this.firstName = firstName;
		this.firstNumber = firstNumber;
		this.secondName = secondName;
		this.secondNumber = secondNumber;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// A prefix match, so the phone URI itself and any path under it count.
		if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
			MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
			// A selection ending in =1 gets the first number. Any other selection, including one
			// for contact 2, gets the second. A null selection throws NullPointerException.
			phones.addRow(new Object[] {selection.endsWith("=1") ? firstNumber : secondNumber});
			return phones;
		}
		MatrixCursor contacts = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI});
		// Ids 1 and 2 are what the phone query's selection suffix is matched against. The photo
		// URIs are null.
		contacts.addRow(new Object[] {1, firstName, null});
		contacts.addRow(new Object[] {2, secondName, null});
		return contacts;
	}
}
