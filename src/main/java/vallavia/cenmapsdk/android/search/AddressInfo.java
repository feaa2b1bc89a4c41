/*
 * Holds one address search result: a label, a GeoPoint location, and the city, district and street
 * parts, each filled in through its setter.
 */
package vallavia.cenmapsdk.android.search;

import vallavia.cenmapsdk.android.GeoPoint;

public class AddressInfo {
	private String label;
	private GeoPoint location;
	private String city;
	private String district;
	private String street;

	public void setStreet(String s) {
		street = s;
	}

	public void setCity(String s) {
		city = s;
	}

	public void setDistrict(String s) {
		district = s;
	}

	public void setLocation(GeoPoint g) {
		location = g;
	}

	public void setLabel(String l) {
		label = l;
	}
}
