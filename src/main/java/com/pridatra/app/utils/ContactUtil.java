/*
 * Reads every phone row from the contacts provider through the application's ContentResolver and
 * turns each row into a Contact with its space-stripped number and name. Only rows whose number
 * passes StringUtils.isMobileNumber are kept, and the read-contacts permission noted below must be
 * granted for the query.
 */
package com.pridatra.app.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.pridatra.app.BuglyApplication;
import com.pridatra.app.model.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactUtil {

    // 查询联系人数据库 android.permission.READ_CONTACTS
    private static final String[] CONTACT_PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};


    /**
     * getting android contacts
     */
    public static final List<Contact> getContacts() {
        ContentResolver resolver = BuglyApplication.instance.getContentResolver();
        List<Contact> contacts = new ArrayList<Contact>();
        // Rows come from the phone data table, so a person with two mobile numbers yields two
        // Contact entries; a null cursor gives an empty list.
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACT_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String name = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                // Spaces are stripped before the isMobileNumber check. Rows without a usable number
                // are dropped, while name may stay null or empty.
                if (!StringUtils.isEmpty(phoneNumber)) {
                    phoneNumber = phoneNumber.replaceAll(" ", "");
                }
                if (!StringUtils.isEmpty(name)) {
                    name = name.replaceAll(" ", "");
                }

                if (!TextUtils.isEmpty(phoneNumber)){
                    // Numbers failing the mobile check are skipped even when a name is present.
                    if (StringUtils.isMobileNumber(phoneNumber)){
                        contacts.add(new Contact(phoneNumber, name));
                    }
                }
            }
            phoneCursor.close();
        }
        return contacts;
    }


}
