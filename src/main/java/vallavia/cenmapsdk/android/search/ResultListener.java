/*
 * Callback interface with one onResult overload for each result type. Each overload also receives
 * an int method, a boolean and a String, which this interface does not interpret. Implementers
 * must supply all nine overloads.
 */
package vallavia.cenmapsdk.android.search;

import vallavia.cenmapsdk.android.data.route.Guide;

public interface ResultListener {

	public void onResult(Guide g, int method, boolean b, String s);

	public void onResult(RouteList r, int method, boolean b, String s);

	public void onResult(RoadInfoList r, int method, boolean b, String s);

	public void onResult(PoiInfoList r, int method, boolean b, String s);

	public void onResult(CoordinateList r, int method, boolean b, String s);

	public void onResult(AddressInfoList a, int method, boolean b, String s);

	public void onResult(SegmentList s, int method, boolean b, String rs);

	public void onResult(QueryParams p, int method, boolean b, String s);

	public void onResult(PlaceList p, int method, boolean b, String s);
}
