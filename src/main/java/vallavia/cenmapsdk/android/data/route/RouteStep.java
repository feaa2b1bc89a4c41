/*
 * Holds one route step: its title, text, road, direction and icon strings, its int distance, time
 * and turn type, a point list and a Caption style. The constructor creates the list and the
 * Caption, so getPoints and getStyle return non-null objects that callers fill in place. The other
 * fields stay null or 0 until set.
 */
package vallavia.cenmapsdk.android.data.route;

import java.util.ArrayList;

public class RouteStep {
	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the live list, not a copy; Trip.getStepPoints gathers these lists.
	 */
	public ArrayList getPoints() {
		return this.points;
	}

	public void setTurnType(int turnType) {
		this.turnType = turnType;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getDirection() {
		return direction;
	}

	public void setRoad(String road) {
		this.road = road;
	}

	public Caption getStyle() {
		return style;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getRoad() {
		return road;
	}

	private int distance;
	private String text;
	private String title;
	private int time;
	private int turnType;
	private ArrayList points;
	private String road;
	private String icon;
	private String direction;
	private Caption style;

	public RouteStep() {
		this.style = new Caption();
		this.points = new ArrayList();
	}
}
