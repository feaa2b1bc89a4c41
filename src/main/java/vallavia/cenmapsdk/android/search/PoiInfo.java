/*
 * Holds one point-of-interest result, with the distance kept as a string and children forming a
 * nested tree of PoiInfo. Only address, distance and children have getters.
 */
package vallavia.cenmapsdk.android.search;

import java.util.ArrayList;

public class PoiInfo {
	private String name;
	private String address;
	private String distance;
	private String phone;
	private String category;
	private String zipCode;
	private ArrayList<PoiInfo> children;

	public void setName(String s) {
		name = s;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Stores the list reference itself, so later changes to that list show through getChildren.
	 */
	public void setChildren(ArrayList<PoiInfo> a) {
		children = a;
	}

	public void setAddress(String s) {
		address = s;
	}

	public String getDistance() {
		return distance;
	}

	public void setPhone(String s) {
		phone = s;
	}

	public ArrayList<PoiInfo> getChildren() {
		return children;
	}

	public void setCategory(String s) {
		category = s;
	}

	public void setDistance(String s) {
		distance = s;
	}

	public void setZipCode(String s) {
		zipCode = s;
	}
}
