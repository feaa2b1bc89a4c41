package com.belrero.cst.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * Speaks the navigation's guidance while a navigation screen is open: started with the screen,
 * stopped when it closes. Only the guidance texts are of interest; the other navigation events
 * are left to the screen.
 */
public class NaviHelper implements AMapNaviListener, SynthesizerListener {

    private static NaviHelper instance;

    private final Context context;
    private SpeechSynthesizer synthesizer;

    private NaviHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NaviHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NaviHelper(context);
        }
        return instance;
    }

    public void start() {
        if (synthesizer == null) {
            synthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        }
        AMapNavi.getInstance(context).addAMapNaviListener(this);
    }

    public void stop() {
        AMapNavi.getInstance(context).removeAMapNaviListener(this);
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        onGetNavigationText(text);
    }

    @Override
    public void onGetNavigationText(String text) {
        if (synthesizer != null) {
            synthesizer.startSpeaking(text, this);
        }
    }

    @Override
    public void onCompleted(SpeechError error) {
        if (error != null) {
            Log.w("NaviHelper", "guidance not spoken: " + error);
        }
    }

    @Override public void onSpeakBegin() { }
    @Override public void onSpeakPaused() { }
    @Override public void onSpeakResumed() { }
    @Override public void onBufferProgress(int percent, int beginPos, int endPos, String info) { }
    @Override public void onSpeakProgress(int percent, int beginPos, int endPos) { }
    @Override public void onEvent(int eventType, int arg1, int arg2, Bundle obj) { }

    @Override public void onInitNaviFailure() { }
    @Override public void onInitNaviSuccess() { }
    @Override public void onStartNavi(int naviType) { }
    @Override public void onTrafficStatusUpdate() { }
    @Override public void onLocationChange(AMapNaviLocation location) { }
    @Override public void onEndEmulatorNavi() { }
    @Override public void onArriveDestination() { }
    @Override public void onCalculateRouteSuccess(int[] routeIds) { }
    @Override public void onCalculateRouteFailure(int errorCode) { }
    @Override public void onReCalculateRouteForYaw() { }
    @Override public void onReCalculateRouteForTrafficJam() { }
    @Override public void onArrivedWayPoint(int wayPointIndex) { }
    @Override public void onGpsOpenStatus(boolean enabled) { }
    @Override public void onNaviInfoUpdated(AMapNaviInfo naviInfo) { }
    @Override public void onNaviInfoUpdate(NaviInfo naviInfo) { }
    @Override public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) { }
    @Override public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) { }
    @Override public void showCross(AMapNaviCross cross) { }
    @Override public void hideCross() { }
    @Override public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) { }
    @Override public void hideLaneInfo() { }
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo facilityInfo) { }
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] facilityInfos) { }
    @Override public void OnUpdateTrafficFacility(TrafficFacilityInfo facilityInfo) { }
    @Override public void updateAimlessModeStatistics(AimLessModeStat stat) { }
    @Override public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo congestionInfo) { }
    @Override public void notifyParallelRoad(int parallelRoadType) { }
    @Override public void onPlayRing(int type) { }
}
