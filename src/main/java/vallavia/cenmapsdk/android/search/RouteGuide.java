/*
 * Holds one route result: name, type and code strings, a GeoPoint location, start and end names,
 * and the route's GeoPoint path. It is constructed empty and filled through setters; setPoints
 * keeps the given list itself.
 */
package vallavia.cenmapsdk.android.search;

import vallavia.cenmapsdk.android.GeoPoint;

import java.util.ArrayList;

public class RouteGuide {
	public RouteGuide() {
	}

	private String name;
	private String type;
	private String code;
	private GeoPoint location;
	private String startName;
	private String endName;
	private ArrayList<GeoPoint> points;

	public void setName(String s) {
		name = s;
	}

	public void setType(String s) {
		type = s;
	}

	public void setCode(String s) {
		code = s;
	}

	public void setLocation(GeoPoint g) {
		location = g;
	}

	public void setStartName(String s) {
		startName = s;
	}

	public void setEndName(String s) {
		endName = s;
	}

	public void setPoints(ArrayList<GeoPoint> g) {
		points = g;
	}
}
