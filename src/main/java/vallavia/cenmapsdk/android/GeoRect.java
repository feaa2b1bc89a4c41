/*
 * Axis-aligned integer rectangle used for overlap tests between map regions.
 */
package vallavia.cenmapsdk.android;

public class GeoRect {
	public int left, right, top, bottom;

	public GeoRect(int lonMin, int lonMax, int latMin, int latMax) {
		// The constructor stores the latitude bounds in left and right, and the longitude bounds
		// in top and bottom.
		this.left = latMin;
		this.right = latMax;
		this.top = lonMin;
		this.bottom = lonMax;
	}

	public boolean contains(GeoRect rect) {
		// Returns true whenever the two rectangles overlap or share an edge on both axes, not only
		// when one encloses the other.
		boolean overlapX = rect.right >= left && rect.left <= right;
		boolean overlapY = rect.top <= bottom && rect.bottom >= top;
		return overlapX && overlapY;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj.getClass() != getClass())
			return false;
		GeoRect p = (GeoRect) obj;
		return (top == p.top) && (bottom == p.bottom) && (left == p.left)
				&& (right == p.right);
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return "GeoRect: Top: " + top + ", Bottom: " + bottom + ", Left: "
				+ left + ", Right: " + right;
	}
}
