package vallavia.cenmapsdk.android.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import vallavia.cenmapsdk.android.GeoPoint;

/**
 * Draws a list of {@link OverlayItem}s and keeps track of the selected item.
 * 
 */
public abstract class MarkerOverlay extends Overlay {

	private Drawable defaultMarker;
	private Drawable shadow;
	private static int anchorState = -1;

	private boolean highlightSelected = true;
	private OverlayItemIndex itemIndex = null;
	private SelectionListener selectionListener = null;
	/**
	 * -1 means no item.
	 */
	private int focusIndex = -1;
	private int selectedIndex = -1;

	/**
	 * @param defaultMarker
	 *            the marker drawn for OverlayItems that have no marker of
	 *            their own
	 */
	public MarkerOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
		// shadow of the default marker
		if (this.defaultMarker != null) {
			this.shadow = new ShadowRenderer().createShadow(this.defaultMarker);
			// anchorState is static and shared by all overlays. applyDefaultAnchor sets it to 1,
			// and this branch runs only when it is 0.
			if (anchorState == 0) {
				applyAnchor(defaultMarker, Anchor.CENTER_BOTTOM);
			}
		}
	}

	/**
	 * Aligns the bottom-center of a drawable with it's origin. Used to apply
	 * the standard anchor to the bottom-center of a default marker.
	 * 
	 * @param markerDrawable
	 *            the Drawable to be aligned
	 */
	protected static Drawable applyDefaultAnchor(Drawable markerDrawable) {
		anchorState = 1;
		return applyAnchor(markerDrawable, Anchor.CENTER_BOTTOM);
	}

	private static Drawable applyAnchor(Drawable markerDrawable, Anchor anchor) {
		Drawable result = null;

		// This returns null for a null drawable or Anchor.NULL, leaving the drawable untouched.
		if (markerDrawable != null && Anchor.NULL != anchor) {
			Rect bounds = markerDrawable.getBounds();
			// An empty bounds rectangle is first replaced by the intrinsic size. Example: a 24x40
			// marker gets dx=12 and dy=-40, so CENTER_BOTTOM gives (-12,-40,12,0) and CENTER gives
			// (-12,-20,12,20).
			if (bounds.height() == 0 || bounds.width() == 0) {
				markerDrawable.setBounds(0, 0,
						markerDrawable.getIntrinsicWidth(),
						markerDrawable.getIntrinsicHeight());
			}

			bounds = markerDrawable.getBounds();
			int dx = bounds.width() / 2;

			int dy = -bounds.height();
			if (anchor == Anchor.CENTER) {
				dy /= 2;
				markerDrawable.setBounds(-dx, dy, dx, -dy);
			} else {
				markerDrawable.setBounds(-dx, dy, dx, 0);
			}

			result = markerDrawable;
		}

		return result;
	}

	static Drawable getDefaultMarker(MarkerOverlay itemizedOverlay) {
		return itemizedOverlay.defaultMarker;
	}

	private void drawItem(Canvas canvas, CNMKMapView mapView, boolean shadow,
			OverlayItem item, int stateBitset) {
		Drawable markerDrawable = item.getDrawableForState(stateBitset);

		// don't draw item if no marker is set
		if (markerDrawable == null && null == defaultMarker) {
			return;
		}

		// The prebuilt shadow applies only when the item uses the default marker. Other markers
		// are passed on together with the shadow flag.
		boolean usingDefaultMarker = (null == markerDrawable)
				|| (null != defaultMarker && markerDrawable
						.equals(defaultMarker));
		if (usingDefaultMarker) {
			if (shadow) {
				markerDrawable = this.shadow;
				this.shadow.setBounds(defaultMarker.copyBounds());
				ShadowRenderer.setShadowBounds(this.shadow, defaultMarker);
			} else {
				markerDrawable = defaultMarker;
			}
		}

		Point point = mapView.getProjection().toScreenPoint(
				item.getLocation(), null);

		if (usingDefaultMarker) {
			drawDrawable(canvas, markerDrawable, point.x, point.y);
		} else {
			drawDrawableWithShadow(canvas, markerDrawable, point.x, point.y,
					shadow);
		}
	}

	/**
	 * レイヤの件数を取得する
	 * 
	 * @return size
	 */
	public abstract int size();

	public final OverlayItem getItem(int position) {
		return itemIndex.getItem(position);
	}

	public OverlayItem getSelectedItem() {
		return (selectedIndex != -1) ? itemIndex.getItem(selectedIndex) : null;
	}

	protected abstract OverlayItem createItem(int position);

	public void setSelectedItem(OverlayItem value) {

		if (value == null || selectedIndex != itemIndex.indexOf(value)) {
			// Clearing notifies the listener with null before selectedIndex is reset. An item not
			// in the index sets selectedIndex to -1 without notifying.
			if (value == null && selectedIndex != -1) {
				// Selection is cleared.
				if (selectionListener != null) {
					selectionListener.onSelectionChanged(this, value);
				}
				selectedIndex = -1;
				return;
			}
			selectedIndex = itemIndex.indexOf(value);
			if (selectedIndex != -1) {
				setFocusIndex(selectedIndex);

				if (selectionListener != null) {
					selectionListener.onSelectionChanged(this, value);
				}
			}
		}

	}

	@Override
	public boolean onTouch(MotionEvent e, CNMKMapView mapView) {

		return false;
	}

	@Override
	public boolean handleKeyUp(int keyCode, KeyEvent event, CNMKMapView mapView) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint p, CNMKMapView mapView) {
		return itemIndex.onTap(p, mapView);
	}

	@Override
	public void drawOverlay(Canvas canvas, CNMKMapView mapView, boolean shadow) {
		final int size = itemIndex.size();

		// The selected item is drawn first, as a shadow pass with state 4, before all the items.
		if (highlightSelected) {
			OverlayItem selectedItem = getSelectedItem();
			if (selectedItem != null) {
				// state 4: the selected item
				drawItem(canvas, mapView, true, selectedItem, 4);
			}
		}
		for (int i = 0; i < size; i++) {
			OverlayItem item = getItem(mapIndex(i));
			if (item == null)
				continue;
			Point p = mapView.getProjection().toScreenPoint(
					item.getLocation(), null);

			int limitLeft = mapView.getLeft();
			int limitRight = mapView.getRight();
			int limitTop = mapView.getTop();
			int limitBottom = mapView.getBottom();
			// The point is shifted by the view's left and top and then compared with its edges, so
			// only points within 0..width by 0..height, edges included, are drawn.
			p.x += limitLeft;
			p.y += limitTop;

			// only draw items inside the map view
			if ((p.x >= limitLeft && p.y >= limitTop)
					&& (p.x <= limitRight && p.y <= limitBottom)) {
				drawItem(canvas, mapView, shadow, item, 0);
			}
		}

	}

	/**
	 * Tests whether a hit lies within the marker's bounds, enlarged by 10
	 * pixels on each side.
	 * 
	 * @param item
	 *            the item to be hit-tested
	 * @param marker
	 *            the drawable to be used for determining the hit boundaries
	 * @param hitX
	 *            the X location of the hit test
	 * @param hitY
	 *            the Y location of the hit test
	 * @return true is this hit is considered to be within the boundary.
	 */
	protected boolean hitTest(OverlayItem item, Drawable marker, int hitX,
			int hitY) {

		// getBounds returns the drawable's own rectangle, so the 10 px enlargement is undone
		// before returning. Without this, every test would grow the marker. Example:
		// (-12,-40,12,0) is tested as (-22,-50,22,10).
		Rect rect = marker.getBounds();

		rect.left -= 10;
		rect.right += 10;
		rect.bottom += 10;
		rect.top -= 10;
		boolean b = rect.contains(hitX, hitY);
		rect.left += 10;
		rect.right -= 10;
		rect.bottom -= 10;
		rect.top += 10;
		return b;
	}

	protected int mapIndex(int i) {
		return itemIndex.getIndex(i);
	}

	protected final void initIndex() {
		// itemIndex stays null until this runs, so getItem, drawOverlay and onTap all need it to
		// have been called.
		itemIndex = new OverlayItemIndex(this);
		focusIndex = -1;
		selectedIndex = -1;
	}

	

	protected boolean onTap(int newIndex) {
		if (newIndex == selectedIndex)
			return false;

		setSelectedItem(getItem(newIndex));
		return false;
	}

	protected void setFocusIndex(int index) {
		this.focusIndex = index;
	}

	@Override
	public boolean onTrackball(MotionEvent aEvent,
			CNMKMapView aMapViewInstance) {
		return false;
	}
}
