/*
 * Holds one place result. Its fields are public and start as empty strings and a distance of 0, so
 * they stay non-null unless a setter passes null.
 */
package vallavia.cenmapsdk.android.search;

public class Place {

	public String name = "";
	public String address = "";
	public String city = "";
	public String phone = "";
	public String category = "";
	public double distance = 0;

	public void setName(String s) {
		name = s;
	}

	public void setAddress(String s) {
		address = s;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setPhone(String s) {
		phone = s;
	}

	public void setCategory(String s) {
		category = s;
	}

	public void setDistance(double d) {
		distance = d;
	}
}
