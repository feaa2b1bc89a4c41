/*
 * Shows the images of one saved route in a grid fragment, using the route id, name and user id
 * passed as intent extras. Each load is a RouteTask: onPreExecute puts the fragment into its
 * loading state, the background step calls UserRouteApi, and onPostExecute either turns a
 * successful result into grid items or toasts the server message. The first load starts one second
 * after creation. Later loads come from the fragment's refresh callback, which cancels any task
 * that callback started before.
 */
package com.belrero.cst;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.belrero.bean.Item;
import com.belrero.cst.api.UserRouteApi;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.fragments.CSCXYCCTVGridFragment;
import com.belrero.cst.model.MyRouteMDL;
import com.belrero.cst.util.ItemConverter;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.util.List;

import org.json.JSONObject;

public class MyRoute_ShowActivity extends BaseActivity {

    private CSCXYCCTVGridFragment fragment;
    private List<MyRouteMDL> routeList;
    private RouteTask routeTask;
    private String routeId, routeName,userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.base_framelayout);
        initRoute();
    }

    private void initRoute() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            routeId = extras.getString("ROUTE_ID");
            routeName = extras.getString("ROUTE_NAME");
            userId = extras.getString("userId");
        }
        // The title is the route name from the extras, or null if no extras were passed.
        setTitle(routeName);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = new CSCXYCCTVGridFragment(this, null, refreshListener, 102);
        // Replacing drops a grid restored after a configuration change, which has lost its viewType.
        transaction.replace(R.id.base_frame, fragment);
        // The replace goes ahead even if the activity state has already been saved; it is then lost
        // on restore.
        transaction.commitAllowingStateLoss();
        fragment.setRefreshListener(refreshListener);
        // The delayed first task is not stored in routeTask, so a refresh within that first second
        // does not cancel it, and both results reach the fragment.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                new RouteTask().execute(new String[]{""});
            }
        }, 1000);
    }

    BaseFragment.IFragmentRefreshInterface refreshListener = new BaseFragment.IFragmentRefreshInterface() {
        public void load(int contentViewId) {
            // A new RouteTask is built each time because an AsyncTask can execute only once.
            // cancel(true) interrupts the previous one, and a cancelled task skips onPostExecute,
            // so only the newest refresh result is shown.
            if (routeTask == null) {
                routeTask = new RouteTask();
            } else {
                routeTask.cancel(true);
                routeTask = new RouteTask();
            }
            routeTask.execute(new String[]{""});
        }
    };

    class RouteTask extends AsyncTask {
        protected Object doInBackground(Object[] params) {
            return fetchRoute((String[]) params);
        }

        protected void onPostExecute(Object result) {
            showResult((JSONObject) result);
        }

        protected JSONObject fetchRoute(String... strings) {
            // One specific route name is served by the demo endpoint with only the route id. Every
            // other route sends the device id, route id and user id.
            if (routeName.equalsIgnoreCase("东方新城-辉煌国际新城")) {
                return new UserRouteApi(MyRoute_ShowActivity.this).fetchDemoRouteImage(routeId);
            }
            return new UserRouteApi(MyRoute_ShowActivity.this).fetchRouteImage(AppHelper.getDeviceUid(MyRoute_ShowActivity.this), routeId,userId);
        }

        @Override
        protected void onPreExecute() {
            fragment.showLoading();
            super.onPreExecute();
        }

        protected void showResult(JSONObject result) {
            fragment.showContent();
            // A result that is not ok leaves the grid's earlier items in place and toasts the msg
            // field as read by getStringOrEmpty.
            if (JsonFieldUtil.isStatusOk(result)) {
                routeList = GsonParser.fromJsonObjectData(result,
                        new TypeToken<List<MyRouteMDL>>() {
                        }.getType());
                List<Item> items = ItemConverter.fromRouteList(routeList);
                fragment.setItems(items);
            } else {
                DialogUtil.showToast(MyRoute_ShowActivity.this,
                        JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
            super.onPostExecute(result);
        }

    }

    @Override
    protected void onRightClick(View v) {

    }
}
