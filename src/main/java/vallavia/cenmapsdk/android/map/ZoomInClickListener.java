/*
 * Click handler that zooms the bound map view out by calling its zoomOut method.
 */
package vallavia.cenmapsdk.android.map;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {

    final CNMKMapView mapView;

    ZoomInClickListener(CNMKMapView cnmkmapview) {
        mapView = cnmkmapview;
    }

    @Override
    public void onClick(View view) {
        mapView.zoomOut();
    }
}
