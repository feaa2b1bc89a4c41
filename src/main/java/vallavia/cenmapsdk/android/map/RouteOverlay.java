/*
 * Draws a route's polyline under a marker overlay. For each zoom level, it simplifies the Trip's
 * step points, projects them with projectRaw and caches the pixels together with the map center at
 * that moment. Later draws at that zoom reuse the cache, applying the widget scale and shifting
 * the points by how far the center has moved since. Only segments that cross the display bounds
 * are drawn. The shared route marker overlay is then rendered, and the inherited marker drawing
 * runs from zoom level 3 up.
 */
package vallavia.cenmapsdk.android.map;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.DisplayMetrics;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.MapUtils;
import vallavia.cenmapsdk.android.data.route.LineStyle;
import vallavia.cenmapsdk.android.data.route.Trip;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteOverlay extends MarkerOverlay {

    public static int hitCount = 0;
    public static int drawCount = 0;

    private static int stepSize = 1;
    private ArrayList items;
    private Context context;
    private CNMKMapView mapView;
    public Trip routeInfo;
    /**
     * If applyLineStyle has not been called, this is built from a default LineStyle on the first
     * visible segment.
     */
    Paint linePaint;

    /**
     * One ZoomPathCache per zoom level, built on first draw at that level and reused until
     * routeInfo changes.
     */
    private HashMap zoomCache = new HashMap();//所有层级的缓存
    /**
     * The Trip the cache was built for, compared by reference: replacing routeInfo with another
     * object clears all zoom levels, while changing the same Trip in place keeps the old points.
     */
    private Trip zoomCacheTrip;
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    protected static vallavia.cenmapsdk.android.data.route.MarkerOverlay sharedOverlay;

    @Override
    protected OverlayItem createItem(int i) {
        return null;
    }

    public void applyLineStyle(LineStyle lineStyle) {
        linePaint = new Paint();
        linePaint.setStrokeWidth(lineStyle.getWidth());
        linePaint.setColor(lineStyle.getColor());
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // setAlpha after setColor replaces the color's own alpha, so every style draws at alpha
        // 220.
        linePaint.setAlpha(220);
        linePaint.setAntiAlias(true);
    }

    @Override
    public boolean drawAnimated(Canvas canvas, CNMKMapView mapview, boolean flag, long l) {
        MapViewProjection projection = (MapViewProjection)mapview.getProjection();
        // mapView is only assigned here, so onTap needs at least one draw first.
        this.mapView = mapview;

        // The display size comes from the Activity's window when context is set, and otherwise
        // from the system resources; it bounds the visibility test below.
        Activity activity = (Activity)this.context;
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        } else {
            displayMetrics.setTo(Resources.getSystem().getDisplayMetrics());
        }

        int zoomLevel = mapview.getZoomLevel();
        int selection = zoomLevel;

        if (this.routeInfo != null) {
            if (this.routeInfo != this.zoomCacheTrip) {
                this.zoomCache.clear();
                this.zoomCacheTrip = this.routeInfo;
            }

            ArrayList _points = this.routeInfo.getStepPoints();
            if ((_points != null) && _points.size() > 0) {
                // Raw projections depend on the zoom level, so each level keeps its own cache,
                // keyed by the same value as selection and zoomLevel.
                ZoomPathCache cache = (ZoomPathCache)this.zoomCache.get(selection);
                if (cache == null) {
                    cache = new ZoomPathCache(this);

                    int j = _points.size();
                    ArrayList _temp1 = new ArrayList();
                    for(int k = 0; k < j; ++k) {
                        ArrayList _temp0 = (ArrayList)_points.get(k);
                        // Each step is simplified for this zoom into the shared _temp1 list, and
                        // its points are appended in order, so the cache holds one polyline across
                        // all steps.
                        MapUtils.simplifyRoute(_temp0, selection, _temp1);
                        int size1 = _temp1.size();
                        for(int n = 0; n < size1; ++n) {
                            Point buffer1 = new Point();
                            GeoPoint index3 = (GeoPoint)_temp1.get(n);
                            projection.projectRaw(index3,buffer1);
                            cache.points.add(buffer1);
                        }
                    }

                    // The center at build time is the reference for the pan correction applied
                    // when drawing.
                    cache.cachedCenter.setLatitude(mapview.getCenter().getLatitude());
                    cache.cachedCenter.setLongitude(mapview.getCenter().getLongitude());

                    this.zoomCache.put(zoomLevel, cache);
                }
                int arg3 = cache.points.size();
                // A single point forms no segment, so nothing is drawn.
                if (arg3 > 1 ) {
                    Point buffer5 = new Point();
                    Point buffer6 = new Point();
                    Point mapCenter = new Point();
                    Point cachedCenter = new Point();

                    projection.toScreenPoint(mapview.getCenter(), mapCenter);
                    projection.toScreenPoint(cache.cachedCenter, cachedCenter);
                    // dx and dy are the screen distance from the recorded center to the current
                    // one.
                    int dx = mapCenter.x - cachedCenter.x;
                    int dy = mapCenter.y - cachedCenter.y;
                    // Subtracting deltaX adds the widget offset and removes the pan: dx 40 with
                    // offsetX 10 gives deltaX 30, so a cached x of 200 is drawn at 170.
                    int deltaX = dx - mapview.mapWidget.offsetX;
                    int deltaY = dy - mapview.mapWidget.offsetY;

                    buffer5.x = ((Point)cache.points.get(0)).x;
                    buffer5.y = ((Point)cache.points.get(0)).y;
                    // Uses the same rounding scale about the pivot as
                    // MapViewProjection.toScreenPoint.
                    if (this.mapView.mapWidget.scale != 1.0D) {
                        int index8 = (int)(0.5D + (buffer5.x - this.mapView.mapWidget.pivotX) * this.mapView.mapWidget.scale);
                        int index9 = (int)(0.5D + (buffer5.y - this.mapView.mapWidget.pivotY) * this.mapView.mapWidget.scale);
                        buffer5.x = index8 + this.mapView.mapWidget.pivotX;
                        buffer5.y = index9 + this.mapView.mapWidget.pivotY;
                    }
                    buffer5.x -= deltaX;
                    buffer5.y -= deltaY;
                    // segments skipped off screen after the first visible one
                    int missCount = 0;
                    // Set once any segment has been drawn; off-screen segments before that are not
                    // counted, so a route that enters the view from far away is still reached.
                    boolean flag11 = false;
                    int i1 = 1;

                    while(i1 < arg3) {
                        buffer6.x = ((Point)cache.points.get(i1)).x;
                        buffer6.y = ((Point)cache.points.get(i1)).y;

                        if (this.mapView.mapWidget.scale != 1.0D) {
                            int index10 = (int)(0.5D + (buffer6.x - this.mapView.mapWidget.pivotX) * this.mapView.mapWidget.scale);
                            int index11 = (int)(0.5D + (buffer6.y - this.mapView.mapWidget.pivotY) * this.mapView.mapWidget.scale);
                            buffer6.x = index10 + this.mapView.mapWidget.pivotX;
                            buffer6.y = index11 + this.mapView.mapWidget.pivotY;
                        }
                        buffer6.x -= deltaX;
                        buffer6.y -= deltaY;
                        // Tests the segment against the display rectangle, not the view or canvas
                        // size.
                        if (MapUtils.intersectsBounds(buffer5, buffer6, this.displayMetrics.widthPixels, this.displayMetrics.heightPixels)) {
                            if (this.linePaint == null) {
                                this.applyLineStyle(new LineStyle());
                            }
                            canvas.drawLine((float)buffer5.x, (float)buffer5.y, (float)buffer6.x, (float)buffer6.y, this.linePaint);
                            flag11 = true;
                        } else if (flag11) {
                            // The counter is never reset, so the 51st off-screen segment after the
                            // first drawn one ends the loop, and later parts of the route are not
                            // drawn even if they come back into view.
                            ++missCount;
                            if (missCount > 50) {
                                break;
                            }
                        }

                        // The end point becomes the next segment's start, so each cached point is
                        // transformed only once.
                        buffer5.x = buffer6.x;
                        buffer5.y = buffer6.y;
                        ++i1;
                        if (missCount > 50) {
                            break;
                        }
                    }
                }
            }
        }

        // Runs on every pass, including when routeInfo is null or the cache has too few points.
        if (sharedOverlay != null) {
            sharedOverlay.renderMarkers(this.mapView);
        }

        // Below zoom 3, the inherited drawing is skipped and true is returned.
        return zoomLevel >= 3 ? super.drawAnimated(canvas, mapview, flag, l) : true;
    }

    @Override
    public int size() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected boolean onTap(int i) {
        OverlayItem item = getItem(i);
        // Centers the map on the tapped item before the default tap handling, and always reports
        // the tap as handled.
        mapView.getController().setCenter(item.getLocation());
        super.onTap(i);
        return true;
    }


    protected RouteOverlay() {
        super(null);
    }
}
