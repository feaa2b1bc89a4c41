/*
 * Shows a camera snapshot for one Vms entry and lets the user favourite it or fetch a newer image.
 * The layout is built in onCreate only when mode is 1. likeState and the like button's drawable
 * are derived from vms.getIslike() by updateLikeState. The like and cancel tasks write the new
 * flag back into the same Vms before deriving it again, so that object stays the source of truth.
 * Requests go through CstApi in AsyncTask background work, and results are applied on the UI
 * thread in onPostExecute.
 */
package com.belrero.cst.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.bean.Item;
import com.belrero.cst.R;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.model.Vms;
import com.belrero.cst.util.ItemConverter;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;
import com.belrero.widget.image.BelreroImageView;

import java.util.List;

import org.json.JSONObject;

public class RoadDialog extends Dialog {

	Context context;
	/**
	 * Only mode 1 sets a content view; any other value leaves the dialog without one.
	 */
	int mode = 0;
	CstApi dataService;
	BelreroImageView imageView;
	/**
	 * 0 when not liked and 1 otherwise, kept in step with vms by updateLikeState.
	 */
	int likeState;
	String userToken;

	Vms vms;
	ImageButton likeButton;
	ImageView refreshButton;

	public RoadDialog(Context context, int theme, int mode, Vms vms) {
		super(context, theme);
		this.context = context;
		this.mode = mode;
		this.vms = vms;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.dismiss();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {
		dataService = new CstApi(context);
		// The device uid is sent as the user token for the like and cancel requests.
		userToken = AppHelper.getDeviceUid(context);
		if (mode == 1) {
			setContentView(R.layout.dialog_snapshot);
			imageView = (BelreroImageView) findViewById(R.id.cimg_roaddialog_content);
			likeButton = (ImageButton) findViewById(R.id.imgbtn_roaddialog_like);
			TextView title = (TextView) findViewById(R.id.tv_roaddialog_regionname);
			refreshButton = (ImageView) findViewById(R.id.imgbtn_roaddialog_refresh);
			imageView.setImageUrl(vms.getImagepathfull());
			imageView.setBaseScaleType(ImageView.ScaleType.FIT_XY);
			// Road name and point name are shown on two lines.
			title.setText(vms.getRoadname() + "\n" + vms.getPoiname());
			updateLikeState();
			likeButton.setOnClickListener(clickListener);
			refreshButton.setOnClickListener(clickListener);
		}

	}

	private void updateLikeState() {
		// Only the exact string 0 means not liked. Any other value, such as the 100 written after
		// a successful like, counts as liked.
		if (vms.getIslike().equals("0")) {
			likeState = 0;
			likeButton.setBackgroundResource(R.drawable.ic_map_like_p1);
		} else {
			likeState = 1;
			likeButton.setBackgroundResource(R.drawable.ic_map_like_p2);
		}
	}

	/**
	 * Shared by the like and refresh buttons, and dispatches on the clicked view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_roaddialog_like:
				toggleLike();
				break;
			case R.id.imgbtn_roaddialog_refresh:
				// The loading state is shown before the request starts and is cleared at the top
				// of showImage, whatever the outcome.
				imageView.showLoading();
				new LoadImageTask().execute("");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Liking starts at once. Un-liking first asks for confirmation and starts CancelLikeTask only
	 * from the positive button; the negative button just closes the prompt.
	 */
	void toggleLike() {
		if (likeState == 0) {
			new LikeTask().execute("");
		} else {
			new AlertDialog.Builder(context)
					.setTitle("确认")
					.setMessage("确定取消收藏吗？")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									new CancelLikeTask().execute("");
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
	}

	/**
	 * The string passed to execute is forwarded to requestLike but never read; the request uses
	 * only the token and the point id.
	 */
	class LikeTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return requestLike(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleLikeResult(result);
		}

		protected JSONObject requestLike(String[] params) {
			return dataService.likeCamera(userToken, vms.getPoiid());
		}

		protected void handleLikeResult(JSONObject jsonObject) {
			super.onPostExecute(jsonObject);
			// A successful status marks the camera as liked with 100 and refreshes the button. A
			// null result is reported as a timeout, and any other failure shows the server's msg
			// field.
			if (JsonFieldUtil.isStatusOk(jsonObject)) {
				vms.setIslike("100");
				updateLikeState();
				DialogUtil.showToast(context, "收藏成功");
			} else if (jsonObject == null) {
				DialogUtil.showToast(context, "请求超时，请重试");
			} else {
				DialogUtil.showToast(context,
						JsonFieldUtil.getStringOrEmpty(jsonObject, "msg"));
			}
		}

	}

	class CancelLikeTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return requestCancelLike(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleCancelResult(result);
		}

		protected JSONObject requestCancelLike(String[] params) {
			return dataService.dislikeCamera(userToken, vms.getPoiid());
		}

		protected void handleCancelResult(JSONObject jsonObject) {
			super.onPostExecute(jsonObject);
			if (JsonFieldUtil.isStatusOk(jsonObject)) {
				// Writing 0 back makes updateLikeState switch to the unliked drawable and state.
				vms.setIslike("0");
				updateLikeState();
				DialogUtil.showToast(context, "取消收藏成功");
			} else if (jsonObject == null) {
				DialogUtil.showToast(context, "请求超时，请重试");
			} else {
				DialogUtil.showToast(context,
						JsonFieldUtil.getStringOrEmpty(jsonObject, "msg"));
			}
		}

	}

	class LoadImageTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return requestImage(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			showImage(result);
		}

		protected JSONObject requestImage(String[] params) {
			// Asks for the latest image url of this camera's point id.
			return dataService.getLatestUrl(vms.getPoiid());
		}

		protected void showImage(JSONObject jsonObject) {
			super.onPostExecute(jsonObject);
			imageView.hideLoading();
			if (JsonFieldUtil.isStatusOk(jsonObject)) {
				// The response data is parsed as a list of Vms and converted to Items, and the
				// first item's url replaces the image on screen.
				List<Item> items = ItemConverter.fromVmsList(GsonParser
						.<List<Vms>> fromJsonObjectData(jsonObject,
								new TypeToken<List<Vms>>() {
								}.getType()));
				Item item = items.get(0);
				imageView.setImageUrl(item.getImageUrl());
			} else if (jsonObject == null) {
				DialogUtil.showToast(context, "请求超时，请重试");
			} else {
				DialogUtil.showToast(context,
						JsonFieldUtil.getStringOrEmpty(jsonObject, "msg"));
			}
		}

	}

}
