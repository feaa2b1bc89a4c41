/*
 * Holds a request's corner points and level, tied to its owning RegionIndex.
 */
package vallavia.cenmapsdk.android.engine;

import vallavia.cenmapsdk.android.GeoPoint;

class TileRequestBounds
{
final RegionIndex owner;
GeoPoint topLeft;
GeoPoint bottomRight;
int level;
	
TileRequestBounds(RegionIndex owner)
{
	this.owner = owner;
}
}
