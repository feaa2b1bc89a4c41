package com.belrero.cst.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.belrero.cst.AppTest;
import com.belrero.cst.R;
import com.belrero.cst.TrafficfineActivity;
import com.belrero.cst.api.ApiClient;
import com.belrero.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class FinePageTest extends AppTest {

    @Test
    public void theFinePageIsTheOneOfTheSettings() throws Exception {
        StubServer.start();
        TrafficfineActivity screen = Robolectric.setupActivity(TrafficfineActivity.class);
        String url = shadowOf((WebView) screen.findViewById(R.id.webtrafficnews)).getLastLoadedUrl();
        assertEquals(ApiClient.getSetting("fine.url"), url);
        InputStream page = new URL(url).openStream();
        String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains("交通违法查询缴款"));
    }
}
