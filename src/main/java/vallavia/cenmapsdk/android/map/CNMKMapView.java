/*
 * Hosts a map inside a ViewGroup, together with zoom controls, a logo image and child views
 * supplied by the caller, and hands map state to the OverlayManager renderer of a MapEngine. Each
 * constructor builds the engine, renderer, drawing view, projection, zoom controls, logo view and
 * update listener, starts the engine, and then reads the screen size from it. When initMapView2 is
 * called, it adds the drawing view and logo, wires up the zoom buttons, and copies the renderer's
 * flags and zoom level. zoomLevel and currentZoom are kept inside the renderer's minZoom..maxZoom,
 * and currentZoom decides which zoom buttons are enabled. Touch, key, trackball and focus events
 * reach the drawing view first and fall back to ViewGroup handling only when it declines them.
 */
package vallavia.cenmapsdk.android.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ZoomControls;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.engine.MapEngine;
import vallavia.cenmapsdk.android.engine.OverlayManager;

import java.io.InputStream;
import java.util.List;

/**
 * A View for viewing a map. Overlays are drawn through the list returned by
 * {@link #getOverlays()}; child views can be anchored to a geographical point
 * or to a screen position with {@link CNMKMapView.LayoutParams}.
 * 
 * @see ZoomControls
 * @see GeoPoint
 * @see Overlay
 * @see MapController
 */

public class CNMKMapView extends ViewGroup {
	/**
	 * These are Gravity bit values and combinations of them. layoutChild matches lp.gravity
	 * against such values exactly, so only the cases it lists shift a child.
	 */
	public static int GRAVITY_NONE = 0;
	public static int CENTER_HORIZONTAL = Gravity.CENTER_HORIZONTAL;
	public static int LEFT = Gravity.LEFT;
	public static int RIGHT = Gravity.RIGHT;
	public static int TOP = Gravity.TOP;
	public static int BOTTOM = Gravity.BOTTOM;
	public static int GRAVITY_DEFAULT = CENTER_HORIZONTAL;
	public static int CENTER_VERTICAL = Gravity.CENTER_VERTICAL;
	public static int CENTER = Gravity.CENTER;
	public static int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
	public static int CENTER_BOTTOM = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
	public static float zoomStep = 0.0f;
	public static int defaultOrientation = 0;

	static int GRAVITY_MIDDLE = 50;
	public static View placeholderView = null;
	/**
	 * Every constructor assigns this field, so it holds the context of the most recently built map
	 * view, shared by all instances. setScale builds the scale bar with it.
	 */
	public static Context appContext = null;

	/**
	 * The layout parameters associated with views placed in a CNMKMapView.
	 * This extension of
	 * {@link android.view.ViewGroup.LayoutParams ViewGroup.LayoutParams} adds
	 * an anchor geography point and an alignment.
	 * 
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * How this view is anchored: to {@link #geoPoint} or to a screen
		 * position.
		 */
		public int anchorType = 1; // 0: geoPoint 1:Screen

		/**
		 * Read only when anchorType is 0. layoutChild then projects it to a screen point.
		 */
		public GeoPoint geoPoint = null;
		/**
		 * With geo anchoring these offsets are added to the projected point. With screen anchoring
		 * they are the absolute left/top position.
		 */
		public int offsetX = 0;
		public int offsetY = 0;
		/**
		 * layoutChild's switch leaves TOP|LEFT unshifted, so the anchor becomes the child's
		 * top-left corner.
		 */
		public int gravity = Gravity.TOP | Gravity.LEFT;

		/**
		 * Used for XML inflation. anchorType keeps its default of 1 and the offsets stay 0, so the
		 * child is laid out at screen position (0,0).
		 */
		public LayoutParams(Context arg0, AttributeSet arg1) {
			super(arg0, arg1);
		}

		/**
		 * Creates a new set of layout parameters with the specified values.
		 * 
		 * @param width
		 *            Width of the view, either {@link #FILL_PARENT},
		 *            {@link #WRAP_CONTENT} or a fixed size in pixels
		 * @param height
		 *            Height, either {@link #FILL_PARENT},
		 *            {@link #WRAP_CONTENT} or a fixed size in pixels
		 * @param geoPoint
		 *            geoPoint to which this view is anchored
		 * @param alignment
		 *            the alignment of this view to the location, a
		 *            {@link Gravity} value
		 */
		public LayoutParams(int width, int height, GeoPoint geoPoint,
				int alignment) {
			// Delegates with zero offsets, which still marks the params as geo-anchored.
			this(width, height, geoPoint, 0, 0, alignment);
		}

		/**
		 * Creates a new set of layout parameters with the specified values.
		 * 
		 * @param width
		 *            Width of the view, either {@link #FILL_PARENT},
		 *            {@link #WRAP_CONTENT} or a fixed size in pixels
		 * @param height
		 *            Height, either {@link #FILL_PARENT},
		 *            {@link #WRAP_CONTENT} or a fixed size in pixels
		 * @param geoPoint
		 *            geoPoint to which this view is anchored
		 * @param offsetX
		 *            screen x offset
		 * @param offsetY
		 *            screen y offset
		 * @param alignment
		 *            the alignment of this view to the location, a
		 *            {@link Gravity} value
		 */
		public LayoutParams(int width, int height, GeoPoint geoPoint,
				int offsetX, int offsetY, int alignment) {
			super(width, height);

			// anchorType 0 is the only value that layoutChildren repositions.
			this.anchorType = 0;
			this.geoPoint = geoPoint;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.gravity = alignment;
		}

		/**
		 * Creates a new set of layout parameters with the specified values.
		 * 
		 * @param width
		 *            Width of the view, either {@link #FILL_PARENT},
		 *            {@link #WRAP_CONTENT} or a fixed size in pixels
		 * @param height
		 *            Height, either {@link #FILL_PARENT},
		 *            {@link #WRAP_CONTENT} or a fixed size in pixels
		 * @param x
		 *            x in screen coordinate
		 * @param y
		 *            y in screen coordinate
		 * @param alignment
		 *            the alignment of this view to the location, a
		 *            {@link Gravity} value
		 */
		public LayoutParams(int width, int height, int x, int y, int alignment) {
			super(width, height);
			// Screen anchoring leaves geoPoint null, and layoutChild uses offsetX/offsetY as the
			// position as they are.
			this.anchorType = 1;
			this.offsetX = x;
			this.offsetY = y;
			this.gravity = alignment;
		}

		/**
		 * Only width and height come from the generic params, so the result is screen-anchored at
		 * (0,0) with TOP|LEFT gravity.
		 */
		public LayoutParams(ViewGroup.LayoutParams arg0) {
			super(arg0);
		}
	}

	public static ViewGroup.LayoutParams createLayoutParams(int width,
			int height, GeoPoint geoPoint, int gravity) {
		// Produces geo-anchored params with zero offsets.
		return new LayoutParams(width, height, geoPoint, gravity);
	}

	private MapController controller;
	private ScaleBarView scaleView;
	/**
	 * zoomLevel is what getZoomLevel reports and what getZoomScale uses. zoomIn and zoomOut change
	 * only currentZoom, so the two differ until setZoomLevel or setZoomLevelInternal assigns both.
	 */
	private int zoomLevel = 12;

	private int currentZoom = 12;
	/**
	 * Starts from the engine's screen size and is later replaced by the bounds from onLayout and
	 * onSizeChanged. It is used to size children and to compute spans.
	 */
	public int width = 0;
	public int height = 0;

	/**
	 * These are copies of the renderer's overlay and label flags. initMapView2 fills them, and
	 * setTraffic/setHotPoint update them.
	 */
	private boolean trafficEnabled = false;
	private boolean hotPointEnabled = false;

	Message pendingMessage = null;
	Runnable pendingRunnable = null;

	private Activity activity = null;

	public boolean scaleVisible = false;

	/**
	 * Lays out child views within a Mapview, only apply to the view with
	 * LayoutParams anchored to a geoPoint.
	 */
	void layoutChildren() {
		// Repositions only geo-anchored children (anchorType 0), so views tied to a GeoPoint can
		// follow the map without a full onLayout. Screen-anchored children keep the positions
		// onLayout gave them.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {

			View view = super.getChildAt(i);
			// The drawing view, zoom controls and logo have fixed positions set in onLayout.
			if (view == logoView || view == zoomControls || view == mapWidget)
				continue;
			ViewGroup.LayoutParams params = view.getLayoutParams();

			if (params instanceof CNMKMapView.LayoutParams) {
				CNMKMapView.LayoutParams lp = (CNMKMapView.LayoutParams) params;
				if (lp.anchorType == 0) {
					layoutChild(view, params);
				}
			}
		}
	}

	private void layoutChild(View child, ViewGroup.LayoutParams params) {
		child.measure(width, height);
		// Each dimension is resolved on its own: FILL_PARENT takes the whole map size,
		// WRAP_CONTENT takes the measured size, and any other value is used as a fixed pixel size.
		int cw = params.width;
		if (params.width == ViewGroup.LayoutParams.FILL_PARENT)
			cw = width;
		else if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT)
			cw = child.getMeasuredWidth();

		int ch = params.height;
		if (params.height == ViewGroup.LayoutParams.FILL_PARENT)
			ch = height;
		else if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT)
			ch = child.getMeasuredHeight();
		// Children whose params are not CNMKMapView.LayoutParams are laid out at the top-left
		// corner at their resolved size.
		if (checkLayoutParams(params)) {
			LayoutParams lp = (LayoutParams) params;
			int left = lp.offsetX, top = lp.offsetY;
			// The GeoPoint's screen point plus the offsets gives the anchor. For example, a point
			// at (200,300) with offsets (0,-10) gives left 200 and top 290.
			if (lp.anchorType == 0 && lp.geoPoint != null) {
				Point pt = getProjection().toScreenPoint(lp.geoPoint, null);
				left = pt.x + lp.offsetX;
				top = pt.y + lp.offsetY;

			}
			// Gravity moves the box so the right chosen point of the child lands on the anchor.
			// For example, CENTER_BOTTOM with a 40x60 child at anchor (200,290) gives top 230 and
			// left 180, so the box spans 180..220 and 230..290. Values that are not listed, such
			// as TOP|RIGHT, leave the anchor as the top-left corner.
			switch (lp.gravity) {
			case Gravity.LEFT: {
				break;
			}
			case Gravity.RIGHT: {
				left = left - cw;
				break;
			}
			case Gravity.TOP: {
				break;
			}
			case Gravity.BOTTOM: {
				top = top - ch;
				break;
			}
			case Gravity.NO_GRAVITY: {
				break;
			}
			case Gravity.TOP | Gravity.LEFT: {
				break;
			}
			case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
			{
				top = top - ch;
				left -= cw / 2;
				break;
			}
			case Gravity.CENTER: {
				top = top - ch / 2;
				left = left - cw / 2;
				break;
			}
			case Gravity.CENTER_VERTICAL: {
				top = top - ch / 2;
				break;
			}
			case Gravity.CENTER_HORIZONTAL: {
				left = left - cw / 2;
				break;
			}
			}
			child.layout(left, top, left + cw, top + ch);

		} else {
			child.layout(0, 0, cw, ch);
		}
	}

	private boolean initFromContext(Context context) {
		// The constructors pass their context here, so the map view must be created with an
		// Activity context. Any other Context fails this cast. The activity later supplies the
		// logo asset and the context for inflated layout params.
		this.activity = (Activity) context;

		// These values are only valid until the first layout. onLayout and onSizeChanged overwrite
		// them with the view's real size.
		this.width = this.mapEngine.getScreenWidth();
		this.height = this.mapEngine.getScreenHeight();

		appContext = context;

		return true;
	}

	/**
	 * This is static, so one listener is shared by every map view.
	 */
	private static ZoomListener trafficListener = null;

	public static ZoomListener getTrafficUpdateListener() {
		return trafficListener;
	}

	private void updateZoomControls() {
		boolean canZoomIn = false, canZoomOut = false;

		// For example, with minZoom 3, maxZoom 18 and currentZoom 18, only zoom out stays enabled.
		canZoomOut = currentZoom > mapModel.minZoom;
		canZoomIn = currentZoom < mapModel.maxZoom;

		// Enable or disable zoom controls
		zoomControls.setIsZoomOutEnabled(canZoomOut);
		zoomControls.setIsZoomInEnabled(canZoomIn);
	}

	public static void setTrafficUpdateListener(ZoomListener listener) {
		trafficListener = listener;
	}

	void setZoomLevelInternal(final int zoomLevel) {
		// Unlike setZoomLevel, this neither clamps the value nor passes it to the renderer. It
		// only syncs both fields and the buttons.
		this.zoomLevel = zoomLevel;
		this.currentZoom = this.zoomLevel;

		updateZoomControls();

	}

	void scrollMapBy(final int dx, final int dy) {
		mapModel.panBy(dx, dy);

	}

	protected void dispatchTouch(View v, MotionEvent e) {

		// The listener receives this map view as its source whatever v is. Without a listener the
		// event is only printed to standard output.
		if (this.onTouchListener != null) {
			this.onTouchListener.onTouch(this, e);
		} else {
			System.out.println("mMapView mOnTouchListener 为空");
		}

	}

	void setMapCenter(GeoPoint point) {
		// The center is set immediately. animateTo uses the renderer's setCenter instead.
		mapModel.setCenterImmediate(point);

	}

	public void animateTo(GeoPoint point, Message message, Runnable r) {
		// The requested center goes to the renderer, and the message and runnable are stored in
		// the pending fields before the redraw.
		mapModel.setCenter(point);

		this.pendingMessage = message;
		this.pendingRunnable = r;

		invalidate();
	}

	MapDrawView mapWidget;
	MapViewProjection projection;
	private ZoomControls zoomControls;
	private ImageView logoView;
	private View.OnTouchListener onTouchListener = null;
	/**
	 * These flags record which built-in views were children at detach time, so onAttachedToWindow
	 * adds back only those.
	 */
	private boolean reattachMap = false;
	private boolean reattachZoom = false;
	private boolean reattachLogo = false;

	boolean initMapView2() {

		// The drawing view is added first, so every child added later is drawn above it. The zoom
		// controls are measured with unspecified specs to give them an initial measured size.
		this.controller = new MapController(this);
		this.addView(this.mapWidget);
		this.zoomControls
				.setOnZoomOutClickListener(new ZoomInClickListener(this));
		this.zoomControls
				.setOnZoomInClickListener(new ZoomOutClickListener(this));
		// zooms
		this.zoomControls.setFocusable(true);
		this.zoomControls.setVisibility(View.VISIBLE);
		this.zoomControls.measure(0, 0);

		// The logo is read from the activity's assets. If opening or decoding fails, the error is
		// logged and the view carries on without a logo.
		try {// 添加logo 部分

			InputStream ims = this.activity.getAssets()
					.open("vallavia_logo.png");
			Bitmap logoBm = BitmapFactory.decodeStream(ims);
			ims.close();
			// decodeStream returns null for data it cannot decode. In that case the logo view is
			// never added.
			if (logoBm != null) {
				logoView.setImageBitmap(logoBm);
				logoView.setVisibility(View.VISIBLE);

				logoView.measure(0, 0);
				logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				addView(logoView);

			}
		} catch (Exception e) {

			Log.d("CNMapView()", "initMapView() error!");
			Log.d("CNMapView()", e.getMessage());
		}

		this.mapWidget.setFocusable(true);
		this.mapWidget.setFocusableInTouchMode(true);

		// The renderer is fetched again and given the update listener. The traffic, label and zoom
		// state are then copied from it, so this view matches whatever state the engine already
		// holds.
		this.mapModel = mapEngine.getRenderer();
		this.mapModel.setListener(this.mapListener);
		this.trafficEnabled = this.mapModel.isOverlayEnabled();
		this.hotPointEnabled = this.mapModel.isLabelEnabled();
		this.zoomLevel = this.mapModel.getZoomLevel();
		this.currentZoom = this.zoomLevel;

		return true;
	}

	void clearOverlays() {
		List<Overlay> overlayList = this.getOverlays();
		// Each MyLocationOverlay has disableLocation called before the whole list is emptied.
		for (int i = overlayList.size() - 1; i >= 0; --i) {
			final Overlay overlay = (Overlay) overlayList.get(i);

			if (overlay instanceof MyLocationOverlay) {
				((MyLocationOverlay) overlay).disableLocation();
			}
		}

		overlayList.clear();

	}

	public boolean setZoomLevel(int newZoomLevel) {
		int clampedZoom;
		// For example, with minZoom 3 and maxZoom 18, a request for 20 becomes 18 and a request
		// for 1 becomes 3. The method returns true even when the clamped level equals the current
		// one.
		if (newZoomLevel < this.mapModel.minZoom)
			clampedZoom = this.mapModel.minZoom;
		else if (newZoomLevel > this.mapModel.maxZoom)
			clampedZoom = this.mapModel.maxZoom;
		else
			clampedZoom = newZoomLevel;
		// The renderer and the buttons are touched only when the clamped level differs from
		// zoomLevel.
		if (this.zoomLevel != clampedZoom) {
			this.zoomLevel = clampedZoom;
			this.currentZoom = clampedZoom;

			this.mapModel.setZoomLevel(clampedZoom);
			updateZoomControls();
		}

		return true;
	}

	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// ViewGroup's addView converts params that fail this check through generateLayoutParams,
		// so plain ViewGroup params become screen-anchored params at (0,0).
		return p instanceof LayoutParams;
	}

	public void computeScroll() {
		super.computeScroll();

	}

	boolean zoomIn() {
		boolean canZoomIn = false;
		// Only currentZoom is stepped here, and the drawing view is asked to animate a +1 scale.
		// It returns false without doing anything at maxZoom.
		if (currentZoom < mapModel.maxZoom) {
			canZoomIn = true;
			currentZoom++;
			this.mapWidget.animateZoom(1, 0, 0);
			updateZoomControls();

		}

		return canZoomIn;
	}

	boolean zoomOut() {
		boolean canZoomOut = false;
		// This mirrors zoomIn: currentZoom is stepped down with a -1 animation, and it returns
		// false at minZoom.
		if (currentZoom > mapModel.minZoom) {
			currentZoom--;
			this.mapWidget.animateZoom(-1, 0, 0);
			canZoomOut = true;
			updateZoomControls();
		}

		return canZoomOut;
	}

	boolean isZooming() {
		// A scale other than 1 on the drawing view means a zoom animation is in progress.
		return mapWidget.scale != 1;
	}

	double getZoomScale() {
		// The result is a power of two that grows as the view zooms out. For example, maxZoom 18
		// with zoomLevel 15 gives 2^3 = 8.
		return Math.pow(2, mapModel.maxZoom - zoomLevel);
	}

	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {

		return super.generateDefaultLayoutParams();
	}

	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet paramAttributeSet) {

		// Inflated children get params built from the activity, which is screen-anchored at (0,0).
		return new LayoutParams(this.activity, paramAttributeSet);
	}

	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {

		return new LayoutParams(p);
	}

	public GeoPoint getCenter() {
		return mapModel.getCenter();
	}

	public MapController getController() {
		return this.controller;
	}

	public int getLatitudeSpan() {
		// The latitude span comes from the absolute difference between the geo points of the
		// top-left and bottom-right pixels, in GeoPoint's integer units.
		MapViewProjection projection = ((MapViewProjection) getProjection());
		GeoPoint p1 = projection.toGeoPoint(0, 0);
		GeoPoint p2 = projection.toGeoPoint(this.width - 1, this.height - 1);
		return Math.abs(p1.getLatitude() - p2.getLatitude());
	}

	public int getLongitudeSpan() {
		// The same two corner pixels give the longitude span.
		MapViewProjection projection = ((MapViewProjection) getProjection());
		GeoPoint p1 = projection.toGeoPoint(0, 0);
		GeoPoint p2 = projection.toGeoPoint(this.width - 1, this.height - 1);
		return Math.abs(p2.getLongitude() - p1.getLongitude());
	}

	public CNMKMapView(Context context) {
		super(context);
		// The engine must exist before its renderer is fetched. The engine is started before
		// initFromContext reads the screen size from it.
		this.mapEngine = new MapEngine(this);
		this.mapModel = mapEngine.getRenderer();
		this.mapWidget = new MapDrawView(this.getContext(), this);
		this.projection = new MapViewProjection(this);
		this.zoomControls = new ZoomControls(this.getContext());
		this.logoView = new ImageView(this.getContext());
		this.mapListener = new MapUpdateListenerImpl(this);
		mapEngine.start();
		mapEngine.startOnce();

		this.initFromContext(context);
		CNMKMapView.appContext = context;

	}

	/**
	 * Follows the same construction sequence and is used when the view is inflated from XML.
	 */
	public CNMKMapView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.mapEngine = new MapEngine(this);
		this.mapModel = mapEngine.getRenderer();
		this.mapWidget = new MapDrawView(this.getContext(), this);
		this.projection = new MapViewProjection(this);
		this.zoomControls = new ZoomControls(this.getContext());
		this.logoView = new ImageView(this.getContext());
		this.mapListener = new MapUpdateListenerImpl(this);
		mapEngine.start();
		mapEngine.startOnce();

		this.initFromContext(paramContext);
		CNMKMapView.appContext = paramContext;
	}

	/**
	 * Follows the same construction sequence, with a default style attribute passed to ViewGroup.
	 */
	public CNMKMapView(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		this.mapEngine = new MapEngine(this);
		this.mapModel = mapEngine.getRenderer();
		this.mapWidget = new MapDrawView(this.getContext(), this);
		this.projection = new MapViewProjection(this);
		this.zoomControls = new ZoomControls(this.getContext());
		this.logoView = new ImageView(this.getContext());
		this.mapListener = new MapUpdateListenerImpl(this);
		this.mapEngine.start();
		this.mapEngine.startOnce();

		this.initFromContext(paramContext);
		CNMKMapView.appContext = paramContext;
	}

	public MapDrawView getMap() {
		return this.mapWidget;
	}

	public int getMaxZoomLevel() {
		return mapModel.maxZoom;
	}

	public final List getOverlays() {
		// The overlay list belongs to the drawing view, which is the same list clearOverlays
		// empties.
		return this.mapWidget.getOverlays();
	}

	public MapProjection getProjection() {
		return this.projection;
	}

	public View getZoomControls() {
		return this.zoomControls;
	}

	public int getZoomLevel() {
		return this.zoomLevel;
	}

	@Override
	public void invalidate() {
		super.invalidate();
		// Besides scheduling a redraw, each call pushes the renderer's current center back to it
		// through setCenterImmediate. animateTo calls this right after setCenter.
		setMapCenter(getCenter());
	}

	protected void onDetachedFromWindow() {
		// The map, zoom controls and logo are detached when the view leaves the window and
		// added back when it is attached again.
		this.reattachMap = this.mapWidget.getParent() == this;
		this.reattachZoom = this.zoomControls.getParent() == this;
		this.reattachLogo = this.logoView.getParent() == this;
		this.removeView(this.zoomControls);
		this.removeView(this.mapWidget);
		this.removeView(this.logoView);
		super.onDetachedFromWindow();
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The drawing view returns at index 0 so it stays beneath the other children. The flags
		// are reset so a later attach with no detach adds nothing.
		if (this.reattachMap)
			this.addView(this.mapWidget, 0);
		if (this.reattachZoom)
			this.addView(this.zoomControls);
		if (this.reattachLogo)
			this.addView(this.logoView);
		this.reattachMap = false;
		this.reattachZoom = false;
		this.reattachLogo = false;
	}

	protected void onDraw(Canvas canvas) {
		// If the scale bar has lost its parent, it is added back here with full-size,
		// screen-anchored params at (0,0) with gravity 0.
		CNMKMapView.LayoutParams lp = new LayoutParams(width, height, 0, 0, 0);
		if (this.scaleView != null && this.scaleView.getParent() == null)
			this.addView(this.scaleView, lp);
		super.onDraw(canvas);

	}

	public void onFocusChanged(boolean paramBoolean, int paramInt,
			Rect paramRect) {
		// The drawing view sees the focus change before the ViewGroup does.
		this.mapWidget.onFocusChanged(paramBoolean, paramInt, paramRect);
		super.onFocusChanged(paramBoolean, paramInt, paramRect);
	}

	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// A key is handled by ViewGroup only if the drawing view returns false for it.
		if (this.mapWidget.onKeyDown(paramInt, paramKeyEvent))
			return true;

		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
		if (this.mapWidget.onKeyUp(paramInt, paramKeyEvent))
			return true;
		return super.onKeyUp(paramInt, paramKeyEvent);
	}

	public void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
			int paramInt3, int paramInt4) {
		// The size is taken from the new bounds before any built-in view is placed.
		this.width = paramInt3 - paramInt1;
		this.height = paramInt4 - paramInt2;
		{
			// map fills the whole view
			this.mapWidget.setLayoutParams(new ViewGroup.LayoutParams(
					this.width, this.height));
			this.mapWidget.setVisibility(View.VISIBLE);
			this.mapWidget.layout(0, 0, this.width, this.height);

			// zoom controls at the bottom right
			this.zoomControls.setLayoutParams(new ViewGroup.LayoutParams(
					this.width, this.height));
			this.zoomControls.setVisibility(View.VISIBLE);
			this.zoomControls.measure(paramInt3 - paramInt1, paramInt4
					- paramInt2);
			int nZoomWidth = this.zoomControls.getMeasuredWidth();
			int nZoomHeight = this.zoomControls.getMeasuredHeight();
			// The zoom controls sit 10 px from the right edge and 5 px above the bottom. For
			// example, a 480x800 view with 100x50 controls places them at left 370, top 745, right
			// 470, bottom 795.
			this.zoomControls.layout(this.width - 10 - nZoomWidth, paramInt4 - 5
					- nZoomHeight - paramInt2, this.width - 10, paramInt4 - 5
					- paramInt2);
			// logo at the bottom left
			this.logoView.setLayoutParams(new ViewGroup.LayoutParams(
					this.width, this.height));
			logoView.setVisibility(View.VISIBLE);
			logoView.measure(width, height);
			int nLogoWidth = this.logoView.getMeasuredWidth();
			int nLogoHeight = this.logoView.getMeasuredHeight();
			
			// The logo is made at least as tall as the zoom controls, and both share a bottom
			// edge. For example, a 30 px logo next to 50 px controls is laid out from 745 to 795
			// in an 800 px view.
			nLogoHeight = nZoomHeight>nLogoHeight?nZoomHeight:nLogoHeight;
			
			logoView.layout(10, paramInt4 - 5 - nLogoHeight
					- paramInt2, 10 + nLogoWidth, paramInt4 - 5
					- paramInt2);
			
		
			// Unlike layoutChildren, this places every other child, whether geo-anchored,
			// screen-anchored or using foreign params.
			int count = getChildCount();
			for (int i = 0; i < count; i++) {

				View view = super.getChildAt(i);
				if (view == this.logoView || view == this.zoomControls
						|| view == this.mapWidget)
					continue;
				ViewGroup.LayoutParams params = view.getLayoutParams();

				layoutChild(view, params);
			}
		}
	}

	protected void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt1, paramInt2);
	}

	protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4) {
		super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
		// This keeps width and height current before the next onLayout runs.
		this.width = paramInt1;
		this.height = paramInt2;

	}

	public void onWindowFocusChanged(boolean paramBoolean) {
		super.onWindowFocusChanged(paramBoolean);
	}

	public void scrollBy(int xPixels, int yPixels) {
		// This overrides View scrolling, so the map pans instead of the view's content. A (0,0)
		// request is ignored.
		if ((xPixels != 0) || (yPixels != 0))
			scrollMapBy(xPixels, yPixels);
	}

	public void setBuiltInZoomControls(boolean on) {
		if (on) {
			// Removing before adding keeps exactly one copy, placed last among the children so it
			// draws above the others.
			removeView(zoomControls);
			this.addView(zoomControls);
		} else
			this.removeView(zoomControls);
	}

	public void setDrawOverlayWhenZooming(boolean drawOverlayWhileZooming) {
		// The flag is forwarded unchanged to the drawing view's setPaused.
		this.mapWidget.setPaused(drawOverlayWhileZooming);
	}

	public void setHotPoint(boolean on) {
		// The renderer's label flag is changed, the cached copy is updated, and the renderer
		// refreshes so the change shows.
		this.mapModel.setLabelEnabled(on);
		this.hotPointEnabled = on;
		this.mapEngine.getRenderer().refresh();
	}

	public void setReticleDrawMode(ReticleDrawMode reticleMode) {
		throw new RuntimeException("this feature is not implemented!!");
	}

	public void setSatellite(boolean satellite) {
		throw new RuntimeException("this feature is not implemented!!");
	}

	public void setScale(boolean on) {
		if (on) {
			this.scaleVisible = true;
			// The scale bar is created and added only once, full-size and screen-anchored at
			// (0,0). Later calls only toggle its visibility, and GONE means it takes no layout
			// space.
			if (this.scaleView == null) {
				this.scaleView = new ScaleBarView(this.appContext, this);
				CNMKMapView.LayoutParams lp = new LayoutParams(width, height, 0,
						0, 0);
				this.addView(this.scaleView, lp);
			}
			this.scaleView.setVisibility(View.VISIBLE);
		} else {
			this.scaleVisible = false;
			if (this.scaleView != null)
				this.scaleView.setVisibility(View.GONE);
		}
	}

	public void setStreetView(boolean streetView) {

		throw new RuntimeException("this feature is not implemented!!");
	}

	public void setTraffic(boolean on) {
		// The renderer's overlay flag is toggled, the cached copy is updated, and the renderer
		// refreshes.
		this.mapModel.setOverlayEnabled(on);
		this.trafficEnabled = on;
		this.mapEngine.getRenderer().refresh();
	}

	/**
	 * initMapView2 assigns this field again from the engine's renderer.
	 */
	public OverlayManager mapModel = null;
	public MapEngine mapEngine = null;
	private MapUpdateListenerImpl mapListener;

	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// Touch events reach ViewGroup handling only when the drawing view returns false.
		if (this.mapWidget.onTouchEvent(paramMotionEvent))
			return true;
				
		return super.onTouchEvent(paramMotionEvent);
	}

	public boolean onTrackballEvent(MotionEvent paramMotionEvent) {
		// Trackball events follow the same rule: the drawing view first, then ViewGroup.
		if (this.mapWidget.onTrackballEvent(paramMotionEvent))
			return true;

		return super.onTrackballEvent(paramMotionEvent);
	}

}
