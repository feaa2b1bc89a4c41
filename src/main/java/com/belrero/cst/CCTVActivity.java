/*
 * Shows a grid of camera snapshots, either around the user's position or along a chosen road, with
 * a road list that can be shown and hidden to switch between them. onCreate puts a fixed nearby
 * entry at index 0 of the road list, installs the grid fragment and copies the current
 * coordinates. It then starts RoadsLoadTask, which appends the server's roads and calls
 * loadCameras. loadCameras uses selectedIndex to choose VmsLoadTask for the coordinates or
 * CameraLoadTask for a road name. Both tasks feed parsed Vms data into the grid and keep the raw
 * JSON in lastResponse, which the right button passes to the map screen.
 */
package com.belrero.cst;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.bean.Item;
import com.belrero.cst.adapter.CctvRoadAdapter;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.LocationConstants;
import com.belrero.cst.fragments.CSCXYCCTVGridFragment;
import com.belrero.cst.model.Vms;
import com.belrero.cst.util.ItemConverter;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCTVActivity extends BaseActivity {

    private ListView roadList;
    private Button btnHide;
    private Button btnMap;
    private TextView titleText;
    private CSCXYCCTVGridFragment gridFragment;
    private CctvRoadAdapter roadAdapter;
    private CameraLoadTask cameraTask;
    private VmsLoadTask vmsTask;
    /**
     * Rows for the road list adapter, each with the keys name, num and pic; pic is "1" for the
     * selected row and "0" for the others. Index 0 is the nearby entry added in initViews, so
     * server roads start at index 1.
     */
    private ArrayList<Map<String, String>> roads = new ArrayList<Map<String, String>>();
    /**
     * Raw JSON of the latest successful camera response, sent as the json extra to the map screen;
     * it stays null until a camera load succeeds.
     */
    private String lastResponse;
    /**
     * These defaults are overwritten in initViews from LocationConstants before any request reads
     * them.
     */
    private String longitude = "112.945433";
    private String latitude = "28.233848";
    /**
     * Position in roads whose cameras are shown; 0 selects the nearby query in loadCameras.
     */
    private int selectedIndex = 0;
    /**
     * Passed to the grid fragment, so a refresh it asks for reloads cameras for the current
     * selection whatever the type argument is.
     */
    BaseFragment.IFragmentRefreshInterface refreshCallback = new BaseFragment.IFragmentRefreshInterface() {

        @Override
        public void load(int type) {
            loadCameras();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_cctv);
        initViews();
    }

    private void initViews() {
        setTitle("路况实景");
        setRightBtn("地图", R.color.transparent, 55, 35);
        roadList = (ListView) findViewById(R.id.lvRoads);
        roadList.setVisibility(View.INVISIBLE);
        titleText = (TextView) findViewById(R.id.cctv_title);
        titleText.setText("附近快拍");
        // The nearby row is added first and already marked selected (pic "1"), so it sits at index
        // 0 and matches the starting value of selectedIndex.
        Map<String, String> nearby = new HashMap<String, String>();
        nearby.put("name", "附近快拍");
        nearby.put("num", "12");
        nearby.put("pic", "1");
        roads.add(nearby);
        roadAdapter = new CctvRoadAdapter(this, roads);
        roadList.setAdapter(roadAdapter);
        roadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped row gets pic "1" and its name becomes the heading; the list is
                // hidden afterwards in every case.
                if (roads != null) {
                    selectedIndex = position;
                    // selectedIndex is set before loadCameras because CameraLoadTask reads
                    // roads.get(selectedIndex) when its request runs.
                    loadCameras();
                    for (int i = 0; i < roads.size(); i++) {
                        Map<String, String> m = roads.get(i);
                        if (i == position) {
                            m.put("pic", "1");
                            titleText.setText(m.get("name"));
                        } else {
                            m.put("pic", "0");
                        }
                    }
                    roadAdapter.notifyDataSetChanged();
                }
                roadList.setVisibility(View.INVISIBLE);
            }
        });
        // The fragment receives refreshCallback, which ties its refresh to loadCameras.
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved.
        gridFragment = new CSCXYCCTVGridFragment(this, null, refreshCallback, 102);
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, gridFragment).commitAllowingStateLoss();
        // The coordinates are copied as strings here, before RoadsLoadTask starts, so the later
        // nearby query uses them.
        latitude = "" + LocationConstants.latitude;
        longitude = "" + LocationConstants.longitude;
        new RoadsLoadTask().execute("");
        btnMap = (Button) findViewById(R.id.cctv_btMap);
        // Toggles the road list and the hide button together. btnHide is assigned further down but
        // is only touched on click, after initViews has returned.
        btnMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (roadList.getVisibility() == View.VISIBLE) {
                    roadList.setVisibility(View.INVISIBLE);
                    btnHide.setVisibility(View.INVISIBLE);
                } else {
                    roadList.setVisibility(View.VISIBLE);
                    btnHide.setVisibility(View.VISIBLE);
                }
            }
        });
        btnHide = (Button) findViewById(R.id.cctv_hide);
        btnHide.setVisibility(View.INVISIBLE);
        btnHide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                roadList.setVisibility(View.INVISIBLE);
                btnHide.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Fetches the road list once at start, behind a progress dialog, and appends each road after
     * the nearby entry.
     */
    class RoadsLoadTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            showIOSProgressDialog("正在加载道路");
            super.onPreExecute();
        }
        @Override
        protected JSONObject doInBackground(String... params) {
            return requestRoads(params);
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            handleRoads(result);
        }
        protected JSONObject requestRoads(String... params) {
            CstApi api = new CstApi(CCTVActivity.this);
            return api.getCameraRoads();
        }
        protected void handleRoads(JSONObject result) {
            closeIOSProgressDialog();
            // An OK status appends rows and starts a camera load. A null result shows a timeout
            // toast, and any other response shows its msg field.
            if (JsonFieldUtil.isStatusOk(result)) {
                try {
                    JSONArray array = result.getJSONArray("data");
                    JSONObject obj;
                    for (int i = 0; i < array.length(); i++) {
                        obj = array.getJSONObject(i);
                        Map<String, String> road = new HashMap<String, String>();
                        road.put("name", JsonFieldUtil.getStringOrEmpty(obj, "roadname"));
                        road.put("num", JsonFieldUtil.getStringOrEmpty(obj, "cameranum"));
                        // New rows start unselected, while the nearby row at index 0 keeps pic
                        // "1".
                        road.put("pic", "0");
                        roads.add(road);
                    }
                    roadAdapter.notifyDataSetChanged();
                    // Camera loading starts here, after a successful road fetch, for whichever row
                    // is selected at that moment.
                    loadCameras();
                } catch (JSONException e) {
                    // A parse failure is only logged, so neither the list nor the grid updates.
                    e.printStackTrace();
                }
            } else if (result == null) {
                showShortToast("加载超时，请重试");
            } else {
                String msg = JsonFieldUtil.getStringOrEmpty(result, "msg");
                showShortToast(msg);
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Index 0 loads cameras around the stored coordinates, and any other index loads cameras by
     * road name. A still-running task of either kind is cancelled, so its onPostExecute does not
     * run and only the newest request fills the grid.
     */
    private void loadCameras() {
        if (selectedIndex == 0) { //附近快拍
            // Both kinds of task are checked in each branch, because a tap can switch between
            // nearby and road mode while the other kind is still loading.
            if (cameraTask != null && cameraTask.getStatus() == AsyncTask.Status.RUNNING) {
                cameraTask.cancel(true);
            }
            if (vmsTask != null && vmsTask.getStatus() == AsyncTask.Status.RUNNING) {
                vmsTask.cancel(true);
            }
            vmsTask = new VmsLoadTask();
            vmsTask.execute("");
        } else { //路况实景

            if (vmsTask != null && vmsTask.getStatus() == AsyncTask.Status.RUNNING) {
                vmsTask.cancel(true);
            }
            if (cameraTask != null && cameraTask.getStatus() == AsyncTask.Status.RUNNING) {
                cameraTask.cancel(true);
            }
            cameraTask = new CameraLoadTask();
            cameraTask.execute("");
        }
    }

    /**
     * Loads cameras for the road at selectedIndex, showing the grid's loading state until the
     * result is handled.
     */
    class CameraLoadTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            gridFragment.showLoading();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return requestCameraByName(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleCameraResult(result);
        }

        protected JSONObject requestCameraByName(String... params) {
            // selectedIndex is read on the background thread, so the value at the time the request
            // runs decides which road name is searched.
            Map<String, String> map = roads.get(selectedIndex);
            String deviceid = AppHelper.getDeviceUid(CCTVActivity.this);
            CstApi api = new CstApi(CCTVActivity.this);
            JSONObject result = api.searchCamerasByRoad(JsonFieldUtil.getMapValueOrEmpty(map, "name"), deviceid);
            return result;
        }

        protected void handleCameraResult(JSONObject result) {
            gridFragment.showContent();
            // On success, Gson parses the data into Vms objects, which are converted to grid
            // items, and the raw JSON is kept for the map screen. A failure shows a timeout toast
            // or the server's msg instead.
            if (JsonFieldUtil.isStatusOk(result)) {
                Type type = new TypeToken<List<Vms>>() {
                }.getType();
                List<Vms> vmss = (List<Vms>) GsonParser.fromJsonObjectData(result, type);
                lastResponse = result.toString();
                List<Item> items = ItemConverter.fromVmsList(vmss);
                gridFragment.setItems(items);
            } else if (result == null) {
                DialogUtil.showToast(CCTVActivity.this, "请求超时，请重试");
            } else {
                DialogUtil.showToast(CCTVActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }

            super.onPostExecute(result);
        }
    }

    /**
     * The map screen gets lastResponse, so it shows whichever camera set loaded last, nearby or by
     * road.
     */
    @Override
    protected void onRightClick(View v) {
        Intent intent = new Intent(this, MapSnapshotActivity.class);
        intent.putExtra("json", lastResponse);
        startActivity(intent);
        pendingTransition_start();
    }

    /**
     * Loads cameras near latitude and longitude for the nearby entry at index 0.
     */
    class VmsLoadTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            gridFragment.showLoading();
            super.onPreExecute();
        }
        @Override
        protected JSONObject doInBackground(String... params) {
            return requestVms(params);
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            handleVms(result);
        }

        protected JSONObject requestVms(String... params) {
            CstApi api = new CstApi(CCTVActivity.this);
            return api.getAroundCameras(latitude, longitude);
        }
        protected void handleVms(JSONObject result) {
            gridFragment.showContent();
            if (JsonFieldUtil.isStatusOk(result)) {
                Type type = new TypeToken<List<Vms>>() {
                }.getType();
                List<Vms> vmss = (List<Vms>) GsonParser.fromJsonObjectData(result, type);
                lastResponse = result.toString();
                List<Item> items = ItemConverter.fromVmsList(vmss);
                gridFragment.setItems(items);
                // Unlike the road search, a null or empty item list switches the grid to its
                // no-data view. A null response shows the grid's load-fail view rather than a
                // toast.
                if (items == null || items.size() == 0) {
                    gridFragment.showNoData();
                }
            } else if (result == null) {
                gridFragment.showLoadFail();
            } else {
                showShortToast(JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
            super.onPostExecute(result);
        }
    }
}
