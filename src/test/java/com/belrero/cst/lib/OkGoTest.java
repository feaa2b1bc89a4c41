package com.belrero.cst.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.os.Looper;

import com.belrero.cst.api.ApiClient;
import com.belrero.stub.StubServer;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

/** The app's OkGo requests reach the server stand-in and call back on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OkGoTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Records the callbacks in order, with the thread each ran on. */
    static class Recorder extends StringCallback {
        final List<String> calls = new ArrayList<String>();
        String reply;
        Exception error;
        boolean onMainThread = true;

        private void record(String call) {
            calls.add(call);
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onSuccess(String reply, Call call, Response response) {
            this.reply = reply;
            record("success");
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            error = e;
            record("error");
        }

        @Override
        public void onAfter(String reply, Exception e) {
            record("after");
        }

        Recorder await() throws InterruptedException {
            for (int i = 0; i < 3000 && !calls.contains("after"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    @Test
    public void aPostedFormReachesTheServerAndTheReplyComesBackOnTheMainThread() throws Exception {
        HttpParams params = new HttpParams();
        params.put("deviceuid", "okgo-device");
        params.put("appname", "CST", new boolean[0]);
        Recorder recorder = new Recorder();
        OkGo.post(ApiClient.GetStaticMethodURLByFunCode("app/registerDevice")).cacheMode(CacheMode.NO_CACHE)
                .params(params).tag("register").execute(recorder);
        recorder.await();
        assertEquals("[success, after]", recorder.calls.toString());
        JSONObject reply = new JSONObject(recorder.reply);
        assertEquals("OK", reply.getString("status"));
        assertNotNull(reply.getJSONObject("data").getString("totaldeviceid"));
        assertTrue(recorder.onMainThread);
    }

    @Test
    public void aGetCarriesItsFieldsAndAnUnknownPathIsAnError() throws Exception {
        Recorder version = new Recorder();
        OkGo.get(ApiClient.GetStaticMethodURLByFunCode("app/fetchAppVersion")).params("sign", "x").execute(version);
        assertEquals("1", new JSONObject(version.await().reply).getJSONObject("data").getString("appversion"));

        Recorder missing = new Recorder();
        OkGo.post(ApiClient.GetStaticMethodURLByFunCode("no/suchPath")).execute(missing);
        missing.await();
        assertEquals("[error, after]", missing.calls.toString());
        assertNull(missing.reply);
        assertTrue(missing.onMainThread);
    }

    @Test
    public void firstCacheThenRequestHandsOnTheLastReplyBeforeAskingAgain() throws Exception {
        OkGo.init(RuntimeEnvironment.getApplication());
        String url = ApiClient.GetStaticMethodURLByFunCode("app/fetchAppVersion");
        Recorder first = new Recorder() {
            @Override
            public void onCacheSuccess(String reply, Call call) {
                calls.add("cache");
            }
        };
        OkGo.post(url).cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST).execute(first);
        assertEquals("[success, after]", first.await().calls.toString());

        final List<String> cached = new ArrayList<String>();
        Recorder second = new Recorder() {
            @Override
            public void onCacheSuccess(String reply, Call call) {
                cached.add(reply);
                calls.add("cache");
            }
        };
        OkGo.post(url).cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST).execute(second);
        assertEquals("[cache, success, after]", second.await().calls.toString());
        assertEquals(first.reply, cached.get(0));
    }
}
