/*
 * Answers contact queries from one fixed contact, id 7, with one mobile number, and changes
 * nothing on insert, update or delete. A query on the phone-numbers URI gets that number only when
 * the first selection argument is "7" and the selection asks for the mobile type. Any other query
 * is treated as a contact lookup matched on the URI's last path segment. A query that does not
 * match gets an empty cursor that still has the expected columns.
 */
package com.dorrilor.in;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/** The phone's contacts as a test holds them: contact 7, "Asha Rao", mobile +91 98765-43210. */
public class FakeContactsProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as ready.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Without selection arguments the phone query returns no rows; when arguments are
            // given, selection must be non-null.
            if (selectionArgs != null && "7".equals(selectionArgs[0])
                    && selection.contains(ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)) {
                phones.addRow(new Object[]{"+91 98765-43210"});
            }
            return phones;
        }
        MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
        // Matches a URI that ends in the contact id, such as a contact URI with the id appended.
        if ("7".equals(uri.getLastPathSegment())) contacts.addRow(new Object[]{"7", "Asha Rao"});
        return contacts;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported, and the write methods below change nothing.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
