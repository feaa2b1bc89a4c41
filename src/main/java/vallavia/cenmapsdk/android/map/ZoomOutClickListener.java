/*
 * Click handler that zooms the bound map view in by calling its zoomIn method.
 */
package vallavia.cenmapsdk.android.map;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {

    final CNMKMapView mapView1;

    ZoomOutClickListener(CNMKMapView cnmkmapview) {
        mapView1 = cnmkmapview;
    }

    @Override
    public void onClick(View view) {
        mapView1.zoomIn();
    }
}
