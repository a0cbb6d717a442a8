/*
 * Orders contacts for a sectioned list by their sort letters: equal letters tie, "@" sorts before
 * everything else, "#" sorts after everything else, and any other pair falls back to
 * String.compareTo. For example, "@" against "A" gives -1, "#" against "Z" gives 1, and "B"
 * against "A" is positive.
 */
package com.belleno.walkup.sortlistview;

import android.text.TextUtils;

import com.belleno.walkup.beans.ContactsInfo;

import java.util.Comparator;

public class ContactsComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        // The raw Comparator casts both arguments, so any object that is not a ContactsInfo throws
        // ClassCastException.
        ContactsInfo left = (ContactsInfo) lhs;
        ContactsInfo right = (ContactsInfo) rhs;
        return compareContacts(left, right);
    }

    public int compareContacts(ContactsInfo left, ContactsInfo right) {
        int result;
        if (TextUtils.equals(left.getSortLetters(), right.getSortLetters())) {
            result = 0;
        } else if (TextUtils.equals(left.getSortLetters(), "@") || TextUtils.equals(right.getSortLetters(), "#")) {
            result = -1;
        } else if (TextUtils.equals(left.getSortLetters(), "#") || TextUtils.equals(right.getSortLetters(), "@")) {
            result = 1;
        } else {
            // Reaching this line with a null left sort letter would throw, because compareTo is
            // called on it.
            result = left.getSortLetters().compareTo(right.getSortLetters());
        }
        return result;
    }
}
