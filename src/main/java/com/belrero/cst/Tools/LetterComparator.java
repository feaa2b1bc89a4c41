/*
 * Orders CountryEntry objects by sortKey, placing the two marker keys at the ends and otherwise
 * using String.compareTo. Equal keys return 0 before the marker checks, and o1 "#" against o2 "A"
 * returns 1. Because the Comparator is raw, any other object type fails the cast.
 */
package com.belrero.cst.Tools;

import java.util.Comparator;

public class LetterComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareEntries((CountryEntry) arg0, (CountryEntry) arg1);

	}

	// "@" sorts first and "#" sorts last
	public int compareEntries(CountryEntry o1, CountryEntry o2) {
		if (o1.sortKey.equals(o2.sortKey)) {
			return 0;
		} else if (o1.sortKey.equals("@") || o2.sortKey.equals("#")) {
			return -1;
		} else if (o1.sortKey.equals("#") || o2.sortKey.equals("@")) {
			return 1;
		} else {
			return o1.sortKey.compareTo(o2.sortKey);
		}
	}
}
