/*
 * Holds line drawing defaults: visible, width 6.0, an opaque blue color and a separate alpha. Only
 * the color and the width can be read.
 */
package vallavia.cenmapsdk.android.data.route;

import android.graphics.Color;

public class LineStyle {

	public int getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}

	private boolean visible;
	private float width;
	private int color;
	private int alpha;

	public LineStyle() {
		this.visible = true;
		this.width = 6.0f;
		// Color.rgb yields a fully opaque color; the alpha of 192 (about 75%) is kept apart in the
		// alpha field.
		this.color = Color.rgb(58, 107, 189);
		this.alpha = 192;
	}
}
