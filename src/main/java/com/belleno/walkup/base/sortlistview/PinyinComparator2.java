/*
 * Comparator for sorting friends by sort letter.
 */
package com.belleno.walkup.base.sortlistview;

import com.belleno.walkup.base.bean.FriendsInfo;

import java.util.Comparator;

/**
 * Orders friends by sort letter: "@" first, "#" last, the rest alphabetically.
 */
public class PinyinComparator2 implements Comparator<FriendsInfo> {

	@Override
	public int compare(FriendsInfo o1, FriendsInfo o2) {
		// Two "@" entries, or two "#" entries, compare equal; the next two branches settle every
		// pair that contains "@" or "#".
		if (("@".equals(o1.getSortLetters()) || "#".equals(o1.getSortLetters()))
				&& o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if ("@".equals(o1.getSortLetters()) || "#".equals(o2.getSortLetters())) {
			return -1;
		} else if ("#".equals(o1.getSortLetters()) || "@".equals(o2.getSortLetters())) {
			return 1;
		} else {
			// Plain String.compareTo, so the order follows the UTF-16 values, and uppercase sorts
			// before lowercase.
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
