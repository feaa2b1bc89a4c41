/*
 * Wraps the Place results for the PlaceList callback; the list is null until setPlaces.
 */
package vallavia.cenmapsdk.android.search;

import java.util.ArrayList;

public class PlaceList {
	public PlaceList() {
		super();
	}

	private ArrayList<Place> places;

	public void setPlaces(ArrayList<Place> place) {
		places = place;
	}
}
