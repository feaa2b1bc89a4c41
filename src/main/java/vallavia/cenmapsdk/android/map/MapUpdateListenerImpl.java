/*
 * When a map engine task finishes, runs a deferred action on the map view if its model is ready,
 * then forces a redraw.
 */
package vallavia.cenmapsdk.android.map;

import vallavia.cenmapsdk.android.engine.TaskListener;

class MapUpdateListenerImpl implements TaskListener {

    final CNMKMapView mapView;

    MapUpdateListenerImpl(CNMKMapView cnmkmapview) {
        mapView = cnmkmapview;
    }

    @Override
    public void onFinished() {
        // A pending Message takes precedence: the Runnable runs only when no Message is pending,
        // and a Message with no target handler is dropped.
        if (this.mapView.mapModel.isReady()) {
            if (this.mapView.pendingMessage != null) {
                if (this.mapView.pendingMessage.getTarget() != null) {
                    this.mapView.pendingMessage.getTarget().sendMessage(this.mapView.pendingMessage);
                }
            } else if (this.mapView.pendingRunnable != null) {
                this.mapView.pendingRunnable.run();
            }
        }

        // Runs whether or not the model is ready, so every finished task repaints the map.
        this.mapView.mapWidget.needsRedraw = true;
        this.mapView.invalidate();
    }
}
