package vallavia.cenmapsdk.android.engine;

import vallavia.cenmapsdk.android.GeoPoint;

/**
 * Start and end points with a depth, bound to a RegionLookup owner.
 */
class PathNode {
	GeoPoint start;
	GeoPoint end;
	int depth;
	final RegionLookup owner;

	PathNode(RegionLookup owner) {
		this.owner = owner;
	}
}
