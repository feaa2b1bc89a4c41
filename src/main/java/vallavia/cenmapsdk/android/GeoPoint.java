/*
 * Holds a map position as two integer coordinates. The double constructor builds them from degrees
 * by multiplying by one million and MapConfig.scale, and equality and hashing both come from the
 * two integers.
 */
package vallavia.cenmapsdk.android;

public class GeoPoint {

	public int latitude;
	public int longitude;

	public GeoPoint() {
	}

	public GeoPoint(double latitude, double longitude) {
		// The casts truncate toward zero: with scale 1, 39.9 becomes 39900000.
		this((int) (latitude * 1E6*MapConfig.scale), (int) (longitude * 1E6*MapConfig.scale));
	}

	public GeoPoint(int latitude, int longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLatitude() {
		return this.latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public int getLongitude() {
		return this.longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj.getClass() != getClass())
			return false;
		GeoPoint p = (GeoPoint) obj;
		return (latitude == p.latitude) && (longitude == p.longitude);
	}

	@Override
	public int hashCode() {
		// Hashing the toString text gives equal points equal hashes, because that text contains
		// only the two fields.
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return "GeoPoint: Latitude: " + this.latitude + ", Longitude: "
				+ this.longitude;
	}

}
