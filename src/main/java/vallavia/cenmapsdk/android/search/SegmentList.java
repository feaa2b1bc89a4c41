/*
 * Wraps the Segment results for the SegmentList callback; the list is null until setSegments.
 */
package vallavia.cenmapsdk.android.search;

import java.util.ArrayList;

public class SegmentList {
	private ArrayList<Segment> segments;

	public void setSegments(ArrayList<Segment> s) {
		segments = s;
	}
}
