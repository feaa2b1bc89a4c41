/*
 * Draws a red scale bar at the bottom left of the map. The zoom level picks one of fifteen label
 * and distance pairs, and the bar length is that distance converted to pixels at the current
 * center latitude. Zoom level 3 maps to the first pair, so only levels 3 to 17 index the arrays
 * and other levels throw. The view starts hidden.
 */
package vallavia.cenmapsdk.android.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.MapConfig;

public class ScaleBarView extends View {
    private String []scaleLabels;
    private CNMKMapView mapView;
    private int []scaleDistances;
    private static double earthRadius;
    private static int minLatitude;
    private static int maxLatitude;
    private static double minLongitude;
    private static double maxLongitude;

    static {
        ScaleBarView.earthRadius = 6.378137E06;
        // Bounds for the center latitude in the map's raw units; clamping keeps the cosine below
        // away from the poles.
        ScaleBarView.minLatitude = -85051128;
        ScaleBarView.maxLatitude = 85051128;
        ScaleBarView.minLongitude = -180.0;
        ScaleBarView.maxLongitude = 180.0;
    }

    public ScaleBarView(Context context, CNMKMapView cnmkmapview) {
        super(context);
        String []temparr = new String[15];
        temparr[0] = "2000km";
        temparr[1] = "1000km";
        temparr[2] = "500km";
        temparr[3] = "200km";
        temparr[4] = "100km";
        temparr[5] = "50km";
        temparr[6] = "20km";
        temparr[7] = "10km";
        temparr[8] = "5km";
        temparr[9] = "2km";
        temparr[10] = "1km";
        temparr[11] = "500m";
        temparr[12] = "200m";
        temparr[13] = "100m";
        temparr[14] = "50m";
        this.scaleLabels = temparr;

        // Each entry equals the length in its matching label, in meters, times 100: "2000km" pairs
        // with 200000000 and "50m" with 5000.
        int[] temparr2 = new int[15];
        temparr2[0] = 200000000;
        temparr2[1] = 100000000;
        temparr2[2] = 50000000;
        temparr2[3] = 20000000;
        temparr2[4] = 10000000;
        temparr2[5] = 5000000;
        temparr2[6] = 2000000;
        temparr2[7] = 1000000;
        temparr2[8] = 500000;
        temparr2[9] = 200000;
        temparr2[10] = 100000;
        temparr2[11] = 50000;
        temparr2[12] = 20000;
        temparr2[13] = 10000;
        temparr2[14] = 5000;
        this.scaleDistances = temparr2;
        this.mapView = cnmkmapview;
        this.setVisibility(View.GONE);
    }

    private static float clamp(float value,  float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    private int getBarLength() {
        GeoPoint mapcenter = this.mapView.getCenter();
        int zoomlevel = this.mapView.getZoomLevel();
        // The clamped latitude is divided by MapConfig.scale times 1000000 and passed through
        // cos(π·value/180), so the result follows the circumference at that latitude and halves
        // with each zoom level.
        double zoomscale = (96.0d * (ScaleBarView.earthRadius * (2.0d * (3.141592653589793d * Math.cos(3.141592653589793d * (((double)ScaleBarView.clamp(((float)mapcenter.latitude), ((float)ScaleBarView.minLatitude), ((float)ScaleBarView.maxLatitude))) / (MapConfig.scale * (1000.0D*1000.0D))) / 180.0d))))) / (0.0254d * (256.0d * MapConfig.scale * Math.pow(2.0d, zoomlevel)));
        // The stored distance divided by zoomscale, times a fixed factor, gives pixels; each level
        // doubles the pixel length of a given distance, which the switch to a shorter distance
        // offsets.
        return (int)((((double)this.scaleDistances[zoomlevel - 3]) / zoomscale) * 37.795275590551185d);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(0xFFFF0000);
        int barlength = this.getBarLength();
        String barstr = this.scaleLabels[this.mapView.getZoomLevel() - 3];
        int pm_bottom = mapView.getHeight() - 30;
        // Centers the label over the bar at about 10 pixels per character: a 100-pixel bar with
        // "500m" gives x = (10 + 100 - 40) / 2 = 35.
        int pm_x = (10 + barlength - barstr.length() * 10) / 2;
        int pm_y = pm_bottom + 14;
        canvas.drawText(barstr, pm_x, pm_y, paint);
        // The bar is a baseline 15 pixels above the view's bottom edge, from x 5 to barlength + 5,
        // with 5-pixel ticks rising at each end.
        pm_x = 5;
        pm_y = pm_bottom + 10;
        canvas.drawLine(((float)pm_x), ((float)pm_y), ((float)pm_x), ((float)(pm_bottom + 15)), paint);
        canvas.drawLine(((float)pm_x), ((float)(pm_bottom + 15)), ((float)(barlength + 5)), ((float)(pm_bottom + 15)), paint);
        canvas.drawLine(((float)(barlength + 4)), ((float)pm_y), ((float)(barlength + 4)), ((float)(pm_bottom + 15)), paint);
    }

}
