/*
 * Relays each search result to every listener held by a ResultHub, and ResultHub.register installs
 * an instance with the session's result dispatcher. Each onResult overload walks hub.listeners by
 * index in insertion order and calls the same overload on each entry, passing the arguments
 * unchanged. The list is read on every call, so entries added after register receive later
 * results, and an empty list makes a call a no-op.
 */
package vallavia.cenmapsdk.android.search;

import vallavia.cenmapsdk.android.data.route.Guide;

class ResultDispatcher implements ResultListener {
	final ResultHub hub;

	/**
	 * Keeps the hub itself rather than a copy of its list.
	 */
	ResultDispatcher(ResultHub h) {
		this.hub = h;
	}

	@Override
	public void onResult(Guide g, int method, boolean b, String s) {
		// The raw list is cast per element, so an entry that is not a ResultListener throws
		// ClassCastException and stops delivery to the entries after it.
		for (int i = 0; i < hub.listeners.size(); i++) {
			((ResultListener) (hub.listeners.get(i))).onResult(g, method, b, s);
		}
	}

	@Override
	public void onResult(RouteList rs, int method, boolean b,
			String requestInfo) {
		for (int i = 0; i < hub.listeners.size(); i++) {
			((ResultListener) (hub.listeners.get(i))).onResult(rs, method, b,
					requestInfo);
		}
	}

	@Override
	public void onResult(RoadInfoList rs, int method, boolean b,
			String requestInfo) {
		for (int i = 0; i < hub.listeners.size(); i++) {
			((ResultListener) (hub.listeners.get(i))).onResult(rs, method, b,
					requestInfo);
		}
	}

	@Override
	public void onResult(PoiInfoList rs, int method, boolean b, String s) {
		for (int i = 0; i < hub.listeners.size(); i++) {
			((ResultListener) (hub.listeners.get(i))).onResult(rs, method, b, s);
		}
	}

	@Override
	public void onResult(CoordinateList c, int method, boolean b, String s) {
		for (int i = 0; i < hub.listeners.size(); i++) {
			((ResultListener) (hub.listeners.get(i))).onResult(c, method, b, s);
		}
	}

	@Override
	public void onResult(AddressInfoList a, int method, boolean b, String s) {
		for (int i = 0; i < hub.listeners.size(); i++) {
			((ResultListener) (hub.listeners.get(i))).onResult(a, method, b, s);
		}
	}

	@Override
	public void onResult(SegmentList s, int method, boolean b, String rs) {
		for (int i = 0; i < hub.listeners.size(); i++) {
			((ResultListener) (hub.listeners.get(i))).onResult(s, method, b, rs);
		}
	}

	@Override
	public void onResult(QueryParams p, int method, boolean b, String s) {
		for (int i = 0; i < hub.listeners.size(); i++) {
			((ResultListener) (hub.listeners.get(i))).onResult(p, method, b, s);
		}
	}

	@Override
	public void onResult(PlaceList p, int method, boolean b, String s) {
		for (int i = 0; i < hub.listeners.size(); i++) {
			((ResultListener) (hub.listeners.get(i))).onResult(p, method, b, s);
		}
	}
}
