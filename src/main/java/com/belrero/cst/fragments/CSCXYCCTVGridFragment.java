/*
 * Shows a grid of camera items and, when one is tapped, opens a full-screen CctvListDialog over
 * the shared item list. The dialog reports share, refresh, favorite and unfavorite actions back
 * through dialogListener, which picks one of three AsyncTask families by viewType. Each task calls
 * CstApi off the main thread, then updates the open dialog, the favorite flag of the matching
 * item, and shows a toast. The tasks depend on detailDialog, which is only set by an item click,
 * so a click must happen before any task runs.
 */
package com.belrero.cst.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.belrero.adapter.CctvListAdapter;
import com.belrero.bean.Item;
import com.belrero.cst.R;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.dialog.CctvListDialog;
import com.belrero.cst.model.Vms;
import com.belrero.cst.util.CaptureUtil;
import com.belrero.cst.util.ItemConverter;
import com.belrero.fragments.OptimalCCTVGridViewFragment;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Extends the generic grid fragment, supplying the item-click handling and the network actions for
 * the detail dialog.
 */
public class CSCXYCCTVGridFragment extends OptimalCCTVGridViewFragment {

    /**
     * Replaced on each item click, so the tasks always act on the most recently opened dialog.
     */
    CctvListDialog detailDialog;

    // 100, 101 or 102: selects which service calls the dialog actions use
    int viewType = 0;
    /**
     * Sent with every favorite add or cancel request; it stays null when the fragment is built
     * through the no-argument constructor.
     */
    String userToken;

    /**
     * Android recreates fragments through a public no-argument constructor; on that path viewType
     * stays 0, so none of the refresh or favorite branches match and those actions do nothing.
     */
    public CSCXYCCTVGridFragment() {
    }

    /**
     * Lint flags fragments with non-default constructors, and the annotation silences that check
     * for this one.
     */
    @SuppressLint("ValidFragment")
    public CSCXYCCTVGridFragment(Context context, CctvListAdapter.OnDeleteListener listener,
                                 IFragmentRefreshInterface refresh, int viewType) {
        super(context, listener, refresh);
        this.viewType = viewType;
        this.userToken = AppHelper.getDeviceUid(context);
    }


    /**
     * itemClickListener is a field initializer, so it is already non-null by the time it is
     * registered here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setItemClickListener(itemClickListener);
    }

    /**
     * Builds a new dialog per click from the whole items list and the tapped position, so the
     * dialog can move between items rather than show only one.
     */
    IFragmentOnItemClickInterface itemClickListener = new IFragmentOnItemClickInterface() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id, Object data) {
            // The dialog gets viewType too, and LoadCctvDetailTask and the other load tasks pass
            // it again to showCctv.
            detailDialog = new CctvListDialog(getActivity(), R.style.Dialog_Fullscreen, items, dialogListener, viewType,
                    position);
            detailDialog.show();
        }
    };

    /**
     * Each action maps to a task through viewType: 100 uses the simple-image calls, 101 the board
     * calls, 102 the camera calls; any other value ignores the action.
     */
    CctvListDialog.CctvActionListener dialogListener = new CctvListDialog.CctvActionListener() {

        @Override
        public void onShare(Item item) {
            // Any NullPointerException during capture, such as a missing title, extra or image
            // URL, is turned into a toast instead of a crash.
            try {
                CaptureUtil.capture(getActivity(), item.getTitle(), item.getExtra(), item.getImageUrl());
            } catch (NullPointerException ex) {
                DialogUtil.showToast(getActivity(), "无法截取图片");
            }
        }

        @Override
        public void onRefresh(Item item) {
            // item.getKey() is the only data sent; the matching load task fetches the latest entry
            // for that key and hands it to the dialog.
            if (viewType == 100) {
                new LoadCctvDetailTask().execute(item.getKey());
            } else if (viewType == 101) {
                new LoadVmsDetailTask().execute(item.getKey());
            } else if (viewType == 102) {
                new LoadVmsDetailByIdTask().execute(item.getKey());
            }
        }

        @Override
        public void onLikeAdd(Item item) {
            // Each tap starts a new task instance, since an AsyncTask can run only once; two quick
            // taps would send two requests.
            if (viewType == 100) {
                new AddCctvFavoriteTask().execute(item.getKey());
            } else if (viewType == 101) {
                new AddVmsFavoriteTask().execute(item.getKey());
            } else if (viewType == 102) {
                new AddVmsFavoriteByIdTask().execute(item.getKey());
            }
        }

        @Override
        public void onLikeCancel(Item item) {
            // Mirrors onLikeAdd with the cancel calls; success resets the item's favorite flag to
            // false.
            if (viewType == 100) {
                new CancelCctvFavoriteTask().execute(item.getKey());
            } else if (viewType == 101) {
                new CancelVmsFavoriteTask().execute(item.getKey());
            } else if (viewType == 102) {
                new CancelVmsFavoriteByIdTask().execute(item.getKey());
            }
        }

    };


    /**
     * Scans items in order and updates only the first item whose key equals IDFCD ignoring case,
     * e.g. "ab12" matches a key "AB12"; a null list or no match leaves everything unchanged.
     */
    private void setFavoriteState(String IDFCD, boolean enabled) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                if (item.getKey().equalsIgnoreCase(IDFCD)) {
                    // The enabled flag is used as the item's favorite state, so the dialog shows
                    // the right state when the user moves back to this item.
                    item.setEnabled(enabled);
                    break;
                }
            }
        }
    }


    /**
     * Favorite add for viewType 100, keyed by the simple-image id.
     */
    class AddCctvFavoriteTask extends
            AsyncTask<String, Integer, JSONObject> {

        /**
         * Set in fetch on the worker thread and read in handleResult on the main thread; AsyncTask
         * orders doInBackground before onPostExecute, so the value written there is the one read.
         */
        String lastId = "";


        @Override
        protected JSONObject doInBackground(String... params) {
            return fetch(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject fetch(String... params) {
            lastId = params[0];
            // The token goes first and the item key second here, while likeBoard takes them the
            // other way round.
            return new CstApi(getActivity()).likeSimpleImage(userToken, params[0]);
        }

        /**
         * Runs on the main thread via onPostExecute; super.onPostExecute is AsyncTask's default,
         * which does nothing.
         */
        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            // Re-enables the like button before checking the result, so it comes back on success,
            // on an error status and on a null result alike.
            detailDialog.enableLikeButton();
            if (JsonFieldUtil.isStatusOk(result)) {
                detailDialog.showLiked();
                setFavoriteState(lastId, true);
                DialogUtil.showToast(getActivity(), "收藏成功");
            } else {
                // A null result is shown as a timeout toast asking for a retry; any other non-OK
                // reply shows the server's "msg" field, or an empty string if it has none.
                if (result == null)
                    DialogUtil.showToast(getActivity(), "请求超时，请重试");
                else
                    DialogUtil.showToast(getActivity(),
                            JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Favorite cancel for viewType 100; same flow as AddCctvFavoriteTask but ends in showUnliked
     * and a false favorite flag.
     */
    class CancelCctvFavoriteTask extends
            AsyncTask<String, Integer, JSONObject> {
        String lastId = "";

        @Override
        protected JSONObject doInBackground(String... params) {
            return fetch(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject fetch(String... params) {
            lastId = params[0];
            return new CstApi(getActivity()).dislikeSimpleImage(userToken, params[0]);
        }

        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            detailDialog.enableLikeButton();
            if (JsonFieldUtil.isStatusOk(result)) {
                detailDialog.showUnliked();
                setFavoriteState(lastId, false);
                DialogUtil.showToast(getActivity(), "取消收藏成功");
            } else {
                if (result == null)
                    DialogUtil.showToast(getActivity(), "请求超时，请重试");
                else
                    DialogUtil.showToast(getActivity(),
                            JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Reloads the detail for viewType 100 and replaces what the open dialog shows; unlike the
     * favorite tasks it does not touch the like button or the items list.
     */
    class LoadCctvDetailTask extends
            AsyncTask<String, Integer, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            return fetch(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject fetch(String... params) {
            return new CstApi(getActivity()).getSimpleImageUrl(params[0]);
        }

        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            if (JsonFieldUtil.isStatusOk(result)) {
                // The reply's data is parsed as a list of Vms even for this camera image call,
                // then converted to Items.
                List<Vms> cs = GsonParser.fromJsonObjectData(result, new TypeToken<List<Vms>>() {
                }.getType());

                // Only the first converted entry is shown, so the reply is expected to hold at
                // least one.
                Item item = ItemConverter.fromVmsList(cs).get(0);
                // viewType is passed so the dialog can lay out the entry for the current service.
                detailDialog.showCctv(item, viewType);
            } else {
                if (result == null)
                    DialogUtil.showToast(getActivity(), "请求超时，请重试");
                else
                    DialogUtil.showToast(getActivity(),
                            JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * Same reload flow for viewType 101, using getLatestBoard on the item key.
     */
    class LoadVmsDetailTask extends
            AsyncTask<String, Integer, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            return fetch(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject fetch(String... params) {
            // The key is sent as the only argument; no user token is involved in the reload.
            return new CstApi(getActivity()).getLatestBoard(params[0]);
        }

        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            if (JsonFieldUtil.isStatusOk(result)) {
                List<Vms> vs = GsonParser.fromJsonObjectData(result,
                        new TypeToken<List<Vms>>() {
                        }.getType());

                Item item = ItemConverter.fromVmsList(vs).get(0);
                detailDialog.showCctv(item, viewType);
            } else {
                if (result == null)
                    DialogUtil.showToast(getActivity(), "请求超时，请重试");
                else
                    DialogUtil.showToast(getActivity(),
                            JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Same reload flow for viewType 102, using getLatestUrl on the item key.
     */
    class LoadVmsDetailByIdTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            return fetch(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject fetch(String... params) {
            return new CstApi(getActivity()).getLatestUrl(params[0]);
        }

        protected void handleResult(JSONObject result) {
            // Shares the same null and error handling as the other load tasks.
            super.onPostExecute(result);
            if (JsonFieldUtil.isStatusOk(result)) {
                List<Vms> vs = GsonParser.fromJsonObjectData(result,
                        new TypeToken<List<Vms>>() {
                        }.getType());

                Item item = ItemConverter.fromVmsList(vs).get(0);
                detailDialog.showCctv(item, viewType);
            } else {
                if (result == null)
                    DialogUtil.showToast(getActivity(), "请求超时，请重试");
                else
                    DialogUtil.showToast(getActivity(),
                            JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }


    /**
     * Favorite add for viewType 101, through the board calls.
     */
    class AddVmsFavoriteTask extends
            AsyncTask<String, Integer, JSONObject> {

        String lastId = "";

        @Override
        protected JSONObject doInBackground(String... params) {
            return fetch(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject fetch(String... params) {
            lastId = params[0];
            // The key goes before the token, the reverse of likeSimpleImage and likeCamera.
            return new CstApi(getActivity()).likeBoard(params[0], userToken);
        }

        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            detailDialog.enableLikeButton();
            if (JsonFieldUtil.isStatusOk(result)) {
                detailDialog.showLiked();
                setFavoriteState(lastId, true);
                DialogUtil.showToast(getActivity(), "收藏成功");
            } else {
                if (result == null)
                    DialogUtil.showToast(getActivity(), "请求超时，请重试");
                else
                    DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Favorite cancel for viewType 101; on success the dialog shows the unliked state and the
     * item's flag is cleared.
     */
    class CancelVmsFavoriteTask extends
            AsyncTask<String, Integer, JSONObject> {

        String lastId = "";

        @Override
        protected JSONObject doInBackground(String... params) {
            return fetch(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject fetch(String... params) {
            lastId = params[0];
            // Same argument order as likeBoard: key first, token second.
            return new CstApi(getActivity()).dislikeBoard(params[0], userToken);
        }

        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            detailDialog.enableLikeButton();
            if (JsonFieldUtil.isStatusOk(result)) {
                detailDialog.showUnliked();
                setFavoriteState(lastId, false);
                DialogUtil.showToast(getActivity(), "取消收藏成功");
            } else {
                if (result == null)
                    DialogUtil.showToast(getActivity(), "请求超时，请重试");
                else
                    DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Favorite add for viewType 102, through the camera calls with the token first.
     */
    class AddVmsFavoriteByIdTask extends AsyncTask<String, Integer, JSONObject> {

        String lastId = "";

        @Override
        protected JSONObject doInBackground(String... params) {
            return fetch(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject fetch(String... params) {
            lastId = params[0];
            return new CstApi(getActivity()).likeCamera(userToken, params[0]);
        }

        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            // As in the other favorite tasks, the like button is re-enabled before the status
            // check so a failed request does not leave it off.
            detailDialog.enableLikeButton();
            if (JsonFieldUtil.isStatusOk(result)) {
                detailDialog.showLiked();
                setFavoriteState(lastId, true);
                DialogUtil.showToast(getActivity(), "收藏成功");
            } else {
                if (result == null)
                    DialogUtil.showToast(getActivity(), "请求超时，请重试");
                else
                    DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


    }

    /**
     * Favorite cancel for viewType 102; mirrors AddVmsFavoriteByIdTask with dislikeCamera.
     */
    class CancelVmsFavoriteByIdTask extends AsyncTask<String, Integer, JSONObject> {

        String lastId = "";

        @Override
        protected JSONObject doInBackground(String... params) {
            return fetch(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject fetch(String... params) {
            lastId = params[0];
            return new CstApi(getActivity()).dislikeCamera(userToken, params[0]);
        }

        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            detailDialog.enableLikeButton();
            // A non-OK status leaves both the dialog state and the item's flag unchanged, so only
            // a confirmed server change updates the UI.
            if (JsonFieldUtil.isStatusOk(result)) {
                detailDialog.showUnliked();
                setFavoriteState(lastId, false);
                DialogUtil.showToast(getActivity(), "取消收藏成功");
            } else {
                if (result == null)
                    DialogUtil.showToast(getActivity(), "请求超时，请重试");
                else
                    DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }
}
