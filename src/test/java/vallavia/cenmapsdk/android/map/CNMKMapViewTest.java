package vallavia.cenmapsdk.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.belrero.stub.GpsStatusLocationManager;
import com.belrero.stub.MapRoutes;
import com.belrero.stub.StubServer;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.engine.MapSessionManager;
import vallavia.cenmapsdk.android.engine.TileEventListener;

/**
 * K2: a map view, set up the way the app's map fragment sets it up, draws the stand-in's tiles
 * around its centre, shows an overlay item that a tap selects, fetches other tiles when zoomed,
 * glides to a new centre, and moves the my-location marker with the fixes of the location device.
 * The stand-in may answer slowly on a loaded machine, so a wait ends when the screen shows what it
 * waits for, or after 90 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xhdpi",
        shadows = GpsStatusLocationManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CNMKMapViewTest {

    private static final GeoPoint PEOPLES_SQUARE = new GeoPoint(31.23053, 121.47379);
    private static final int MARKER = 0xFFD02090;
    /** The middle of assets/icon_my.png. */
    private static final int ME = 0xFF1E64DC;

    /** Hosts the map as the app's map fragment does: setMapView, then initialize. */
    public static class MapFragment extends CNMKMapFragment {
        CNMKMapView mapView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            mapView = new CNMKMapView(getActivity());
            setMapView(mapView);
            initialize();
            mapView.getController().setCenterIfIdle(PEOPLES_SQUARE);
            return mapView;
        }
    }

    private MapSessionManager session;
    private FragmentActivity activity;
    private CNMKMapView mapView;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void showMap() {
        session = MapSessionManager.getOrCreateInstance(RuntimeEnvironment.getApplication());
        // On a device the session and its application live as long as the process; here the
        // session outlives the test that made it, so it is handed this test's application.
        MapSessionManager.appContext = RuntimeEnvironment.getApplication();
        session.start("YOUR_CENMAP_KEY", new TileEventListener() {
            @Override
            public void onTileAdded(int status) {
            }

            @Override
            public void onTileRemoved(int status) {
            }
        });
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MapFragment fragment = new MapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        mapView = fragment.mapView;
    }

    @After
    public void stopSession() {
        session.stop();
    }

    /** One overlay of markers, written the way the app's fault report screen writes its own. */
    static class Markers extends MarkerOverlay {
        private final OverlayItem item;

        Markers(ShapeDrawable marker, OverlayItem item) {
            super(applyDefaultAnchor(marker));
            this.item = item;
            initIndex();
        }

        @Override
        protected OverlayItem createItem(int index) {
            return item;
        }

        @Override
        public int size() {
            return 1;
        }
    }

    @Test
    public void theMapDrawsTheStandInsTilesAroundItsCentre() throws Exception {
        Bitmap screen = waitForTiles(mapView.getZoomLevel());
        save(screen, "mapsdk-centre.png");
        assertEquals(PEOPLES_SQUARE, mapView.getCenter());
    }

    @Test
    public void aMapThatLeavesItsWindowAndComesBackDrawsItsTilesAgain() throws Exception {
        waitForTiles(mapView.getZoomLevel());
        // As the app's fragments do with the view they keep when their view is made again.
        ViewGroup parent = (ViewGroup) mapView.getParent();
        parent.removeView(mapView);
        parent.addView(mapView);
        waitForTiles(mapView.getZoomLevel());
    }

    @Test
    public void anOverlayItemShowsAtItsPointAndATapSelectsIt() throws Exception {
        waitForTiles(mapView.getZoomLevel());
        ShapeDrawable marker = new ShapeDrawable(new OvalShape());
        marker.setIntrinsicWidth(40);
        marker.setIntrinsicHeight(40);
        marker.getPaint().setColor(MARKER);
        OverlayItem item = new OverlayItem(new GeoPoint(31.23300, 121.47800), "人民广场", "");
        Markers overlay = new Markers(marker, item);
        mapView.getOverlays().add(overlay);

        Point point = mapView.getProjection().toScreenPoint(item.getLocation(), null);
        save(waitForColour(point.x, point.y - 20, MARKER), "mapsdk-marker.png");
        assertNull(overlay.getSelectedItem());

        tap(point.x, point.y - 20);
        assertSame(item, overlay.getSelectedItem());
    }

    @Test
    public void zoomingFetchesTheTilesOfTheNewLevelWithinTheLimits() throws Exception {
        int zoom = mapView.getZoomLevel();
        waitForTiles(zoom);

        mapView.getController().zoomBy(zoom + 1);
        assertEquals(zoom + 1, mapView.getZoomLevel());
        waitForTiles(zoom + 1);

        mapView.getController().zoomBy(0);
        assertEquals(3, mapView.getZoomLevel());
        save(waitForTiles(3), "mapsdk-zoom3.png");
        assertEquals(PEOPLES_SQUARE, mapView.getCenter());
    }

    @Test
    public void theLocationDeviceMovesTheMyLocationMarker() throws Exception {
        waitForTiles(mapView.getZoomLevel());
        MyLocationOverlay me = new MyLocationOverlay(activity, mapView);
        mapView.getOverlays().add(me);
        me.enableLocation();
        session.activate();

        LocationClient.deliver(new BDLocation(31.23053, 121.47379, null));
        assertEquals(PEOPLES_SQUARE, me.getPoint());
        Point here = mapView.getProjection().toScreenPoint(PEOPLES_SQUARE, null);
        waitForColour(here.x, here.y, ME);

        GeoPoint tiananmen = new GeoPoint(39.90872, 116.39748);
        LocationClient.deliver(new BDLocation(39.90872, 116.39748, null));
        assertEquals(tiananmen, me.getPoint());
        mapView.getController().setCenterIfIdle(tiananmen);
        waitForTiles(mapView.getZoomLevel());
        Point there = mapView.getProjection().toScreenPoint(tiananmen, null);
        save(waitForColour(there.x, there.y, ME), "mapsdk-mylocation.png");
    }

    @Test
    public void anAnimatedMoveGlidesToItsPointAlongBothAxes() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Point start = mapView.getProjection().toScreenPoint(PEOPLES_SQUARE, null);
        GeoPoint target = mapView.getProjection().toGeoPoint(start.x + 240, start.y + 320);
        mapView.getController().setCenter(target);

        // The first step of the animation comes 250 ms after its start: 100 of the 400 px.
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        for (long end = System.currentTimeMillis() + 90000; mapView.getCenter().equals(PEOPLES_SQUARE); Thread.sleep(5)) {
            assertTrue("the map did not move", System.currentTimeMillis() < end);
            while (!shadowOf(Looper.getMainLooper()).isIdle() && mapView.getCenter().equals(PEOPLES_SQUARE)) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        GeoPoint step = new GeoPoint(mapView.getCenter().getLatitude(), mapView.getCenter().getLongitude());
        assertTrue(step + " is not between " + PEOPLES_SQUARE + " and " + target,
                between(PEOPLES_SQUARE.getLatitude(), step.getLatitude(), target.getLatitude())
                        && between(PEOPLES_SQUARE.getLongitude(), step.getLongitude(), target.getLongitude()));
    }

    private static boolean between(int from, int value, int to) {
        return from < to ? from < value && value < to : to < value && value < from;
    }

    private void tap(int x, int y) {
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the map's pixel at (x, y) has (about) the colour rgb, and returns the screen. */
    private Bitmap waitForColour(int x, int y, int rgb) throws Exception {
        int[] place = new int[2];
        mapView.getLocationInWindow(place);
        Bitmap screen = null;
        for (long end = System.currentTimeMillis() + 90000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            screen = screenshot();
            if (near(screen.getPixel(place[0] + x, place[1] + y), rgb)) {
                return screen;
            }
            Thread.sleep(100);
        }
        save(screen, "mapsdk-timeout.png");
        throw new AssertionError("no colour " + Integer.toHexString(rgb) + " at " + x + "," + y);
    }

    private Bitmap waitForTiles(int zoom) throws Exception {
        int tile = MapRoutes.tileColor(zoom);
        Bitmap screen = null;
        for (long end = System.currentTimeMillis() + 90000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            screen = screenshot();
            if (share(screen, tile) > 0.85) {
                return screen;
            }
            Thread.sleep(100);
        }
        save(screen, "mapsdk-timeout.png");
        throw new AssertionError("no tiles of zoom " + zoom + " drawn; share " + share(screen, tile));
    }

    private Bitmap screenshot() {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The share of the map's pixels that have (about) the colour rgb. */
    private double share(Bitmap screen, int rgb) {
        int[] place = new int[2];
        mapView.getLocationInWindow(place);
        int hits = 0;
        int all = 0;
        for (int y = place[1]; y < place[1] + mapView.getHeight(); y += 7) {
            for (int x = place[0]; x < place[0] + mapView.getWidth(); x += 7) {
                all++;
                if (near(screen.getPixel(x, y), rgb)) {
                    hits++;
                }
            }
        }
        return all == 0 ? 0 : (double) hits / all;
    }

    private static boolean near(int pixel, int rgb) {
        return Math.abs(Color.red(pixel) - Color.red(rgb)) < 12 && Math.abs(Color.green(pixel) - Color.green(rgb)) < 12
                && Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 12;
    }

    private static void save(Bitmap bitmap, String name) throws Exception {
        File file = new File("target/screenshots", name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
