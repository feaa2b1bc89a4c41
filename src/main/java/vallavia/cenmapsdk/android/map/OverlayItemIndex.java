/*
 * Mirrors a MarkerOverlay's items in position order and resolves taps against them. The
 * constructor asks the overlay for each item once, so later changes to the overlay are not seen
 * until a new index is built. onTap projects the tap and each item to the screen, runs the
 * overlay's hit test on their offset and hands the first hit to the overlay. As a Comparator over
 * Integer positions, it orders items by descending latitude and then ascending longitude, with
 * missing items last.
 */
package vallavia.cenmapsdk.android.map;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import vallavia.cenmapsdk.android.GeoPoint;

import java.util.ArrayList;
import java.util.Comparator;

class OverlayItemIndex implements Comparator {
    private ArrayList indices;
    final MarkerOverlay owner;
    private MarkerOverlay overlay;
    private ArrayList items;

    /**
     * indices always holds 0..size-1, and items keeps a null entry wherever createItem returned
     * null, so both lists follow the overlay's item positions.
     */
    public OverlayItemIndex(MarkerOverlay markeroverlay) {
        this.owner = markeroverlay;
        this.overlay = markeroverlay;
        int i = this.overlay.size();
        this.items = new ArrayList(i);
        this.indices = new ArrayList(i);

        for(int j = 0; j < i; ++j) {
            this.indices.add(Integer.valueOf(j));
            OverlayItem overlayitem = this.overlay.createItem(j);
            this.items.add(overlayitem);
        }
    }

    /**
     * Returns the tap point minus the item's screen point: a tap at (110, 205) on an item at (100,
     * 200) gives (10, 5), which onTap passes to hitTest.
     */
    private Point getItemOffset(OverlayItem overlayitem, MapProjection mapprojection, Point point) {
        GeoPoint geopoint = overlayitem.getLocation();
        Point point1 = mapprojection.toScreenPoint(geopoint, null);
        return new Point(point.x - point1.x, point.y - point1.y);
    }

    public final int size() {
        return this.items.size();
    }

    /**
     * Compares with equals and returns the first matching position, or -1 for null or for an item
     * that is not in the list.
     */
    public final int indexOf(OverlayItem overlayitem) {
        int i = -1;
        if(overlayitem != null) {
            for(int j = 0; j < this.items.size(); ++j) {
                if(overlayitem.equals(this.items.get(j))) {
                    return j;
                }
            }
        }
        return i;
    }

    public int compareItems(Integer integer, Integer integer1) {
        OverlayItem overlayitem = (OverlayItem)this.items.get(integer.intValue());
        OverlayItem overlayitem1 = (OverlayItem)this.items.get(integer1.intValue());
        // A null item sorts after any present one, and two nulls compare equal.
        if(overlayitem == null || overlayitem1 == null) {
            return overlayitem == null ? (overlayitem1 == null ? 0 : 1) : -1;
        }
        GeoPoint geopoint = overlayitem.getLocation();
        GeoPoint geopoint1 = overlayitem1.getLocation();
        int i;
        // Higher latitude comes first, and on equal latitude the smaller longitude comes first, so
        // (40, 10) precedes (30, 10) and (40, 5) precedes (40, 10).
        if(geopoint.getLatitude() > geopoint1.getLatitude()) {
            i = -1;
        } else if(geopoint.getLatitude() >= geopoint1.getLatitude()) {
            if(geopoint.getLongitude() < geopoint1.getLongitude()) {
                i = -1;
            } else if(geopoint.getLongitude() == geopoint1.getLongitude()) {
                i = 0;
            } else {
                i = 1;
            }
        } else {
            i = 1;
        }
        return i;
    }

    public final OverlayItem getItem(int i) {
        return (OverlayItem)this.items.get(i);
    }


    /**
     * Returns the overlay's onTap result for the first item hit, or clears the selection and
     * returns false when no item is hit.
     */
    public final boolean onTap(GeoPoint geopoint, CNMKMapView cnmkmapview) {
        MapProjection mapprojection = cnmkmapview.getProjection();
        Point point = mapprojection.toScreenPoint(geopoint, null);
        int i = -1;

        int j = 0;
        for (int k = this.items.size(); j < k; ++j) {
            OverlayItem overlayitem = (OverlayItem) this.items.get(j);
            // Positions where createItem returned null are skipped but still counted, so the index
            // passed on matches the overlay's numbering.
            if (overlayitem == null) {
                continue;
            }
            Point point1 = this.getItemOffset(overlayitem, mapprojection, point);
            Drawable _marker = overlayitem.marker;
            if (_marker == null) {
                // Items without their own marker are tested against the overlay's default marker.
                _marker = MarkerOverlay.getDefaultMarker(this.overlay);
            }

            // -1 marks a miss; a hit stores the squared distance (offset (3, 4) gives 25), which
            // only serves to pass the check below.
            double noopposition = -1.0D;
            if (this.overlay.hitTest(overlayitem, _marker, point1.x, point1.y)) {
                noopposition = (double) (point1.x * point1.x + point1.y * point1.y);
            }

            // the first item that was hit wins
            if (!(noopposition < 0.0D) && !(noopposition >= Double.MAX_VALUE)) {
                i = j;
                break;
            }
        }

        boolean result;
        if (-1 != i) {
            result = this.overlay.onTap(i);
        } else {
            this.overlay.setSelectedItem((OverlayItem)null);
            result = false;
        }

        return result;
    }

    /**
     * Returns the overlay position stored at slot i of indices.
     */
    public final int getIndex(int i) {
        return ((Integer)this.indices.get(i)).intValue();
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareItems((Integer)obj, (Integer)obj1);
    }
}
