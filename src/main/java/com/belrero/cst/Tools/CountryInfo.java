/*
 * Holds a name, number and spell; digits is the number with dashes and whitespace removed, for
 * example "+1-242 555" gives "+1242555", and a null number leaves digits null.
 */
package com.belrero.cst.Tools;

public class CountryInfo {
	public String name;
	public String number;
	public String spell;
	public String digits;

	public CountryInfo(String name, String number, String spell) {
		this.name = name;
		this.number = number;
		this.spell = spell;
		if (number != null)
			this.digits = number.replaceAll("\\-|\\s", "");

	}
}
