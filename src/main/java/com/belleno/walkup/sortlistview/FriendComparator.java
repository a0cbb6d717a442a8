/*
 * Orders FriendInfo rows by sort letter in the same way as the contacts ordering: matching letters
 * give 0, "@" comes first, "#" comes last, and other letters use String.compareTo. So "#" against
 * "@" gives 1, and "@" against "#" gives -1.
 */
package com.belleno.walkup.sortlistview;

import android.text.TextUtils;

import com.belleno.walkup.dao.FriendInfo;

import java.util.Comparator;

public class FriendComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        // Only FriendInfo objects may be passed; the casts throw ClassCastException for anything
        // else.
        FriendInfo left = (FriendInfo) lhs;
        FriendInfo right = (FriendInfo) rhs;
        return compareFriends(left, right);
    }

    public int compareFriends(FriendInfo left, FriendInfo right) {
        int result;
        if (TextUtils.equals(left.getSortLetters(), right.getSortLetters())) {
            result = 0;
        } else if (TextUtils.equals(left.getSortLetters(), "@") || TextUtils.equals(right.getSortLetters(), "#")) {
            result = -1;
        } else if (TextUtils.equals(left.getSortLetters(), "#") || TextUtils.equals(right.getSortLetters(), "@")) {
            result = 1;
        } else {
            // Only reached when neither letter is "@" or "#" and the letters differ, so a null
            // left letter would throw here.
            result = left.getSortLetters().compareTo(right.getSortLetters());
        }
        return result;
    }
}
