package vallavia.cenmapsdk.android.data.route;

import java.util.ArrayList;

/**
 * The constructor creates steps, start and end, so RouteXmlParser can add them to each trip.
 */
public class Route {
	private int count;
	private PointHolder start;
	private PointHolder end;
	private ArrayList steps;

	public Route() {
		this.start = new PointHolder();
		this.end = new PointHolder();
		this.steps = new ArrayList();
	}

	public PointHolder getEnd() {
		return end;
	}

	public int getCount() {
		return this.count;
	}

	public PointHolder getStart() {
		return start;
	}

	public ArrayList getSteps() {
		return steps;
	}
}
