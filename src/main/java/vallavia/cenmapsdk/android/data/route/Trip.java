/*
 * Groups what one trip carries: int settings such as zoom bounds, level, order, sort, mode, tag
 * and flags, plus origin and destination point holders, segment and step lists, and the Label,
 * Skin, Tooltip and Padding objects. The constructor builds every child object and list, and no
 * setter replaces them. Each getter therefore returns the same non-null object, which callers fill
 * in place.
 */
package vallavia.cenmapsdk.android.data.route;

import java.util.ArrayList;
import java.util.List;

public class Trip {

	public Tooltip getLabel() {
		return label;
	}

	public void setMinZoom(int minZoom) {
		this.minZoom = minZoom;
	}

	public void addStep(RouteStep step) {
		this.steps.add(step);
	}

	public void addSegment(PointHolder segment) {
		this.segments.add(segment);
	}

	public Label getSummary() {
		return summary;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public Skin getStyle() {
		return style;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	public PointHolder getDestination() {
		return destination;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public Padding getPadding() {
		return padding;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Builds a new list whose entries are each step's own point list, in step order, rather than
	 * one flat list; steps with 3 and 5 points give a list of two entries.
	 */
	public ArrayList getStepPoints() {
		ArrayList allPoints = new ArrayList();
		for (int y = 0; y < this.steps.size(); y++) {
			allPoints.add(((RouteStep) this.steps.get(y)).getPoints());
		}

		return allPoints;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public PointHolder getOrigin() {
		return origin;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	private int level;
	private int maxZoom;
	private int minZoom;
	private int order;
	private int sort;
	private int mode;
	private int tag;
	private int flags;
	private Label summary;
	private PointHolder origin;
	private PointHolder destination;
	private ArrayList segments;
	private ArrayList steps;
	private Skin style;
	private Tooltip label;
	private Padding padding;
	private List notes;
	private List tags;

	public Trip() {
		this.summary = new Label();
		this.origin = new PointHolder();
		this.destination = new PointHolder();
		this.segments = new ArrayList();
		this.style = new Skin();
		this.label = new Tooltip();
		this.padding = new Padding();
		this.notes = new ArrayList();
		this.tags = new ArrayList();
		this.steps = new ArrayList();
	}
}
