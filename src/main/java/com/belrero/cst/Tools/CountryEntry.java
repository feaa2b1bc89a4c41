/*
 * A CountryInfo plus a sortKey set by callers, and extra text used when searching.
 */
package com.belrero.cst.Tools;

public class CountryEntry extends CountryInfo {

	public String sortKey;
	public CountryExtra extra = new CountryExtra();

	public CountryEntry(String name, String number, String spell) {
		super(name, number, spell);
	}
}
