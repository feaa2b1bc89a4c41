/*
 * Lets the user view and replace their avatar. onCreate reads the stored user JSON for userId, and
 * DownloadAvatarTask fetches the album record and image in the background, then shows the image or
 * a default drawable. Tapping the image or its frame opens a camera/gallery dialog. Activity
 * results are forwarded to CropHelper along with this ImagePickerCallback, and onImageUri turns
 * the cropped bitmap into a Base64 JPEG in encodedImage. Submit uploads that string through
 * SaveAvatarTask and, on success, returns to MainFingerActivity; avatarBitmap and avatarLoaded are
 * written on the background thread and read on the UI thread.
 */
package com.belrero.cst;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.util.CropHelper;
import com.belrero.cst.util.ImagePickerCallback;
import com.belrero.cst.util.ImagePickerOptions;
import com.belrero.cst.widget.RoundImageView;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadImageActivity extends BaseActivity implements
		ImagePickerCallback {

	// Direct to the camera folder.
	private static final File cameraDir = new File(Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/DCIM/Camera");

	private Button submitButton;

	private RoundImageView avatarImage;
	private FrameLayout avatarLayout;

	/**
	 * Set true only by requestAvatar after a download attempt; onAvatarLoaded reads it to choose
	 * between the fetched bitmap and the default drawable.
	 */
	private boolean avatarLoaded = false;
	/**
	 * True from a submit tap until the save result arrives.
	 */
	private boolean submitting = false;

	private Bitmap avatarBitmap;
	/**
	 * Null until an image is picked; submit sends whatever it holds at that moment.
	 */
	private String encodedImage;

	private CstApi apiClient;

	/**
	 * The single options object returned by getOptions; its outputUri is the crop target and also
	 * the file deleted in onDestroy.
	 */
	private ImagePickerOptions cropOptions = new ImagePickerOptions();

	// 用戶資料
	private String userInfoJson;
	private String userId, userName, sex, favor, birthday, drivingTime, isAuth,
			userPhone, userPassword;
	private JSONObject userInfo;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_headimage);

		// Must run before loadUserInfo, because it assigns prefs, which loadUserInfo reads.
		initViews();
		// Fills userId before the download task uses it; with no usable stored JSON, userId stays
		// null.
		loadUserInfo();
		// 下载头像
		new DownloadAvatarTask().execute(userId, "3");
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ivHeadImage) {
				showPickerDialog();
			} else if (v.getId() == R.id.llHeadImage) {
				showPickerDialog();
			} else if (v.getId() == R.id.btnSubmit) {
				submitting = true;
				// The "3" matches the second argument given to the album download in onCreate.
				new SaveAvatarTask().execute(userId, "3", encodedImage);
			}
		}
	};

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CropHelper.handleActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onImageUri(Uri uri) {
		// Ignores the passed uri and reads from the options' outputUri, the target the camera and
		// gallery intents were built with; a null bitmap leaves the avatar unchanged.
		Bitmap bm = CropHelper.loadCroppedBitmap(this, getOptions().outputUri);
		if (bm != null) {
			setAvatar(bm);
		} else {
			Toast.makeText(HeadImageActivity.this, "请选择图库的图片!",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onImagePath(String path) {
		// A path callback is treated as a failed crop and only reported.
		Toast.makeText(this, "Crop failed:" + path, Toast.LENGTH_LONG).show();
	}

	@Override
	public ImagePickerOptions getOptions() {
		return this.cropOptions;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	// 載入用戶資訊
	public void loadUserInfo() {
		userInfoJson = prefs.getString("cst_userInfoData", "");
		// The length check skips both "" (length 0) and "{}" (length 2), leaving every user field
		// null.
		if (userInfoJson.length() > 2) {
			// 初始化
			userInfo = null;
			// getString throws at the first missing key, so fields after it stay null while
			// earlier ones keep their values.
			try {
				userInfo = new JSONObject(userInfoJson);
				userId = userInfo.getString("userId");
				userName = userInfo.getString("userName");
				sex = userInfo.getString("sex");
				favor = userInfo.getString("favor");
				birthday = userInfo.getString("birthday");
				drivingTime = userInfo.getString("drivingTime");
				isAuth = userInfo.getString("isAuth");
				userPhone = userInfo.getString("userPhone");
				userPassword = userInfo.getString("userPassword");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onDestroy() {
		if (getOptions() != null)
			CropHelper.deleteOutputFile(getOptions().outputUri);
		super.onDestroy();
	}

	private void initViews() {

		setTitle("头像");
		apiClient = new CstApi(this);

		// get views
		avatarImage = (RoundImageView) findViewById(R.id.ivHeadImage);
		avatarLayout = (FrameLayout) findViewById(R.id.llHeadImage);
		submitButton = (Button) findViewById(R.id.btnSubmit);

		// wire click listeners
		submitButton.setOnClickListener(clickListener);
		avatarImage.setOnClickListener(clickListener);
		avatarLayout.setOnClickListener(clickListener);

		// Private preferences file named by AppConstants.packageName; it must exist before
		// loadUserInfo.
		prefs = getSharedPreferences(AppConstants.packageName,
				Context.MODE_PRIVATE);
	}

	// 下载图片
	public Bitmap downloadBitmap(String imageUrl) throws IOException {
		// Runs on the calling thread with a 6000 ms connect timeout; decodeStream yields null for
		// undecodable data, and IOExceptions propagate after the finally blocks close the stream
		// and disconnect.
		HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl)
				.openConnection();
		try {
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				return bitmap;
			} finally {
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private void showPickerDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		// Set after show(), because AlertDialog installs its own layout when first shown and would
		// replace content set earlier.
		window.setContentView(R.layout.dialog_base3);
		Button btnButton1 = (Button) window.findViewById(R.id.btnButton1);
		Button btnButton2 = (Button) window.findViewById(R.id.btnButton2);
		Button btnCancel = (Button) window.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openCamera();
			}
		});
		btnButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The gallery opens only when external storage is mounted; otherwise a toast is
				// shown.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED))// 判断是否有SD卡
				{
					openGallery();
				} else {
					showShortToast("没有SD卡");
				}
			}
		});
	}

	private void setAvatar(final Bitmap bitmap) {
		ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
		// JPEG at quality 90 is what gets uploaded, while the preview below shows the uncompressed
		// bitmap.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOS);
		encodedImage = Base64.encodeBytes(byteArrayOS.toByteArray());

		this.avatarBitmap = bitmap;
		avatarImage.setImageBitmap(avatarBitmap);

	}

	protected void openCamera() {
		Intent intent = CropHelper.createCameraIntent(getOptions());
		// Request code 0x7F (127) marks camera results; like all results, they arrive in
		// onActivityResult and go to CropHelper.
		startActivityForResult(intent, 0x7F);
	}

	protected void openGallery() {
		Intent intent = CropHelper.createGalleryIntent(getOptions().outputUri);
		// Request code 0x80 (128) marks gallery results.
		startActivityForResult(intent, 0x80);
	}

	class DownloadAvatarTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return requestAvatar(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			onAvatarLoaded(result);
		}

		/**
		 * Runs on the background thread and returns the raw response whatever happens to the image
		 * fetch, so onAvatarLoaded can still check its status.
		 */
		protected JSONObject requestAvatar(String... params) {
			JSONObject json = apiClient.getUserAlbum(params[0], params[1]);
			if (JsonFieldUtil.isStatusOk(json)) {
				try {
					JSONObject jresult = new JSONObject();
					// Only the part of the data's "location" before the first ';' is used. A
					// missing "data" throws JSONException, which is caught, so avatarLoaded stays
					// false.
					jresult = json.getJSONObject("data");
					String[] temp = jresult.getString("location").split(";");
					Log.e("temp[0]==", temp[0]);
					if (temp[0] != null) {
						// A bad URL or connection failure throws IOException, caught below, so
						// avatarLoaded stays false.
						Bitmap bitmap = downloadBitmap(temp[0]);
						// If decoding fails this stores null while avatarLoaded still becomes
						// true, and onAvatarLoaded then falls back to the default drawable.
						avatarBitmap = bitmap;
						avatarLoaded = true;

					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return json;
		}

		/**
		 * On the UI thread: an ok status with a loaded, non-null bitmap shows it; any other ok
		 * case shows the default; a failed status toasts the response's msg.
		 */
		protected void onAvatarLoaded(JSONObject json) {
			super.onPostExecute(json);
			Log.i("downloadImage=========", String.valueOf(json));
			if (JsonFieldUtil.isStatusOk(json)) {
				if (avatarLoaded) {
					if (avatarBitmap == null) {

						avatarImage.setImageResource(R.drawable.user_head);

					} else
						avatarImage.setImageBitmap(avatarBitmap);
				} else {
					avatarImage.setImageResource(R.drawable.user_head);
				}

			} else {
				DialogUtil.showToast(HeadImageActivity.this,
						JsonFieldUtil.getStringOrEmpty(json, "msg"));
			}
			// Closes the dialog opened in onPreExecute on every path.
			DialogUtil.dismissLoadingDialog();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(HeadImageActivity.this, "正在载入...");
		}

	}

	/**
	 * params are userId, "3" and encodedImage, passed by position to uploadUserPortrait.
	 */
	class SaveAvatarTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return requestSaveAvatar(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			onSaveResult(result);
		}

		protected JSONObject requestSaveAvatar(String... params) {

			return apiClient.uploadUserPortrait(params[0], params[1], params[2]);
		}

		protected void onSaveResult(JSONObject json) {

			super.onPostExecute(json);
			Log.i("HeadImage=========", String.valueOf(json));
			submitting = false;
			// Dismissed before branching, so both outcomes clear the loading dialog.
			DialogUtil.dismissLoadingDialog();

			if (JsonFieldUtil.isStatusOk(json)) {
				Intent intent = new Intent(HeadImageActivity.this,
						MainFingerActivity.class);
				// With SINGLE_TOP, CLEAR_TOP finishes activities above an existing
				// MainFingerActivity and hands it the intent instead of creating a new instance.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);

				showShortToast("修改成功");
			} else {
				showShortToast(JsonFieldUtil.getStringOrEmpty(json, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(HeadImageActivity.this, "正在保存...");
		}

	}

}
