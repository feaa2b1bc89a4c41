/*
 * Hands finished request tasks to one ResultListener. For each known message code, msg.obj carries
 * an integer id that picks a task from shapeMap (MSG_TIMEOUT), resultMap (MSG_CANCEL) or
 * requestMap (all others). When both the task and the listener exist, the task's result, error
 * flag and message go to the listener with that id, and the entry is removed either way.
 * clearAndReset and flushAll cancel every tracked task on the session task queue and empty all
 * three maps.
 */
package vallavia.cenmapsdk.android.engine;

import android.os.Message;

import vallavia.cenmapsdk.android.search.ResultListener;

import java.util.HashMap;
import java.util.Map;

public class ResultDispatcher {
    private boolean stopped = false;
    private ResultListener listener = null;

    /**
     * shapeMap holds SearchParser tasks, resultMap the tasks reported on MSG_CANCEL, and
     * requestMap the others; all are keyed by integer request id.
     */
    private Map shapeMap = new HashMap();
    private Map resultMap = new HashMap();
    private Map requestMap = new HashMap();
    private int capacity = 100;

    static String emptyText = "";

    private static String lbsPrefix = "IPV6LBS_";
    private static String gisPath = "/gis/";

    static int defaultSize = 20;

    /**
     * Each task is cancelled on the session task queue before its map is cleared, so no tracked
     * task keeps running after the reset.
     */
    private void clearCaches() {
        for (Object key : shapeMap.keySet()) {
            SearchParser task = (SearchParser) shapeMap.get(key);
            MapSessionManager.getInstance().getTaskQueue().cancelTask(task);
        }
        shapeMap.clear();
        for (Object key : resultMap.keySet()) {
            Task task = (Task) resultMap.get(key);
            MapSessionManager.getInstance().getTaskQueue().cancelTask(task);
        }
        resultMap.clear();
        for (Object key : requestMap.keySet()) {
            Task task = (Task) requestMap.get(key);
            MapSessionManager.getInstance().getTaskQueue().cancelTask(task);
        }
        requestMap.clear();
    }

    int getState() {
        return 0;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * For these codes msg.obj must be an Integer; unboxing a null throws NullPointerException.
     * Every listed code returns true, including MSG_UPDATE, which does nothing; other codes return
     * false.
     */
    boolean handleMessage(Message msg) {
        if (msg.what == MapEngine.MSG_RETRY) {
            int id = (Integer) msg.obj;

            // The direct cast expects a PoiTypeParser under this id (MSG_SYNC expects a
            // DistrictParser); any other type throws ClassCastException.
            PoiTypeParser task = (PoiTypeParser) requestMap.get(id);
            if (task != null && listener != null) {
                listener.onResult(task.result, id, task.hasError, task.errorMessage);
            }
            requestMap.remove(id);
            return true;
        } else if (msg.what == MapEngine.MSG_SYNC) {
            int id = (Integer) msg.obj;

            DistrictParser task = (DistrictParser) requestMap.get(id);
            if (task != null && listener != null) {
                listener.onResult(task.result, id, task.hasError, task.errorMessage);
            }
            requestMap.remove(id);
            return true;
        } else if (msg.what == MapEngine.MSG_UPDATE) {
            return true;
        } else if (msg.what == MapEngine.MSG_TIMEOUT) {
            int requestId = (Integer) msg.obj;

            SearchParser task = (SearchParser) shapeMap.get(requestId);
            if (task != null && listener != null) {
                listener.onResult(task.result, requestId, task.failed, task.errorMessage);
            }
            shapeMap.remove(requestId);
            return true;
        } else if (msg.what == MapEngine.MSG_CANCEL) {
            int id = (Integer) msg.obj;

            Task task = (Task) resultMap.get(id);
            if (task != null && listener != null) {
                // The later branches check the type first: a task of another type is not reported
                // but is still removed from the map.
                if (task instanceof RouteXmlParser) {
                    RouteXmlParser rxp = (RouteXmlParser) task;
                    listener.onResult(rxp.response, id, rxp.hasError, rxp.errorMessage);
                }
            }
            resultMap.remove(id);
            return true;
        } else if (msg.what == MapEngine.MSG_PAUSE) {
            int id = (Integer) msg.obj;

            Task task = (Task) requestMap.get(id);
            if (task != null && listener != null) {
                if (task instanceof GeoCodeParser) {
                    GeoCodeParser gcp = (GeoCodeParser) task;
                    listener.onResult(gcp.result, id, gcp.hasError, gcp.errorMessage);
                }
            }
            requestMap.remove(id);
            return true;
        } else if (msg.what == MapEngine.MSG_RESUME) {
            int id = (Integer) msg.obj;

            Task task = (Task) requestMap.get(id);
            if (task != null && listener != null) {
                if (task instanceof RestParser) {
                    RestParser rp = (RestParser) task;
                    listener.onResult(rp.result, id, rp.failed, rp.errorMessage);
                }
            }
            requestMap.remove(id);
            return true;
        } else if (msg.what == MapEngine.MSG_START) {
            int id = (Integer) msg.obj;

            Task task = (Task) requestMap.get(id);
            if (task != null && listener != null) {
                if (task instanceof AreaInfoHandler) {
                    AreaInfoHandler aih = (AreaInfoHandler) task;
                    listener.onResult(aih.result, id, aih.hasError, aih.errorMessage);
                }
            }
            requestMap.remove(id);
            return true;
        } else if (msg.what == MapEngine.MSG_STOP) {
            int id = (Integer) msg.obj;

            Task task = (Task) requestMap.get(id);
            if (task != null && listener != null) {
                if (task instanceof AroundParser) {
                    AroundParser ap = (AroundParser) task;
                    listener.onResult(ap.result, id, ap.failed, ap.errorMessage);
                }
            }
            requestMap.remove(id);
            return true;
        } else if (msg.what == MapEngine.MSG_SIZE_CHANGED) {
            int id = (Integer) msg.obj;

            Task task = (Task) requestMap.get(id);
            if (task != null && listener != null) {
                if (task instanceof ResponseParser) {
                    ResponseParser rp = (ResponseParser) task;
                    listener.onResult(rp.result, id, rp.failed, rp.errorMessage);
                }
            }
            requestMap.remove(id);
            return true;
        }
        return false;
    }

    /**
     * Same as clearAndReset; always returns 0.
     */
    int flushAll() {
        return clearAndReset();
    }

    int getErrorCode() {
        return 0;
    }

    int clearAndReset() {
        clearCaches();
        return 0;
    }

    void stop() {
        stopped = true;
    }
}
