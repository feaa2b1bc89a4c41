package com.belrero.cst.maps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.belrero.bean.Item;
import com.belrero.cst.CCTVActivity;
import com.belrero.cst.LikeCCTVActivity;
import com.belrero.cst.LikeVmsActivity;
import com.belrero.cst.MyRoute_ShowActivity;
import com.belrero.cst.AppTest;
import com.belrero.cst.R;
import com.belrero.cst.SimpleMapActivity;
import com.belrero.cst.VmsActivity;
import com.belrero.fragments.OptimalCCTVGridViewFragment;
import com.belrero.stub.StubServer;

import java.lang.reflect.Field;
import java.util.List;

/** The picture grids: cameras near the user and by road, favourites, boards, road images and a route's cameras. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class CameraScreensTest extends AppTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @SuppressWarnings("unchecked")
    static List<Item> shown(Object screen, String field) throws Exception {
        Field grid = screen.getClass().getDeclaredField(field);
        grid.setAccessible(true);
        Field items = OptimalCCTVGridViewFragment.class.getDeclaredField("items");
        items.setAccessible(true);
        return (List<Item>) items.get(grid.get(screen));
    }

    @Test
    public void nearbyCamerasComeNearestFirstAndARoadShowsItsOwn() throws Exception {
        Screens.deviceAt(28.1962, 112.9852);
        final CCTVActivity screen = Robolectric.setupActivity(CCTVActivity.class);
        Screens.waitUntil(() -> shown(screen, "gridFragment").size() == 12);
        assertEquals("C101", shown(screen, "gridFragment").get(0).getKey());

        ListView roads = (ListView) screen.findViewById(R.id.lvRoads);
        roads.performItemClick(null, 1, 1);
        Screens.waitUntil(() -> shown(screen, "gridFragment").size() == 3);
        assertEquals("五一大道与芙蓉路口", shown(screen, "gridFragment").get(0).getTitle());
    }

    @Test
    public void theBoardsOfTheFirstRoadShow() throws Exception {
        final VmsActivity screen = Robolectric.setupActivity(VmsActivity.class);
        Screens.waitUntil(() -> shown(screen, "cctvFragment").size() == 2);
        assertEquals("B101", shown(screen, "cctvFragment").get(0).getKey());
    }

    @Test
    public void theRoadImagesShow() throws Exception {
        final SimpleMapActivity screen = Robolectric.setupActivity(SimpleMapActivity.class);
        Screens.waitUntil(() -> shown(screen, "gridFragment").size() == 3);
    }

    @Test
    public void theDemoRouteShowsItsCamerasInOrder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRoute_ShowActivity.class)
                .putExtra("ROUTE_ID", "1").putExtra("ROUTE_NAME", "东方新城-辉煌国际新城").putExtra("userId", "");
        final MyRoute_ShowActivity screen = Robolectric.buildActivity(MyRoute_ShowActivity.class, intent).setup().get();
        Screens.waitUntil(() -> shown(screen, "fragment").size() == 4);
        assertEquals("C401", shown(screen, "fragment").get(0).getKey());
    }

    @Test
    public void theRouteTurnedShowsOneGridWhosePicturesCanStillBeLiked() throws Exception {
        Screens.mainScreen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRoute_ShowActivity.class)
                .putExtra("ROUTE_ID", "1").putExtra("ROUTE_NAME", "东方新城-辉煌国际新城").putExtra("userId", "");
        ActivityController<MyRoute_ShowActivity> controller = Robolectric.buildActivity(MyRoute_ShowActivity.class, intent).setup();
        Screens.waitUntil(() -> shown(controller.get(), "fragment").size() == 4);
        controller.recreate();
        final MyRoute_ShowActivity screen = controller.get();
        Screens.waitUntil(() -> shown(screen, "fragment").size() == 4);
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
        ((GridView) screen.findViewById(R.id.gvList)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLike).performClick();
        Screens.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCameraLikedInItsPictureIsAFavouriteWhileNoBoardIsYet() throws Exception {
        Screens.deviceAt(28.1962, 112.9852);
        Screens.mainScreen();
        final CCTVActivity cameras = Robolectric.setupActivity(CCTVActivity.class);
        Screens.waitUntil(() -> shown(cameras, "gridFragment").size() == 12);
        ((GridView) cameras.findViewById(R.id.gvList)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLike).performClick();
        Screens.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        final LikeCCTVActivity liked = Robolectric.setupActivity(LikeCCTVActivity.class);
        Screens.waitUntil(() -> shown(liked, "gridFragment").size() == 1);
        assertEquals("C101", shown(liked, "gridFragment").get(0).getKey());
        liked.findViewById(R.id.btnBaseRight).performClick();
        final LikeVmsActivity boards = Robolectric.buildActivity(LikeVmsActivity.class,
                shadowOf(liked).getNextStartedActivity()).setup().get();
        Screens.waitUntil(() -> boards.findViewById(R.id.base_view_load_nodata).getVisibility() == View.VISIBLE);
    }
}
