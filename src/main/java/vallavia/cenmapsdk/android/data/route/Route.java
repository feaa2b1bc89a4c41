package vallavia.cenmapsdk.android.data.route;

import java.util.ArrayList;

/**
 * The constructor sets nothing, so steps, start and end start out null.
 */
public class Route {
	private int count;
	private PointHolder start;
	private PointHolder end;
	private ArrayList steps;

	public Route() {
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
