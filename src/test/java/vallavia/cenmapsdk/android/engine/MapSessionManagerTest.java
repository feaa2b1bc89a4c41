package vallavia.cenmapsdk.android.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import vallavia.cenmapsdk.android.MapUtils;

/**
 * K1: the app hands its key to the SDK's start and compares the status that comes back with
 * MapUtils.NO_VALUE. The SDK neither sends nor checks the key (the placeholder included): the
 * status it reports is the state of the network, 0 through onTileRemoved when it is up, 3 through
 * onTileAdded when it is down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MapSessionManagerTest {

    private final List<String> heard = new ArrayList<String>();

    @Test
    public void theStartStatusReachesTheListenerAndFollowsTheNetwork() throws Exception {
        MapSessionManager session = MapSessionManager.getOrCreateInstance(RuntimeEnvironment.getApplication());
        MapSessionManager.appContext = RuntimeEnvironment.getApplication();

        assertEquals(0, session.start("YOUR_CENMAP_KEY", listener()));
        awaitStatus();
        assertEquals("[removed " + MapUtils.NO_VALUE + "]", heard.toString());
        session.stop();

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        heard.clear();
        session.start("YOUR_CENMAP_KEY", listener());
        awaitStatus();
        assertEquals("[added 3]", heard.toString());
        session.stop();
    }

    private TileEventListener listener() {
        return new TileEventListener() {
            @Override
            public void onTileAdded(int status) {
                heard.add("added " + status);
            }

            @Override
            public void onTileRemoved(int status) {
                heard.add("removed " + status);
            }
        };
    }

    private void awaitStatus() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; heard.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
