/*
 * Holds one route segment: text fields, an origin GeoPoint, an int level and count, and the
 * segment's GeoPoint list. The fields are public, so setters and direct writes have the same
 * effect; every field starts null or 0.
 */
package vallavia.cenmapsdk.android.search;

import vallavia.cenmapsdk.android.GeoPoint;

import java.util.ArrayList;

public class Segment {
	public Segment() {
	}

	public String name;
	public String type;
	public String description;
	public GeoPoint origin;
	public int level;
	/**
	 * Set independently of points, so it is not tied to points.size().
	 */
	public int count;
	public String code;
	public String title;
	public ArrayList<GeoPoint> points;

	public void setPoints(ArrayList<GeoPoint> p1) {
		points = p1;
	}

	public void setName(String s) {
		name = s;
	}

	public void setType(String s) {
		type = s;
	}

	public void setDescription(String s) {
		description = s;
	}

	public void setOrigin(GeoPoint g) {
		origin = g;
	}

	public void setLevel(int l) {
		level = l;
	}

	public void setCount(int c) {
		count = c;
	}

	public void setCode(String c) {
		code = c;
	}

	public void setTitle(String t) {
		title = t;
	}
}
