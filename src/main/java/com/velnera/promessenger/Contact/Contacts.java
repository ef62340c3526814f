/*
 * Looks up names and numbers in the device contacts through one ContentResolver taken from the
 * given context. getContactName resolves a single address by phone lookup, isAddressSame compares
 * two numbers, and getAllContacts lists every phone row.
 */
package com.velnera.promessenger.Contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.velnera.promessenger.Models.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Names senders and lists numbers from the phone's contacts (ContactsContract).
 */
public class Contacts {

    private final ContentResolver resolver;

    public Contacts(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * The display name of the contact with that number, else the address itself.
     */
    public String getContactName(String address) {
        // Encoding keeps characters such as '+' or '#' intact as a single path segment of the
        // lookup URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
        try (Cursor c = resolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        }
        // Reached both when the query returns null and when no contact matches, so an unsaved
        // number comes back unchanged.
        return address;
    }

    public boolean isAddressSame(String a, String b) {
        return PhoneNumberUtils.compare(a, b);
    }

    /**
     * Every phone number in the contacts, by name.
     */
    public List<Contact> getAllContacts() {
        List<Contact> list = new ArrayList<>();
        // The query returns one row per phone number, so a contact with two numbers gives two
        // Contact entries. A null cursor gives an empty list.
        try (Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            while (c != null && c.moveToNext()) {
                list.add(new Contact(c.getString(0), c.getString(1)));
            }
        }
        return list;
    }
}
