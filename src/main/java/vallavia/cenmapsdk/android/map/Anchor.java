package vallavia.cenmapsdk.android.map;

/**
 * Specifies the anchor to be at a particular point in a marker image.
 * 
 *
 */

enum Anchor {
	/**
	 * Do not move the drawable before drawing it. This Drawable's origin should
	 * therefore already account for the origin being at the center or at the
	 * bottom.
	 */
	NULL,

	/**
	 * Position this Drawable such that it's center is used as the origin for
	 * drawing. This Drawable's defined origin will be overridden.
	 */
	CENTER,

	/**
	 * Position this Drawable such that it's bottom is at the origin, but it's
	 * center horizontally is at x=0. This Drawable's defined origin will be
	 * overriden.
	 */
	CENTER_BOTTOM;
}
