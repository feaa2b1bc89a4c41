/*
 * Holds one contact-style search result: name and address text, phone, fax and email, an int kind
 * and a GeoPoint location. It is created empty and filled through setters, with location the only
 * value read back here. QueryParams carries a list of these as its results.
 */
package vallavia.cenmapsdk.android.search;

import vallavia.cenmapsdk.android.GeoPoint;

public class Contact {
	public Contact() {
	}

	private String name;
	private String phone;
	private String address;
	private String city; // 城市
	private String district;
	private String zip;
	private String fax;
	private String email;
	/**
	 * Stays 0 until setKind is called; its values are not interpreted in this class.
	 */
	private int kind;
	private GeoPoint location;

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public GeoPoint getLocation() {
		return location;
	}

	public void setLocation(GeoPoint location) {
		this.location = location;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}
}
