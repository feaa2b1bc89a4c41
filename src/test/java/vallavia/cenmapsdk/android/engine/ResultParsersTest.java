package vallavia.cenmapsdk.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.belrero.stub.StubServer;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.data.route.Guide;
import vallavia.cenmapsdk.android.data.route.Route;
import vallavia.cenmapsdk.android.data.route.RouteStep;
import vallavia.cenmapsdk.android.data.route.Trip;
import vallavia.cenmapsdk.android.search.Contact;

/**
 * K3: the SDK's search and route parsers fetch the stand-in's XML answers and turn them into their
 * result objects; a refused request and a failed one come out as errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ResultParsersTest {

    private String service;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
        AndroidSaxParserFactory.install();
    }

    @Before
    public void readServiceAddress() throws Exception {
        MapSessionManager.getOrCreateInstance(RuntimeEnvironment.getApplication());
        Properties conf = new Properties();
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("cnmk_conf.properties");
        conf.load(in);
        in.close();
        service = conf.getProperty("SERVICE_API_URL") + "/gis/IPV6LBS_";
    }

    @Test
    public void aSearchAnswerBecomesAPageOfPlaces() throws Exception {
        SearchParser search = new SearchParser();
        search.request = service + "Search?keyword=" + URLEncoder.encode("停车场", "UTF-8") + "&page=2&pagesize=4";
        search.execute();

        assertFalse(search.errorMessage, search.failed);
        assertEquals(6, search.result.getOffset());
        assertEquals(4, search.result.getPageSize());
        List<?> places = (List<?>) field(search.result, "results");
        assertEquals(2, places.size());
        assertEquals(new GeoPoint(31.19540, 121.43750), ((Contact) places.get(0)).getLocation());
        assertEquals(new GeoPoint(31.23970, 121.50190), ((Contact) places.get(1)).getLocation());
    }

    @Test
    public void aRouteAnswerBecomesATripWithItsLegs() throws Exception {
        RouteXmlParser route = new RouteXmlParser();
        route.requestUrl = service + "Route?start=121.4737,31.2304&end=121.4902,31.2381";
        route.routeSummary = new Route();
        route.endPoint = new GeoPoint(31.2304, 121.4737);
        route.execute();

        assertFalse(route.errorMessage, route.hasError);
        List<?> trips = (List<?>) field(route.response, "steps");
        assertEquals(1, trips.size());
        Trip trip = (Trip) trips.get(0);
        assertEquals("km", trip.getSummary().text);
        assertEquals(2.43f, trip.getSummary().size, 0.01f);
        assertEquals(new GeoPoint(31.2381, 121.4902), trip.getDestination().getPoint());
        List<?> legs = (List<?>) field(trip, "steps");
        assertEquals(2, legs.size());
        assertEquals("延安东路", ((RouteStep) legs.get(0)).getRoad());
        assertEquals("中山东一路", ((RouteStep) legs.get(1)).getRoad());
        List<?> points = (List<?>) trip.getStepPoints().get(1);
        assertEquals(new GeoPoint(31.2304, 121.4902), points.get(0));
        assertEquals(new GeoPoint(31.2381, 121.4902), points.get(1));
    }

    @Test
    public void aRefusedOrFailedRequestIsAnErrorWithItsMessage() throws Exception {
        SearchParser noKeyword = new SearchParser();
        noKeyword.request = service + "Search?keyword=&page=1";
        noKeyword.execute();
        assertTrue(noKeyword.failed);
        assertEquals("关键字不能为空", noKeyword.errorMessage);

        RouteXmlParser nowhere = new RouteXmlParser();
        nowhere.requestUrl = service + "Route?start=121.4737,31.2304&end=121.4737,31.2304";
        nowhere.routeSummary = new Route();
        nowhere.execute();
        assertTrue(nowhere.hasError);
        assertEquals("起点与终点相同", nowhere.errorMessage);

        SearchParser noService = new SearchParser();
        noService.request = service + "Nothing?keyword=x";
        noService.execute();
        assertTrue(noService.failed);
        assertNotNull(noService.errorMessage);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
