/*
 * Derives a section letter from text and filters entries by a query. The query's first character
 * picks one of two matching modes. Results keep the input order, and a list-contains check adds
 * each matching entry at most once.
 */
package com.belrero.cst.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountrySearcher {

	PinyinHelper pinyinHelper = PinyinHelper.getInstance();
	String chineseRegex = "[\\u4E00-\\u9FA5]+";


	/**
	 * Null or blank text gives null; otherwise the first trimmed character, uppercased, is
	 * returned if it is A to Z, else "#". For example, " belgium" gives "B" and "9x" gives "#".
	 */
	public String getSectionLetter(String content) {
		String firstLetter = null;

		if (content == null || "".equals(content.trim())) {
			return firstLetter;
		}
		firstLetter = "#";
		content = content.trim().substring(0, 1);
		content = content.toUpperCase(Locale.CHINESE);
		if (content.matches("[A-Z]")) {
			firstLetter = content.toUpperCase(Locale.CHINESE);
		}
		
		return firstLetter;
	}

	public List<CountryEntry> filterCountries(String content, List<CountryEntry> entries) {
		List<CountryEntry> newEntries = new ArrayList<CountryEntry>();
		// Queries starting with a letter, "+" or "/" are matched against digits or the uppercased
		// name; for example, "+44" keeps entries whose digits contain "+44".
		if (content.matches("^([a-z]|[A-Z]|[/+]).*")) {
			content = content.toUpperCase();
			String digitsContent = content.replaceAll("\\-|\\s", "");
			for (CountryEntry entry : entries) {
				if (entry.digits == null || entry.name == null) {
					continue;
				}
				if (entry.digits.contains(digitsContent) || entry.name.toUpperCase().contains(content)) {
					if (!newEntries.contains(entry)) {
						newEntries.add(entry);
					}
				}
			}
		} else {
			// Other queries, including an empty one, match case-insensitively against name, spell
			// without spaces, label and region; an empty query keeps every entry with a name and
			// number.
			for (CountryEntry entry : entries) {
				if (entry.number == null || entry.name == null) {
					continue;
				}
				if (entry.name.toLowerCase(Locale.CHINESE).contains(content.toLowerCase(Locale.CHINESE)) 
						|| entry.spell.toLowerCase(Locale.CHINESE).replace(" ", "").contains(content.toLowerCase(Locale.CHINESE)) 
						|| entry.extra.label.toLowerCase(Locale.CHINESE).contains(content.toLowerCase(Locale.CHINESE)) 
						|| entry.extra.region.toLowerCase(Locale.CHINESE).contains(content.toLowerCase(Locale.CHINESE))) {
					if (!newEntries.contains(entry)) {
						newEntries.add(entry);
					}
				}
			}
		}
		return newEntries;
	}
}
