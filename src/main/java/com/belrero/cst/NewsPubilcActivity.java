/*
 * Loads the list of news categories from the server and builds one tab page per category. onCreate
 * starts ClassListTask before it looks up the TabLayout and ViewPager. This works because
 * AsyncTask delivers onPostExecute through the main thread's queue, after onCreate has returned.
 * On success the category list feeds a MainPagerAdapter bound to the pager and the tabs. On
 * failure only a toast is shown and the pager stays empty.
 */
package com.belrero.cst;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.NewsClassBean;
import com.belrero.cst.bean.NewsPublicBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.newswidget.MainPagerAdapter;
import com.belrero.cst.util.JsonParser;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsPubilcActivity extends BaseActivity{
    private PoliceApi api;
    private List<NewsPublicBean.DataBean> newsList = new  ArrayList<>();
    private int pageIndex = 1;
    private List<NewsClassBean.DataBean> classList;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private boolean  autoRefresh = true;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_news_public);
        api = new PoliceApi(this);
        // The argument is ignored, since fetchClasses takes no input from it.
        new ClassListTask().execute("");
        setTitle("公安新闻");
        setRightBtn(null,0);
        tabLayout = (TabLayout) findViewById(R.id.PagerSlidingTab);
        viewPager = (ViewPager) findViewById(R.id.viewpager_1);
    }

    class ClassListTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchClasses(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            showClasses(result);
        }
        protected JSONObject fetchClasses(String... params) {
            // Runs on the background thread.
            return api.fetchNewsClass();
        }
        protected void showClasses(JSONObject result) {
            // Calls AsyncTask's empty base method, not the override, so nothing recurses.
            super.onPostExecute(result);
            if (JsonFieldUtil.isStatusOk(result)) {
                NewsClassBean classBean = new NewsClassBean();
                classBean = JsonParser.fromJson(result.toString(), NewsClassBean.class);
                classList=new ArrayList<>();
                classList=classBean.getData();
                // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
                // once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(),classList);
                        viewPager.setAdapter(pagerAdapter);
                        // Keeps up to three pages on each side of the current one alive, so nearby
                        // categories are not rebuilt when the user switches to them.
                        viewPager.setOffscreenPageLimit(3);
                        // Must come after setAdapter, because the tabs are created from the
                        // adapter's pages.
                        tabLayout.setupWithViewPager(viewPager);
                    }
                });
            } else if (null == result) {
                DialogUtil.showToast(NewsPubilcActivity.this, "连接超时，请重试");
            } else {
                String msg = JsonFieldUtil.getStringOrEmpty(result, "msg");
                DialogUtil.showToast(NewsPubilcActivity.this, msg);
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
