package com.belrero.cst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.belrero.stub.StubServer;

/** The police screens that stand on their own: guides, flow pictures, the business guide, the country list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class PoliceGuideScreensTest extends AppTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private static String title(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.tvBaseTitle)).getText().toString();
    }

    /** P20: a guide list opens the steps of its row; a row not yet served says so. */
    @Test
    public void aGuideRowOpensItsStepsAndAnotherIsComingSoon() {
        ExitEntryActivity guide = Robolectric.setupActivity(ExitEntryActivity.class);
        guide.findViewById(R.id.firstLiner).performClick();
        Intent opened = shadowOf(guide).getNextStartedActivity();
        assertEquals(ExitEntryDetailActivity.class.getName(), opened.getComponent().getClassName());
        ((android.view.ViewGroup) guide.findViewById(R.id.firstLiner).getParent()).getChildAt(1).performClick();
        assertEquals("功能即将上线，敬请期待。", ShadowToast.getTextOfLatestToast());

        ExitEntryDetailActivity steps = Robolectric.buildActivity(ExitEntryDetailActivity.class, opened).setup().get();
        assertEquals("往来港澳通行证办事指南", title(steps));
        ExpandableListView list = (ExpandableListView) steps.findViewById(R.id.expandlist);
        assertTrue(list.isGroupExpanded(0));
        assertTrue(list.getExpandableListAdapter().getChildrenCount(0) > 0);
    }

    /** The search guide's row opens its own steps screen, not the search guide again. */
    @Test
    public void theSearchGuideOpensItsSteps() {
        AffairsSearchActivity guide = Robolectric.setupActivity(AffairsSearchActivity.class);
        guide.onClickLiner(null);
        assertEquals(AffairsSearchDetailActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    /** P17: the flow picture chosen by the flag, under the title given. */
    @Test
    public void theFlowPictureOfTheFlagIsShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoliceServiceProcedureActivity.class)
                .putExtra("flag", "1").putExtra("title", "预约流程");
        PoliceServiceProcedureActivity flow = Robolectric.buildActivity(PoliceServiceProcedureActivity.class, intent).setup().get();
        assertEquals("预约流程", title(flow));
        assertEquals(R.drawable.make_flow,
                shadowOf(((ImageView) flow.findViewById(R.id.iv)).getDrawable()).getCreatedFromResId());
    }

    /** P4: the guide of a business, opened from its row of the business list, is shown as a page. */
    @Test
    public void theBusinessGuideShowsTheServersGuide() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoliceBusinessActivity.class).putExtra("code", "01")
                .putExtra("title", "户政业务");
        PoliceBusinessActivity businesses = Robolectric.buildActivity(PoliceBusinessActivity.class, intent).setup().get();
        ListView rows = (ListView) businesses.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.img_info).performClick();
        waitFor(() -> shadowOf(businesses).peekNextStartedActivity() != null);
        PoliceServiceBsnGuideActivity screen = Robolectric.buildActivity(PoliceServiceBsnGuideActivity.class,
                shadowOf(businesses).getNextStartedActivity()).setup().get();
        String page = shadowOf((WebView) screen.findViewById(R.id.web_view_guide)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("居民身份证换领"));
        assertTrue(page.contains("15个工作日"));
    }

    /** The country list filters by name and hands the chosen name back. */
    @Test
    public void aCountryIsFoundByItsNameAndHandedBack() {
        CountryActivity countries = Robolectric.setupActivity(CountryActivity.class);
        ((EditText) countries.findViewById(R.id.country_search)).setText("香港");
        ListView list = (ListView) countries.findViewById(R.id.country_list);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("中国香港", shadowOf(countries).getResultIntent().getStringExtra("countryName"));
        assertTrue(countries.isFinishing());
    }

    /** P20 (the dish): a dish's detail from the server; an unknown one gets the server's message. */
    @Test
    public void aDishShowsItsDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DishesDetailActivity.class).putExtra("dishesId", "D002");
        DishesDetailActivity dish = Robolectric.buildActivity(DishesDetailActivity.class, intent).setup().get();
        TextView name = (TextView) dish.findViewById(R.id.tv_dishes_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("辣椒炒肉", name.getText().toString());
        assertEquals("32元", ((TextView) dish.findViewById(R.id.tv_dishes_price)).getText().toString());

        Robolectric.buildActivity(DishesDetailActivity.class, intent.putExtra("dishesId", "D999")).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("菜品不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
