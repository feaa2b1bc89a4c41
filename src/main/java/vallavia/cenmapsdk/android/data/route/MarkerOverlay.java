/*
 * Places marker images on a map view. For each marker it projects a geo point to screen pixels and
 * re-adds that marker's ImageView to its AbsoluteLayout at that spot; when hidden is true nothing
 * is touched. The four lists share one index, so images, layouts and points must each hold at
 * least as many entries as params.
 */
package vallavia.cenmapsdk.android.data.route;

import android.graphics.Point;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.ImageView;

import vallavia.cenmapsdk.android.map.CNMKMapView;

import java.util.ArrayList;

public class MarkerOverlay {
	/**
	 * Scratch point reused by every projection in the loop.
	 */
	Point origin = new Point();
	protected ArrayList images;
	protected ArrayList layouts;
	protected ArrayList params;
	protected ArrayList points;
	private boolean hidden;

	public void renderMarkers(CNMKMapView mapView) {
		if (!hidden) {
			for (int t = 0; t < this.params.size(); t++) {
				((AbsoluteLayout) layouts.get(t)).removeAllViews();

				mapView.getProjection().toScreenPoint(
						((PointHolder) this.points.get(t)).getPoint(),
						this.origin);

				((LayoutParams) this.params.get(t)).x = this.origin.x
						- ((ImageView) this.images.get(t)).getDrawable()
								.getIntrinsicWidth() / 2;
				((LayoutParams) this.params.get(t)).y = this.origin.y
						- ((ImageView) this.images.get(t)).getDrawable()
								.getIntrinsicHeight();

				((AbsoluteLayout) layouts.get(t)).addView(
						(ImageView) this.images.get(t),
						(LayoutParams) this.params.get(t));
			}
		}
	}
}
