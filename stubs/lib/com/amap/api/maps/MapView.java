package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose served engine is native and cannot
 * load here: the map view. It is plain: no tiles, a solid ground, each marker's own icon at its
 * position around the camera's centre at the camera's zoom (see Projection), and the user's
 * position from the location layer as a dot. A tap on a marker goes to the map's
 * OnMarkerClickListener and, unless that handles it, shows the info window the map's adapter
 * gives; a tap elsewhere goes to its OnMapClickListener.
 */
public class MapView extends FrameLayout {

    private static final int GROUND = 0xFFEDE8DF;
    private static final int ME = 0xFF1E64DC;

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoWindow;
    private Marker infoMarker;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** The location layer ends with the map. */
    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(GROUND);
        for (Marker marker : map.markers) {
            Bitmap icon = icon(marker);
            if (icon != null) {
                canvas.drawBitmap(icon, null, iconBounds(marker), null);
            }
        }
        if (map.myLocation != null) {
            Point me = map.getProjection().toScreenLocation(map.myLocation);
            float density = getResources().getDisplayMetrics().density;
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(me.x, me.y, 11 * density, paint);
            paint.setColor(ME);
            canvas.drawCircle(me.x, me.y, 8 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            tap((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    /** Of the markers under the point, the one whose position is nearest gets the tap (the topmost of equals), else the map. */
    private void tap(int x, int y) {
        hideInfoWindow();
        Marker hit = null;
        double nearest = Double.MAX_VALUE;
        for (Marker marker : map.markers) {
            Rect icon = iconBounds(marker);
            Point at = map.getProjection().toScreenLocation(marker.getPosition());
            if (x >= icon.left && x <= icon.right && y >= icon.top && y <= icon.bottom && Math.hypot(at.x - x, at.y - y) <= nearest) {
                hit = marker;
                nearest = Math.hypot(at.x - x, at.y - y);
            }
        }
        if (hit != null) {
            if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(hit)) {
                showInfoWindow(hit);
            }
            return;
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(new Point(x, y)));
        }
    }

    private void showInfoWindow(Marker marker) {
        if (map.infoWindowAdapter == null) {
            return;
        }
        View window = map.infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            window = map.infoWindowAdapter.getInfoContents(marker);
        }
        if (window != null) {
            infoWindow = window;
            infoMarker = marker;
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
            infoMarker = null;
        }
    }

    /** The info window stands on the top of its marker's icon. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null) {
            Rect icon = iconBounds(infoMarker);
            int width = infoWindow.getMeasuredWidth();
            infoWindow.layout(icon.centerX() - width / 2, icon.top - infoWindow.getMeasuredHeight(),
                    icon.centerX() - width / 2 + width, icon.top);
        }
    }

    private Bitmap icon(Marker marker) {
        MarkerOptions options = marker.getOptions();
        return options.getIcon() == null ? null : options.getIcon().getBitmap(getContext());
    }

    /** Where the marker's icon is drawn: its anchor on the marker's position. */
    private Rect iconBounds(Marker marker) {
        Bitmap icon = icon(marker);
        Point at = map.getProjection().toScreenLocation(marker.getPosition());
        if (icon == null) {
            return new Rect(at.x, at.y, at.x, at.y);
        }
        MarkerOptions options = marker.getOptions();
        int left = at.x - Math.round(options.getAnchorU() * icon.getWidth());
        int top = at.y - Math.round(options.getAnchorV() * icon.getHeight());
        return new Rect(left, top, left + icon.getWidth(), top + icon.getHeight());
    }
}
