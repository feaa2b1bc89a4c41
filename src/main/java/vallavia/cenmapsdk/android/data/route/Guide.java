/*
 * Collects Trip objects in order under a name and an int level, with setters only.
 */
package vallavia.cenmapsdk.android.data.route;

import java.util.ArrayList;

public class Guide {

	public void setLevel(int level) {
		this.level = level;
	}

	public void addStep(Trip step) {
		this.steps.add(step);
	}

	public void setName(String name) {
		this.name = name;
	}

	private String name;
	private int level;
	private ArrayList steps;

	/**
	 * The list exists from construction, so addStep works with no prior setup.
	 */
	public Guide() {
		this.steps = new ArrayList();
	}
}
