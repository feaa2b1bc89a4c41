/*
 * Shows an AMap traffic map on which one point layer at a time (cctv, message, pay, park, team,
 * report, hospital, exam or care) is drawn, picked from a popup menu of toggles. Each toggle goes
 * through checkedListener to a load method. The first time, that method starts an AsyncTask to
 * fetch and parse the list; after that it redraws the cached list. Each task's UI-thread callback
 * stores its list and calls the matching show method. The show methods share currentMode: each
 * clears the map, then either draws its layer or, when that layer is already up, resets to 100
 * (nothing shown). Every marker's title holds the item's id (a team's name for teams), which
 * onMarkerClick searches for in the list that currentMode names before it opens a detail dialog.
 */
package com.belrero.cst;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.api.MessageApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.common.BaseMapActivity;
import com.belrero.cst.dialog.DetachmentDialog;
import com.belrero.cst.dialog.PlanDialog;
import com.belrero.cst.dialog.QuickPayPointDialog;
import com.belrero.cst.dialog.RoadDialog;
import com.belrero.cst.dialog.RoadEventDialog2;
import com.belrero.cst.model.Detachment;
import com.belrero.cst.model.Message;
import com.belrero.cst.model.QuickPayPoint;
import com.belrero.cst.model.Report;
import com.belrero.cst.model.Vms;
import com.belrero.util.DensityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;
import com.belrero.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadMapActivity extends BaseMapActivity implements AMap.OnMarkerClickListener {
    View popupContent = null;
    private View overlayView;
    MapView mapView;
    /**
     * Read by refreshUserState. It is opened in initMap under the same preferences name and mode
     * as appPrefs, so both fields read the same stored values.
     */
    private SharedPreferences userPrefs;
    AMap map;
    UiSettings uiSettings;
    /**
     * Holds the layer toggles. It is built once in initMapMenu and opened or closed through
     * toggleMenu, showMenu and dismissMenu, while menuToggle's checked state follows whether it is
     * open.
     */
    PopupWindow menuPopup;
    SharedPreferences appPrefs;
    /**
     * Used from the load tasks' worker threads. It is created in initMap, before any toggle can
     * start a task.
     */
    CstApi dataApi;

    /**
     * Each dialog field keeps the last dialog opened from onMarkerClick; every marker tap creates
     * a new instance and replaces it.
     */
    RoadDialog vmsDialog;
    RoadEventDialog2 reportDialog;
    DetachmentDialog teamDialog;
    QuickPayPointDialog payPointDialog;
    PlanDialog messageDialog;

    //根据图表切换地图显示数据
    //MODE 100 hide all
    private int currentMode = 100;
    /**
     * True only while selectMenuItem resets the toggles. During that time checkedListener treats
     * each uncheck as "clear the map and set currentMode to 100" rather than as a user tap that
     * would load or hide a layer.
     */
    private boolean selectingMenu;

    RelativeLayout zoomUpLayout;
    RelativeLayout zoomInLayout;
    /**
     * menuToggle's checked state tracks the popup; trafficToggle switches the live traffic overlay
     * on and off.
     */
    ToggleButton menuToggle, trafficToggle;
    Button locationButton, userCenterButton, reportButton;

    /**
     * All nine layer toggles sit inside the popup, not the activity layout, so initMapMenu finds
     * them on the inflated popup view.
     */
    ToggleButton cctvToggle, messageToggle, payToggle, teamToggle, parkToggle, reportToggle, hospitalToggle, careToggle, examToggle;

    /**
     * Overlay shown on first use. Tapping it hides it and stores ismbshow, so initMap keeps it
     * hidden from then on.
     */
    RelativeLayout tipLayout;

    //地图显示项目
    //路况监控
    VmsLoadTask cctvTask;
    /**
     * Each cached list below stays null until its task stores data. While a list is null its load
     * method fetches it; once set, it is reused for later toggles and marker lookups.
     */
    List<Vms> cctvVmsList, roadVmsList;
    //交通信息
    MessageLoadTask messageTask;
    List<Message> messageList;
    //快处快赔
    PayLoadTask payTask;
    List<QuickPayPoint> payPointList;
    //处罚停车场
    ParkLoadTask parkTask;
    List<QuickPayPoint> parkPointList;
    //医院点位
    HospitalLoadTask hospitalTask;
    List<QuickPayPoint> hospitalPointList;
    //考试点位
    ExamLoadTask examTask;
    List<QuickPayPoint> examPointList;
    //车管点位
    CareLoadTask careTask;
    List<QuickPayPoint> carePointList;

    //大中队点位
    TeamLoadTask teamTask;
    List<Detachment> teamList;
    //用户报料点位
    ReportLoadTask reportTask;
    List<Report> reportList;

    //加载进度

    ProgressBar cctvProgress;
    /**
     * Each progress bar sits in the popup next to its toggle. A task shows the bar and makes the
     * toggle INVISIBLE while it loads, then swaps them back in its result handler.
     */
    ProgressBar messageProgress;
    ProgressBar payProgress;
    ProgressBar parkProgress;
    ProgressBar reportProgress;
    ProgressBar teamProgress;
    ProgressBar hospitalProgress;
    ProgressBar careProgress;
    ProgressBar examProgress;

    private String[] typeNames = {"行车缓慢", "严重拥堵", "不文明交通行为", "碰撞追尾", "人员伤忙", "车辆故障", "超员超载", "其他事故"};
    private String[] typeCodes = {"301", "302", "303", "304", "305", "306", "307", "308"};

    /**
     * Views and preferences are set up by initMap before refreshUserState runs, because that
     * method needs both userPrefs and userCenterButton.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_roadmap1);

        initMap(savedInstanceState);
        refreshUserState();
    }

    /**
     * Last login flag read from the stored user JSON; "0" means logged out.
     */
    private String loginState;

    /**
     * Chooses the head icon from the stored user JSON. Text that parses but has no isLogin field,
     * or text that doesn't parse, throws JSONException. The exception is printed and the button
     * keeps its previous background.
     */
    public void refreshUserState() {
        String jsData = userPrefs.getString("cst_userInfoData", "");
        JSONObject jsObj;
        try {
            // "{}" has length 2, so it and the empty default both count as logged out without
            // being parsed; only longer strings go to JSONObject.
            if (jsData.length() > 2) {
                jsObj = new JSONObject(jsData);
                loginState = jsObj.getString("isLogin");

                Log.i("jsData ===== ", jsObj.toString());

            } else {
                loginState = "0";
            }

            // Compared ignoring case. Any value other than "0", for example "1", selects the
            // logged-in icon.
            if (loginState.equalsIgnoreCase("0")) {
                userCenterButton.setBackgroundResource(R.drawable.user_head);
            } else {
                userCenterButton.setBackgroundResource(R.drawable.user_head2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the login state again each time the screen comes back, so a login or logout done on
     * another screen updates the head icon.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshUserState();
    }

    /**
     * Sets up the map, its listeners and the on-screen controls. mapView.onCreate gets the saved
     * state before getMap is used. dataApi and userPrefs are assigned here, so nothing that needs
     * them may run earlier in onCreate.
     */
    private void initMap(Bundle savedInstanceState) {
        setTitle("路况地图");
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        initMapView(mapView, savedInstanceState);
        map = mapView.getMap();
        // A tap on empty map closes the layer menu and, if overlayView is set, hides it.
        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                dismissMenu();
                if (overlayView != null) {
                    overlayView.setVisibility(View.GONE);
                }
            }
        });

        // The traffic layer starts on and the camera starts at zoom 12. trafficToggle is checked
        // below to match.
        map.setTrafficEnabled(true);
        map.moveCamera(CameraUpdateFactory.zoomTo(12f));

        // The activity is the marker listener, so marker taps go to onMarkerClick, which uses
        // currentMode.
        map.setOnMarkerClickListener(this);

        uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);//隐藏自带的放大缩小键

        tipLayout = (RelativeLayout) findViewById(R.id.rlmb);
        tipLayout.setOnClickListener(clickListener);

        // Mode 0 is MODE_PRIVATE. Once ismbshow has been stored as true, the tip overlay stays
        // hidden on every later creation.
        appPrefs = getSharedPreferences(AppConstants.packageName, 0);
        boolean ismbshow = appPrefs.getBoolean("ismbshow", false);
        if (ismbshow) {
            tipLayout.setVisibility(View.GONE);
        }

        // Runs before any toggle listener can fire, because checkedListener and selectMenuItem
        // read the popup's toggles.
        initMapMenu();

        menuToggle = (ToggleButton) findViewById(R.id.btnMenu);
        trafficToggle = (ToggleButton) findViewById(R.id.btnTraffic);
        locationButton = (Button) findViewById(R.id.btnLocation);

        reportButton = (Button) findViewById(R.id.bt_map_shangbao);
        zoomInLayout = (RelativeLayout) findViewById(R.id.btnZoomIn);
        zoomUpLayout = (RelativeLayout) findViewById(R.id.btnZoomUp);
        userCenterButton = (Button) findViewById(R.id.user_center);

        trafficToggle.setOnCheckedChangeListener(checkedListener);
        menuToggle.setOnCheckedChangeListener(checkedListener);
        locationButton.setOnClickListener(clickListener);

        reportButton.setOnClickListener(clickListener);

        zoomInLayout.setOnClickListener(clickListener);
        zoomUpLayout.setOnClickListener(clickListener);
        userCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserCenterClick();
            }
        });
        // If the toggle starts unchecked, checking it fires checkedListener, which calls
        // setTrafficEnabled(true) again and keeps the toggle and the layer in step.
        trafficToggle.setChecked(true);

        dataApi = new CstApi(this);

        userPrefs = getSharedPreferences(AppConstants.packageName, 0);
    }

    /**
     * Inflates the popup once and binds its nine layer toggles and their progress bars. All nine
     * share checkedListener, which tells them apart by view id.
     */
    private void initMapMenu() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupContent = inflater.inflate(R.layout.popu_mapmenu, null);
        // WRAP_CONTENT on both axes sizes the popup window to its inflated layout.
        menuPopup = new PopupWindow(popupContent,
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

        if (popupContent != null) {
            cctvToggle = (ToggleButton) popupContent.findViewById(R.id.btn_mapmenu_cctv);
            messageToggle = (ToggleButton) popupContent.findViewById(R.id.btn_mapmenu_con);
            payToggle = (ToggleButton) popupContent.findViewById(R.id.btn_mapmenu_pay);
            teamToggle = (ToggleButton) popupContent.findViewById(R.id.btn_mapmenu_team);
            parkToggle = (ToggleButton) popupContent.findViewById(R.id.btn_mapmenu_park);
            reportToggle = (ToggleButton) popupContent.findViewById(R.id.btn_mapmenu_report);
            hospitalToggle = (ToggleButton) popupContent.findViewById(R.id.btnHospital);
            careToggle = (ToggleButton) popupContent.findViewById(R.id.btn_mapmenu_che);
            examToggle = (ToggleButton) popupContent.findViewById(R.id.btn_mapmenu_kao);

            cctvProgress = (ProgressBar) popupContent.findViewById(R.id.progressBar1);
            messageProgress = (ProgressBar) popupContent.findViewById(R.id.progressBar3);
            payProgress = (ProgressBar) popupContent.findViewById(R.id.progressBar5);
            parkProgress = (ProgressBar) popupContent.findViewById(R.id.progressBar6);
            reportProgress = (ProgressBar) popupContent.findViewById(R.id.progressBar7);
            teamProgress = (ProgressBar) popupContent.findViewById(R.id.progressBar8);
            hospitalProgress = (ProgressBar) popupContent.findViewById(R.id.progressBar9);
            careProgress = (ProgressBar) popupContent.findViewById(R.id.progressBar10);
            examProgress = (ProgressBar) popupContent.findViewById(R.id.progressBar11);

            cctvToggle.setOnCheckedChangeListener(checkedListener);
            messageToggle.setOnCheckedChangeListener(checkedListener);
            payToggle.setOnCheckedChangeListener(checkedListener);
            teamToggle.setOnCheckedChangeListener(checkedListener);
            parkToggle.setOnCheckedChangeListener(checkedListener);
            reportToggle.setOnCheckedChangeListener(checkedListener);
            hospitalToggle.setOnCheckedChangeListener(checkedListener);
            careToggle.setOnCheckedChangeListener(checkedListener);
            examToggle.setOnCheckedChangeListener(checkedListener);


        }
    }

    /**
     * Routes every toggle change by view id. If a layer's mode is not the one shown, its toggle
     * first goes through selectMenuItem and then calls its load method. If currentMode already
     * equals that layer's mode, selectMenuItem is skipped. Example: cctv is shown (mode 0) and the
     * user unchecks cctvToggle; loadCctvs finds cctvVmsList set, and showCctvs sees mode 0, clears
     * the map and sets 100.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The menu and traffic toggles are tested first, so the selectingMenu branch below
            // only ever sees the layer toggles.
            if (buttonView.getId() == R.id.btnMenu) {
                toggleMenu();
            } else if (buttonView.getId() == R.id.btnTraffic) {
                // Turns the traffic overlay on or off to match the toggle.
                map.setTrafficEnabled(isChecked);
            } else if (selectingMenu && !isChecked) {
                // an uncheck made by selectMenuItem hides the layer shown and starts no load
                if (map != null) {
                    map.clear();
                }
                currentMode = 100;
            } else if (buttonView.getId() == R.id.btn_mapmenu_cctv) {
                if (currentMode != 0) {
                    selectMenuItem(0);
                }
                loadCctvs();
            } else if (buttonView.getId() == R.id.btn_mapmenu_con) {
                if (currentMode != 2) {
                    selectMenuItem(2);
                }
                loadMessages();
            } else if (buttonView.getId() == R.id.btn_mapmenu_pay) {
                if (currentMode != 4) {
                    selectMenuItem(4);
                }
                loadPayPoints();
            } else if (buttonView.getId() == R.id.btn_mapmenu_team) {
                if (currentMode != 6) {
                    selectMenuItem(6);
                }
                loadTeams();
            } else if (buttonView.getId() == R.id.btn_mapmenu_park) {
                if (currentMode != 5) {
                    selectMenuItem(5);
                }
                loadParks();
            } else if (buttonView.getId() == R.id.btn_mapmenu_report) {
                if (currentMode != 7) {
                    selectMenuItem(7);
                }
                loadReports();
            } else if (buttonView.getId() == R.id.btnHospital) {
                if (currentMode != 8) {
                    selectMenuItem(8);
                }
                loadHospitals();
            } else if (buttonView.getId() == R.id.btn_mapmenu_kao) {
                if (currentMode != 9) {
                    selectMenuItem(9);
                }
                loadExams();
            } else if (buttonView.getId() == R.id.btn_mapmenu_che) {
                if (currentMode != 10) {
                    selectMenuItem(10);
                }
                loadCares();
            }
        }
    };

    /**
     * Linear search for the first point whose id matches, ignoring case; returns null if none
     * does. It is called only from onMarkerClick in mode 4, and showPayPoints sets that mode only
     * once payPointList is non-null.
     */
    private QuickPayPoint findPayPoint(String id) {
        QuickPayPoint info = null;
        for (int i = 0; i < payPointList.size(); i++) {
            QuickPayPoint element = payPointList.get(i);
            if (element.getId().equalsIgnoreCase(id)) {
                info = element;
                break;
            }
        }
        return info;
    }

    /**
     * Same lookup over parkPointList, reached in mode 5.
     */
    private QuickPayPoint findParkPoint(String id) {
        QuickPayPoint info = null;
        for (int i = 0; i < parkPointList.size(); i++) {
            QuickPayPoint element = parkPointList.get(i);
            if (element.getId().equalsIgnoreCase(id)) {
                info = element;
                break;
            }
        }
        return info;
    }

    /**
     * Same lookup over hospitalPointList, reached in mode 8.
     */
    private QuickPayPoint findHospitalPoint(String id) {
        QuickPayPoint info = null;
        for (int i = 0; i < hospitalPointList.size(); i++) {
            QuickPayPoint element = hospitalPointList.get(i);
            if (element.getId().equalsIgnoreCase(id)) {
                info = element;
                break;
            }
        }
        return info;
    }

    /**
     * Same lookup over examPointList, reached in mode 9.
     */
    private QuickPayPoint findExamPoint(String id) {
        QuickPayPoint info = null;
        for (int i = 0; i < examPointList.size(); i++) {
            QuickPayPoint element = examPointList.get(i);
            if (element.getId().equalsIgnoreCase(id)) {
                info = element;
                break;
            }
        }
        return info;
    }

    /**
     * Same lookup over carePointList, reached in mode 10.
     */
    private QuickPayPoint findCarePoint(String id) {
        QuickPayPoint info = null;
        for (int i = 0; i < carePointList.size(); i++) {
            QuickPayPoint element = carePointList.get(i);
            if (element.getId().equalsIgnoreCase(id)) {
                info = element;
                break;
            }
        }
        return info;
    }

    /**
     * Matched by name, because showTeams titles each team marker with getName. If two teams have
     * the same name (ignoring case), the first in teamList wins. TeamLoadTask adds dadui entries
     * before zhongdui ones.
     */
    private Detachment findTeamByName(String name) {
        Detachment info = null;
        for (int i = 0; i < teamList.size(); i++) {
            Detachment element = teamList.get(i);
            if (element.getName().equalsIgnoreCase(name)) {
                info = element;
                break;
            }
        }
        return info;
    }

    /**
     * Matches a camera by poiid, the value showCctvs puts in each marker's title.
     */
    private Vms findCctvVms(String id) {
        Vms info = null;
        for (int i = 0; i < cctvVmsList.size(); i++) {
            Vms element = cctvVmsList.get(i);
            if (element.getPoiid().equalsIgnoreCase(id)) {
                info = element;
                break;
            }
        }
        return info;
    }

    private Vms findRoadVms(String id) {
        Vms info = null;
        for (int i = 0; i < roadVmsList.size(); i++) {
            Vms element = roadVmsList.get(i);
            if (element.getPoiid().equalsIgnoreCase(id)) {
                info = element;
                break;
            }
        }
        return info;
    }

    /**
     * Matches by reportid, the title showReports gives each report marker.
     */
    private Report findReportById(String id) {
        Report info = null;
        for (int i = 0; i < reportList.size(); i++) {
            Report element = reportList.get(i);
            if (element.getReportid().equalsIgnoreCase(id)) {
                info = element;
                break;
            }
        }
        return info;
    }

    /**
     * Matches by messagepid, the title showMessages gives each message marker.
     */
    private Message findMessageById(String id) {
        Message info = null;
        for (int i = 0; i < messageList.size(); i++) {
            Message element = messageList.get(i);
            if (element.getMessagepid().equalsIgnoreCase(id)) {
                info = element;
                break;
            }
        }
        return info;
    }

    /**
     * Called from checkedListener on every menuToggle change. It acts on whether the popup is
     * actually showing, not on the toggle's new state.
     */
    private void toggleMenu() {
        if (menuPopup.isShowing()) {
            dismissMenu();
        } else {
            showMenu();
        }
    }

    /**
     * Shows the popup at screen centre, moved by pixel offsets converted from dp. Example,
     * assuming dipToPx scales by a density of 3 on a 1920 px tall screen: x = 960 - 630 = 330 is
     * passed as the vertical offset, and the horizontal offset is -330 (110 dp).
     */
    private void showMenu() {
        menuPopup.setAnimationStyle(R.style.baseCustomDialog);
        int x = DensityUtil.getScreenHeight(this) / 2 - DensityUtil.dipToPx(this, 210f);
        menuPopup.showAtLocation(menuToggle, Gravity.CENTER, -DensityUtil.dipToPx(this, 110f), x);
    }

    /**
     * Makes the toggle for type the only one meant to be checked, then closes the menu.
     * selectingMenu stays raised for the whole reset, so each uncheck it causes goes to
     * checkedListener's clearing branch rather than to a load. A type missing from the switch
     * leaves every toggle unchecked.
     */
    public void selectMenuItem(int type) {
        selectingMenu = true;
        cctvToggle.setChecked(false);
        messageToggle.setChecked(false);
        payToggle.setChecked(false);
        teamToggle.setChecked(false);
        parkToggle.setChecked(false);
        reportToggle.setChecked(false);
        hospitalToggle.setChecked(false);
        examToggle.setChecked(false);
        careToggle.setChecked(false);

        // Type numbers are the same codes stored in currentMode by the show methods.
        switch (type) {
            case 0:
                cctvToggle.setChecked(true);
                break;
            case 2:
                messageToggle.setChecked(true);
                break;
            case 4:
                payToggle.setChecked(true);
                break;
            case 5:
                parkToggle.setChecked(true);
                break;
            case 6:
                teamToggle.setChecked(true);
                break;
            case 7:
                reportToggle.setChecked(true);
                break;
            case 8:
                hospitalToggle.setChecked(true);
                break;
            case 9:
                examToggle.setChecked(true);
                break;
            case 10:
                careToggle.setChecked(true);
                break;
        }
        selectingMenu = false;

        dismissMenu();
    }

    /**
     * Unchecking menuToggle re-enters through checkedListener and toggleMenu, which calls
     * dismissMenu again while the popup is still up. The isChecked guard stops that nested call
     * from going further, and the outer call then runs dismiss once more.
     */
    public void dismissMenu() {
        if (menuToggle.isChecked()) {
            menuToggle.setChecked(false);
        }
        menuPopup.dismiss();
    }

    /**
     * Fetches only while reportList is null; otherwise redraws from cache through showReports. A
     * task still running is cancelled first. AsyncTask then skips its onPostExecute, so only the
     * new task stores a result.
     */
    private void loadReports() {
        if (reportList == null) {
            if (reportTask != null && reportTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                reportTask.cancel(true);
            }
            reportTask = new ReportLoadTask();
            reportTask.execute("");
        } else {
            showReports();
        }
    }

    /**
     * Same fetch-or-redraw rule, for hospitalPointList.
     */
    private void loadHospitals() {
        if (hospitalPointList == null) {
            if (hospitalTask != null && hospitalTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                hospitalTask.cancel(true);
            }
            hospitalTask = new HospitalLoadTask();
            hospitalTask.execute("");
        } else {
            showHospitals();
        }
    }

    /**
     * Same fetch-or-redraw rule, for examPointList.
     */
    private void loadExams() {
        if (examPointList == null) {
            if (examTask != null && examTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                examTask.cancel(true);
            }
            examTask = new ExamLoadTask();
            examTask.execute("");
        } else {
            showExams();
        }
    }

    /**
     * Same fetch-or-redraw rule, for carePointList.
     */
    private void loadCares() {
        if (carePointList == null) {
            if (careTask != null && careTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                careTask.cancel(true);
            }
            careTask = new CareLoadTask();
            careTask.execute("");
        } else {
            showCares();
        }
    }

    /**
     * Same fetch-or-redraw rule, for cctvVmsList. VmsLoadTask may leave the list null on failure,
     * so a later toggle fetches again.
     */
    private void loadCctvs() {
        if (cctvVmsList == null) {
            if (cctvTask != null && cctvTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                cctvTask.cancel(true);
            }
            cctvTask = new VmsLoadTask();
            cctvTask.execute("");
        } else {
            showCctvs();
        }
    }

    /**
     * Same fetch-or-redraw rule, for messageList.
     */
    private void loadMessages() {
        if (messageList == null) {
            if (messageTask != null && messageTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                messageTask.cancel(true);
            }
            messageTask = new MessageLoadTask();
            messageTask.execute("");
        } else {
            showMessages();
        }
    }

    /**
     * Same fetch-or-redraw rule, for payPointList.
     */
    private void loadPayPoints() {
        if (payPointList == null) {
            if (payTask != null && payTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                payTask.cancel(true);
            }
            payTask = new PayLoadTask();
            payTask.execute("");
        } else {
            showPayPoints();
        }
    }

    /**
     * Same fetch-or-redraw rule, for parkPointList.
     */
    private void loadParks() {
        if (parkPointList == null) {
            if (parkTask != null && parkTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                parkTask.cancel(true);
            }
            parkTask = new ParkLoadTask();
            parkTask.execute("");
        } else {
            showParks();
        }
    }

    /**
     * Same fetch-or-redraw rule, for teamList.
     */
    private void loadTeams() {
        if (teamList == null) {
            if (teamTask != null && teamTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                teamTask.cancel(true);
            }
            teamTask = new TeamLoadTask();
            teamTask.execute("");
        } else {
            showTeams();
        }
    }

    /**
     * Centres the camera on each non-null fix and keeps the current zoom. deactivate is called
     * even when the fix is null.
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        super.onLocationChanged(aLocation);
        if (aLocation != null) {
            Double geoLat = aLocation.getLatitude();
            Double geoLng = aLocation.getLongitude();
            LatLng position = new LatLng(geoLat, geoLng);
            map.moveCamera(CameraUpdateFactory.changeLatLng(position));
        }
        deactivate();
    }

    /**
     * Works as a switch. With messageList loaded, it clears every marker and then either hides the
     * layer when mode 2 is already shown (currentMode becomes 100) or draws one marker per message
     * and sets mode 2. It does nothing while the list is null.
     */
    private void showMessages() {
        if (messageList != null) {
            if (map != null) {
                // Clearing first leaves only one layer's markers on the map. onMarkerClick relies
                // on this when it reads a marker's title against the list named by currentMode.
                map.clear();
            }
            if (currentMode == 2) {
                currentMode = 100;
            } else {
                currentMode = 2;
                LatLng maxLatLng = null;
                for (int i = 0; i < messageList.size(); i++) {
                    Message info = messageList.get(i);

                    // Coordinates come as text. LatLng takes latitude first, so the order below is
                    // the reverse of these two lines.
                    double longitude = NumberUtil.parseDoubleSafe(info.getLongitude());
                    double latitude = NumberUtil.parseDoubleSafe(info.getLatitude());

                    LatLng latLng = new LatLng(latitude, longitude);
                    // The title holds messagepid, so onMarkerClick can find the message again; the
                    // anchor centres the icon on the point.
                    map.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_con))
                            .position(latLng)
                            .title(info.getMessagepid())
                    );
                    // Keeps only the first item's position: at i == 0 it takes latLng, and after
                    // that it keeps what it has. Example: items at A, B, C give A, and the camera
                    // moves there without changing zoom.
                    maxLatLng = i == 0 ? latLng : maxLatLng;
                }

                if (maxLatLng != null) {
                    map.moveCamera(CameraUpdateFactory.changeLatLng(maxLatLng));
                }
                // An empty list still sets mode 2 with no markers, and the toast says there is no
                // data.
                if (messageList.size() <= 0) {
                    showLongToast("暂无施工数据");
                }
            }
        }
    }

    /**
     * Same switch for the cctv layer with mode 0. Marker titles are poiids, and an empty list
     * gives its own no-data toast.
     */
    private void showCctvs() {
        if (cctvVmsList != null) {
            if (map != null) {
                map.clear();
            }
            if (currentMode == 0) {
                currentMode = 100;
            } else {
                currentMode = 0;


                LatLng maxLatLng = null;
                for (int i = 0; i < cctvVmsList.size(); i++) {
                    Vms info = cctvVmsList.get(i);


                    double longitude = NumberUtil.parseDoubleSafe(info.getLongitude());
                    double latitude = NumberUtil.parseDoubleSafe(info.getLatitude());

                    LatLng latLng = new LatLng(latitude, longitude);
                    map.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_cctv))
                            .position(latLng)
                            .title(info.getPoiid())
                    );
                    maxLatLng = i == 0 ? latLng : maxLatLng;
                }
                if (maxLatLng != null) {
                    map.moveCamera(CameraUpdateFactory.changeLatLng(maxLatLng));
                }
                if (cctvVmsList.size() <= 0) {
                    showLongToast("暂无实景图片数据");
                }
            }
        }
    }

    /**
     * Same switch for pay points with mode 4; marker titles are point ids.
     */
    private void showPayPoints() {
        if (payPointList != null) {
            if (map != null) {
                map.clear();
            }
            if (currentMode == 4) {
                currentMode = 100;
            } else {
                currentMode = 4;

                LatLng maxLatLng = null;
                for (int i = 0; i < payPointList.size(); i++) {
                    QuickPayPoint info = payPointList.get(i);

                    double longitude = NumberUtil.parseDoubleSafe(info.getLongitude());
                    double latitude = NumberUtil.parseDoubleSafe(info.getLatitude());

                    LatLng latLng = new LatLng(latitude, longitude);
                    map.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pay))
                            .position(latLng)
                            .title(info.getId())
                    );
                    maxLatLng = i == 0 ? latLng : maxLatLng;
                }
                if (maxLatLng != null) {
                    map.moveCamera(CameraUpdateFactory.changeLatLng(maxLatLng));
                }
                if (payPointList.size() <= 0) {
                    showLongToast("暂无快处快赔点数据");
                }
            }
        }
    }

    /**
     * Same switch for park points with mode 5; marker titles are point ids.
     */
    private void showParks() {
        if (parkPointList != null) {
            if (map != null) {
                map.clear();
            }
            if (currentMode == 5) {
                currentMode = 100;
            } else {
                currentMode = 5;

                LatLng maxLatLng = null;
                for (int i = 0; i < parkPointList.size(); i++) {
                    QuickPayPoint info = parkPointList.get(i);

                    double longitude = NumberUtil.parseDoubleSafe(info.getLongitude());
                    double latitude = NumberUtil.parseDoubleSafe(info.getLatitude());

                    LatLng latLng = new LatLng(latitude, longitude);
                    map.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park))
                            .position(latLng)
                            .title(info.getId())
                    );
                    maxLatLng = i == 0 ? latLng : maxLatLng;
                }
                if (maxLatLng != null) {
                    map.moveCamera(CameraUpdateFactory.changeLatLng(maxLatLng));
                }
                if (parkPointList.size() <= 0) {
                    showLongToast("暂无处罚停车场数据");
                }
            }
        }
    }

    /**
     * Same switch for teams with mode 6. Marker titles are team names, since findTeamByName
     * searches by name.
     */
    private void showTeams() {
        if (teamList != null) {
            if (map != null) {
                map.clear();
            }
            if (currentMode == 6) {
                currentMode = 100;
            } else {
                currentMode = 6;

                LatLng maxLatLng = null;
                for (int i = 0; i < teamList.size(); i++) {
                    Detachment info = teamList.get(i);

                    double longitude = NumberUtil.parseDoubleSafe(info.getLongitude());
                    double latitude = NumberUtil.parseDoubleSafe(info.getLatitude());

                    LatLng latLng = new LatLng(latitude, longitude);
                    map.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_team))
                            .position(latLng)
                            .title(info.getName())
                    );
                    maxLatLng = i == 0 ? latLng : maxLatLng;
                }
                if (maxLatLng != null) {
                    map.moveCamera(CameraUpdateFactory.changeLatLng(maxLatLng));
                }
                if (teamList.size() <= 0) {
                    showLongToast("暂无大队中队数据");
                }
            }
        }
    }

    /**
     * Same switch for user reports with mode 7; marker titles are reportids.
     */
    private void showReports() {
        if (reportList != null) {
            if (map != null) {
                map.clear();
            }
            if (currentMode == 7) {
                currentMode = 100;
            } else {
                currentMode = 7;

                LatLng maxLatLng = null;
                for (int i = 0; i < reportList.size(); i++) {
                    Report info = reportList.get(i);

                    double longitude = NumberUtil.parseDoubleSafe(info.getLongitude());
                    double latitude = NumberUtil.parseDoubleSafe(info.getLatitude());

                    LatLng latLng = new LatLng(latitude, longitude);
                    map.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_report))
                            .position(latLng)
                            .title(info.getReportid())
                    );
                    maxLatLng = i == 0 ? latLng : maxLatLng;
                }
                if (maxLatLng != null) {
                    map.moveCamera(CameraUpdateFactory.changeLatLng(maxLatLng));
                }
                if (reportList.size() <= 0) {
                    showLongToast("暂无用户报料数据");
                }
            }
        }
    }

    /**
     * Same switch for exam points with mode 9; marker titles are point ids.
     */
    private void showExams() {
        if (examPointList != null) {
            if (map != null) {
                map.clear();
            }
            if (currentMode == 9) {
                currentMode = 100;
            } else {
                currentMode = 9;

                LatLng maxLatLng = null;
                for (int i = 0; i < examPointList.size(); i++) {
                    QuickPayPoint info = examPointList.get(i);

                    double longitude = NumberUtil.parseDoubleSafe(info.getLongitude());
                    double latitude = NumberUtil.parseDoubleSafe(info.getLatitude());

                    LatLng latLng = new LatLng(latitude, longitude);
                    map.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_kao))
                            .position(latLng)
                            .title(info.getId())
                    );
                    maxLatLng = i == 0 ? latLng : maxLatLng;
                }
                if (maxLatLng != null) {
                    map.moveCamera(CameraUpdateFactory.changeLatLng(maxLatLng));
                }
                if (examPointList.size() <= 0) {
                    showLongToast("暂无驾考考场数据");
                }
            }
        }
    }

    /**
     * Same switch for care points with mode 10; marker titles are point ids.
     */
    private void showCares() {
        if (carePointList != null) {
            if (map != null) {
                map.clear();
            }
            if (currentMode == 10) {
                currentMode = 100;
            } else {
                currentMode = 10;

                LatLng maxLatLng = null;
                for (int i = 0; i < carePointList.size(); i++) {
                    QuickPayPoint info = carePointList.get(i);

                    double longitude = NumberUtil.parseDoubleSafe(info.getLongitude());
                    double latitude = NumberUtil.parseDoubleSafe(info.getLatitude());

                    LatLng latLng = new LatLng(latitude, longitude);
                    map.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_che))
                            .position(latLng)
                            .title(info.getId())
                    );
                    maxLatLng = i == 0 ? latLng : maxLatLng;
                }
                if (maxLatLng != null) {
                    map.moveCamera(CameraUpdateFactory.changeLatLng(maxLatLng));
                }
                if (carePointList.size() <= 0) {
                    showLongToast("暂无车管所数据");
                }
            }
        }
    }

    /**
     * Same switch for hospital points with mode 8; marker titles are point ids.
     */
    private void showHospitals() {
        if (hospitalPointList != null) {
            if (map != null) {
                map.clear();
            }
            if (currentMode == 8) {
                currentMode = 100;
            } else {
                currentMode = 8;

                LatLng maxLatLng = null;
                for (int i = 0; i < hospitalPointList.size(); i++) {
                    QuickPayPoint info = hospitalPointList.get(i);

                    double longitude = NumberUtil.parseDoubleSafe(info.getLongitude());
                    double latitude = NumberUtil.parseDoubleSafe(info.getLatitude());

                    LatLng latLng = new LatLng(latitude, longitude);
                    map.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_hospital))
                            .position(latLng)
                            .title(info.getId())
                    );
                    maxLatLng = i == 0 ? latLng : maxLatLng;
                }
                if (maxLatLng != null) {
                    map.moveCamera(CameraUpdateFactory.changeLatLng(maxLatLng));
                }
                if (hospitalPointList.size() <= 0) {
                    showLongToast("暂无体检医院数据");
                }
            }
        }
    }

    /**
     * currentMode chooses which cached list the marker's title is searched in and which dialog
     * opens: 0 cctv, 2 message, 4 pay, 5 park, 6 team, 7 report, 8 hospital, 9 exam, 10 care.
     * Returning true marks the tap as handled. A lookup miss, or mode 100, opens nothing but still
     * returns true.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean result = true;
        if (currentMode == 0) {
            Vms info = findCctvVms(marker.getTitle());
            if (info != null) {
                vmsDialog = new RoadDialog(this, R.style.roadmapdialog, 1, info);
                vmsDialog.show();
            }
        } else if (currentMode == 1) {
            // Returning false leaves the tap to the map's default marker handling.
            result = false;
        } else if (currentMode == 2) {
            Message info = findMessageById(marker.getTitle());
            if (info != null) {
                messageDialog = new PlanDialog(this, R.style.roadmapdialogreport, info);
                messageDialog.show();

            }

        } else if (currentMode == 3) {
            Vms info = findRoadVms(marker.getTitle());
            if (info != null) {
                info.setRoadname("");
                vmsDialog = new RoadDialog(this, R.style.roadmapdialog, 1, info);
                vmsDialog.show();
            }
        } else if (currentMode == 4) {
            QuickPayPoint info = findPayPoint(marker.getTitle());
            if (info != null) {
                // Pay, park, hospital, exam and care points are all QuickPayPoint and share one
                // dialog type, so each of these modes reuses payPointDialog.
                payPointDialog = new QuickPayPointDialog(this, R.style.roadmapdialogreport, info);
                payPointDialog.show();
            }
        } else if (currentMode == 5) {
            QuickPayPoint info = findParkPoint(marker.getTitle());
            if (info != null) {
                payPointDialog = new QuickPayPointDialog(this, R.style.roadmapdialogreport, info);
                payPointDialog.show();
            }
        } else if (currentMode == 6) {
            Detachment info = findTeamByName(marker.getTitle());
            if (info != null) {
                teamDialog = new DetachmentDialog(this, R.style.roadmapdialogreport, info);
                teamDialog.show();
            }
        } else if (currentMode == 7) {
            Report info = findReportById(marker.getTitle());
            if (info != null) {
                reportDialog = new RoadEventDialog2(this, R.style.roadmapdialogreport, info, this);
                reportDialog.show();
            }
        } else if (currentMode == 8) {
            QuickPayPoint info = findHospitalPoint(marker.getTitle());
            if (info != null) {
                payPointDialog = new QuickPayPointDialog(this, R.style.roadmapdialogreport, info);
                payPointDialog.show();
            }
        } else if (currentMode == 9) {
            QuickPayPoint info = findExamPoint(marker.getTitle());
            if (info != null) {
                payPointDialog = new QuickPayPointDialog(this, R.style.roadmapdialogreport, info);
                payPointDialog.show();
            }
        } else if (currentMode == 10) {
            QuickPayPoint info = findCarePoint(marker.getTitle());
            if (info != null) {
                payPointDialog = new QuickPayPointDialog(this, R.style.roadmapdialogreport, info);
                payPointDialog.show();
            }
        }
        return result;
    }

    /**
     * Handles the plain buttons and the tip overlay, told apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnLocation) {
                enableMyLocation();
            } else if (v.getId() == R.id.btnZoomIn) {
                // btnZoomIn steps the camera out one level and btnZoomUp steps it in; both keep
                // the current centre.
                map.moveCamera(CameraUpdateFactory.zoomOut());
            } else if (v.getId() == R.id.btnZoomUp) {
                map.moveCamera(CameraUpdateFactory.zoomIn());
            } else if (v.getId() == R.id.rlmb) {
                tipLayout.setVisibility(View.GONE);
                // commit writes synchronously, so the flag is saved before the handler returns.
                // initMap reads it on the next creation to keep the tip hidden.
                SharedPreferences.Editor nedatagl = appPrefs.edit();
                nedatagl.putBoolean("ismbshow", true);
                nedatagl.commit();
            } else if (v.getId() == R.id.bt_map_shangbao) {
                //报料页面
                Intent it = new Intent(RoadMapActivity.this, BaoLiaoActivity.class);
                startActivity(it);
            }
        }
    };

    private void onUserCenterClick() {
    }

    /**
     * Fetches hospital points on a worker thread. onPreExecute and onPostExecute run on the UI
     * thread, so the toggle, the progress bar and hospitalPointList are changed only there.
     */
    class HospitalLoadTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(JSONObject data) {
            showResult(data);
        }

        /**
         * Runs on the worker thread through doInBackground; it blocks until dataApi returns.
         */
        protected JSONObject fetchData(String... params) {
            return dataApi.getHospitals();
        }

        protected void showResult(JSONObject data) {
            hospitalProgress.setVisibility(View.GONE);
            hospitalToggle.setVisibility(View.VISIBLE);

            // Stored without a status check, then drawn. showHospitals reads the field and does
            // nothing while it is null.
            hospitalPointList = GsonParser.fromJsonObjectData(data, new TypeToken<List<QuickPayPoint>>() {
            }.getType());
            showHospitals();
        }

        @Override
        protected void onPreExecute() {
            hospitalProgress.setVisibility(View.VISIBLE);
            // INVISIBLE hides the toggle and blocks taps on it while it keeps its layout space, so
            // it can't be tapped again until the result handler shows it.
            hospitalToggle.setVisibility(View.INVISIBLE);

            super.onPreExecute();
        }
    }

    /**
     * Same flow as HospitalLoadTask, for carePointList fetched through getCgs.
     */
    class CareLoadTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(JSONObject data) {
            showResult(data);
        }

        protected JSONObject fetchData(String... params) {
            return dataApi.getCgs();
        }

        protected void showResult(JSONObject data) {
            careProgress.setVisibility(View.GONE);
            careToggle.setVisibility(View.VISIBLE);

            carePointList = GsonParser.fromJsonObjectData(data, new TypeToken<List<QuickPayPoint>>() {
            }.getType());
            showCares();
        }

        @Override
        protected void onPreExecute() {
            careProgress.setVisibility(View.VISIBLE);
            careToggle.setVisibility(View.INVISIBLE);

            super.onPreExecute();
        }
    }

    /**
     * Same flow as HospitalLoadTask, for examPointList fetched through getJkkc.
     */
    class ExamLoadTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(JSONObject data) {
            showResult(data);
        }

        protected JSONObject fetchData(String... params) {
            return dataApi.getJkkc();
        }

        protected void showResult(JSONObject data) {
            examProgress.setVisibility(View.GONE);
            examToggle.setVisibility(View.VISIBLE);

            examPointList = GsonParser.fromJsonObjectData(data, new TypeToken<List<QuickPayPoint>>() {
            }.getType());
            showExams();
        }

        @Override
        protected void onPreExecute() {
            examProgress.setVisibility(View.VISIBLE);
            examToggle.setVisibility(View.INVISIBLE);

            super.onPreExecute();
        }
    }

    /**
     * Same flow as HospitalLoadTask, for reportList fetched through getUserReports.
     */
    class ReportLoadTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(JSONObject data) {
            showResult(data);
        }

        protected JSONObject fetchData(String... params) {
            return dataApi.getUserReports();
        }

        protected void showResult(JSONObject data) {
            reportProgress.setVisibility(View.GONE);
            reportToggle.setVisibility(View.VISIBLE);

            reportList = GsonParser.fromJsonObjectData(data, new TypeToken<List<Report>>() {
            }.getType());
            showReports();
        }

        @Override
        protected void onPreExecute() {
            reportProgress.setVisibility(View.VISIBLE);
            reportToggle.setVisibility(View.INVISIBLE);

            super.onPreExecute();
        }
    }

    /**
     * Builds the team list from two requests made one after the other on the worker thread,
     * getDadui then getAllZhongdui. The merged list is passed to the UI thread rather than raw
     * JSON.
     */
    class TeamLoadTask extends AsyncTask<String, Void, List<Detachment>> {
        @Override
        protected List<Detachment> doInBackground(String... params) {
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(List<Detachment> allCameras) {
            showResult(allCameras);
        }

        protected List<Detachment> fetchData(String... params) {
            JSONObject data = dataApi.getDadui();
            JSONObject data2 = dataApi.getAllZhongdui();
            // Starts empty and gains entries only from responses with an OK status, so the task
            // always returns a list. Example: getDadui fails and getAllZhongdui returns five
            // entries, so teamList gets those five. If both fail, the list is empty and showTeams
            // shows its no-data toast.
            List<Detachment> vmsList = new ArrayList<Detachment>();
            if (JsonFieldUtil.isStatusOk(data)) {
                List<Detachment> exps = GsonParser.fromJsonObjectData(data, new TypeToken<List<Detachment>>() {
                }.getType());
                vmsList.addAll(exps);

            }
            if (JsonFieldUtil.isStatusOk(data2)) {
                List<Detachment> exps = GsonParser.fromJsonObjectData(data2, new TypeToken<List<Detachment>>() {
                }.getType());
                vmsList.addAll(exps);

            }
            return vmsList;
        }

        protected void showResult(List<Detachment> allCameras) {
            teamProgress.setVisibility(View.GONE);
            teamToggle.setVisibility(View.VISIBLE);

            // Assigned even when empty, so later toggles redraw from cache instead of fetching
            // again.
            teamList = allCameras;
            showTeams();
        }

        @Override
        protected void onPreExecute() {
            teamProgress.setVisibility(View.VISIBLE);
            teamToggle.setVisibility(View.INVISIBLE);

            super.onPreExecute();
        }
    }

    /**
     * Fetches park points through getStops. Unlike the hospital-style tasks, it stores the list
     * only on an OK status.
     */
    class ParkLoadTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(JSONObject data) {
            showResult(data);
        }

        protected JSONObject fetchData(String... params) {
            return dataApi.getStops();
        }

        protected void showResult(JSONObject data) {
            super.onPostExecute(data);
            parkProgress.setVisibility(View.GONE);
            parkToggle.setVisibility(View.VISIBLE);

            // On failure parkPointList stays null, so the next toggle fetches again, and the
            // response's msg field is shown instead.
            if (JsonFieldUtil.isStatusOk(data)) {
                List<QuickPayPoint> payPointList = GsonParser.fromJsonObjectData(data, new TypeToken<List<QuickPayPoint>>() {
                }.getType());
                parkPointList = payPointList;
                showParks();
            } else {
                DialogUtil.showToast(RoadMapActivity.this, JsonFieldUtil.getStringOrEmpty(data, "msg"));
            }
        }

        @Override
        protected void onPreExecute() {
            parkProgress.setVisibility(View.VISIBLE);
            parkToggle.setVisibility(View.INVISIBLE);

            super.onPreExecute();
        }
    }

    /**
     * Fetches pay points through getKuaipei. Like ParkLoadTask, it leaves payPointList null on
     * failure so the next toggle tries again.
     */
    class PayLoadTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(JSONObject data) {
            showResult(data);
        }

        protected JSONObject fetchData(String... params) {
            return dataApi.getKuaipei();
        }

        protected void showResult(JSONObject data) {
            super.onPostExecute(data);
            payToggle.setVisibility(View.VISIBLE);
            payProgress.setVisibility(View.GONE);

            if (JsonFieldUtil.isStatusOk(data)) {

                payPointList = GsonParser.fromJsonObjectData(data, new TypeToken<List<QuickPayPoint>>() {
                }.getType());
                showPayPoints();

            } else {
                // A null response is reported as a timeout. Any other failed response shows its
                // own msg field, or an empty toast if it has none.
                if (data == null) {
                    showLongToast("连接超时，请重试");
                } else {
                    showLongToast(JsonFieldUtil.getStringOrEmpty(data, "msg"));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            payToggle.setVisibility(View.INVISIBLE);
            payProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same result handling as PayLoadTask. The request goes through a new MessageApi built for
     * each run, not through dataApi.
     */
    class MessageLoadTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(JSONObject data) {
            showResult(data);
        }

        protected JSONObject fetchData(String... params) {
            return new MessageApi(RoadMapActivity.this).fetchTraffPlan();
        }

        protected void showResult(JSONObject data) {
            super.onPostExecute(data);
            messageToggle.setVisibility(View.VISIBLE);
            messageProgress.setVisibility(View.GONE);

            if (JsonFieldUtil.isStatusOk(data)) {
                messageList = GsonParser.fromJsonObjectData(data, new TypeToken<List<Message>>() {
                }.getType());
                showMessages();
            } else {
                if (data == null) {
                    showLongToast("连接超时，请重试");
                } else {
                    showLongToast(JsonFieldUtil.getStringOrEmpty(data, "msg"));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            messageToggle.setVisibility(View.INVISIBLE);
            messageProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns cameras rather than raw JSON, because the like flags are merged on the worker thread
     * before the UI thread sees the list.
     */
    class VmsLoadTask extends AsyncTask<String, Void, List<Vms>> {
        @Override
        protected List<Vms> doInBackground(String... params) {
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(List<Vms> allCameras) {
            showResult(allCameras);
        }

        /**
         * Fetches the device's liked cameras before the full camera list. The returned list is
         * null if the full-list request fails, and showResult checks for that.
         */
        protected List<Vms> fetchData(String... params) {
            // The device uid tells the server whose liked cameras to return; the second argument
            // is passed as an empty string.
            String uniqueID = AppHelper.getDeviceUid(RoadMapActivity.this);
            JSONObject data = dataApi.getLikedCameras(uniqueID, "");
            JSONObject allCamera = dataApi.getAllCameras();

            List<Vms> cameraList = null;
            List<Vms> likeList = null;
            // If the liked request fails, likeList stays null and the cameras keep whatever islike
            // value they were parsed with.
            if (JsonFieldUtil.isStatusOk(data)) {
                likeList = GsonParser.fromJsonObjectData(data, new TypeToken<List<Vms>>() {
                }.getType());
            }

            if (JsonFieldUtil.isStatusOk(allCamera)) {
                cameraList = GsonParser.fromJsonObjectData(allCamera, new TypeToken<List<Vms>>() {
                }.getType());

                // mark each camera the device has liked
                if (likeList != null)
                    for (Vms item : cameraList) {
                        // Example: liked poiids {A} and cameras A and B give A "1" and B "0". The
                        // match is case-sensitive, unlike findCctvVms, and costs cameras times
                        // likes comparisons.
                        String isLike = "0";
                        for (Vms likeItem : likeList) {
                            if (likeItem.getPoiid().equals(item.getPoiid())) {
                                isLike = "1";
                                break;
                            }
                        }
                        item.setIslike(isLike);
                    }
            }

            return cameraList;
        }

        protected void showResult(List<Vms> allCameras) {
            super.onPostExecute(allCameras);
            cctvToggle.setVisibility(View.VISIBLE);
            cctvProgress.setVisibility(View.GONE);

            // The field is assigned here on the UI thread from the list fetchData returned.
            cctvVmsList = allCameras;
            if (cctvVmsList != null) {
                showCctvs();
            } else {
                // A null list here means the full-camera request failed, so cctvVmsList stays null
                // and the next toggle fetches again.
                showLongToast("请检查网络");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cctvToggle.setVisibility(View.INVISIBLE);
            cctvProgress.setVisibility(View.VISIBLE);
        }
    }
}
