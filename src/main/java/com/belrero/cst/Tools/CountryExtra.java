/*
 * Extra searchable text for an entry; the empty-string defaults let the searcher lowercase them
 * without null checks.
 */
package com.belrero.cst.Tools;

public class CountryExtra {

	public String label = "";
	public String region = "";
	public String remark = "";

}
