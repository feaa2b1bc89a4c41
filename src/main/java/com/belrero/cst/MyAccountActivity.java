/*
 * Shows and edits the signed-in user's account profile. It reads cached profile JSON from
 * SharedPreferences, then fetches album photos and the portrait in background tasks. Name, sex and
 * favor are edited in UserSettingActivity; birthday uses a TimeSelector; album photos and the
 * portrait come from a gallery picker. Three lists, imgSource, thumbnails and base64List, hold
 * each album photo at the same index and must change together. Saving starts three parallel
 * uploads (album, portrait, info), and the result handlers share saveCount to decide when to
 * return to MainFingerActivity.
 */
package com.belrero.cst;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.squareup.picasso.Picasso;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.bean.HeadImageBean;
import com.belrero.cst.bean.PhotoImageBean;
import com.belrero.cst.bean.PictureBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.photo.MatrixImageView;
import com.belrero.cst.photo.PhotoPicker;
import com.belrero.cst.util.ImagePickerOptions;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.widget.RoundImageView;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.ImageUtil;
import com.belrero.util.JsonFieldUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.feezu.liuli.timeselector.TimeSelector;
import org.jivesoftware.smack.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every profile row and photo slot itself through onClick. onRightClick is the
 * save hook for the right title button that initData labels with setRightBtn.
 */
public class MyAccountActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Save-progress counter. It starts at 0 and each successful photo, head or info upload adds
	 * one. The result handler that brings it to 3, the last of the three to succeed, opens
	 * MainFingerActivity.
	 */
	private int saveCount = 0;
	private Button friendRequestButton;
	private TextView nameText, sexText;
	private RelativeLayout sexLayout, loveLayout, birthLayout, passwordLayout, headLayout;
	private CstApi api;
	private SharedPreferences sharedPreferences;
	/**
	 * Parsed form of userInfoData. It stays null when the cache is empty or too short. After a
	 * successful info save it gets the edited fields and is written back to the cache.
	 */
	private JSONObject userData;
	/**
	 * Empty-string defaults keep text views and intent extras non-null when no cached profile
	 * exists; userPhone has no default and stays null in that case.
	 */
	private String userId = "";
	private String userName = "";
	private String sex = "";
	private String favor = "";
	private String birthday = "";
	private TextView loveText, birthText, identifyText;
	private RoundImageView headPortraint;
	/**
	 * Raw JSON text stored under the preference key "cst_userInfoData"; loadUserInfo reads it and
	 * a successful info save rewrites it.
	 */
	private String userInfoData;
	private TimeSelector timeSelector;
	/**
	 * Not editable on this screen; both are read from the cache and sent back unchanged in the
	 * info update.
	 */
	private String drivingTime = "", userPhone;
	/**
	 * flag "1" marks an authenticated account; any other value, including the empty default, shows
	 * the identification button.
	 */
	private String authState = "", flag = "";
	/**
	 * isTask blocks a second save while one is in flight; the info-save and album-upload result
	 * handlers clear it. isHead is set when the portrait upload starts and cleared in its result
	 * handler.
	 */
	private boolean isTask = false, isHead = false;
	
	/**
	 * Four album slots plus the add button. refreshPhotoGrid decides which are visible from the
	 * thumbnail count.
	 */
	private ImageView addHead1, addHead2, addHead3, addHead4, addPrint;
	private File albumFile;
	/**
	 * Full-size album bitmaps. Index i here, in thumbnails and in base64List always refers to the
	 * same photo.
	 */
	private ArrayList<Bitmap> imgSource = new ArrayList<Bitmap>();
	/**
	 * Copies of imgSource scaled down to the size of the first slot; these are what the grid and
	 * the preview dialog display.
	 */
	private ArrayList<Bitmap> thumbnails = new ArrayList<Bitmap>();
	private int photoIndex;//更换某个照片的索引值
	private boolean isChange = false;
	private UploadImageTask uploadTask;
	/**
	 * Base64 JPEG of each album photo, in the same order as imgSource; uploadPhotos joins these
	 * into base64Str.
	 */
	private ArrayList<String> base64List = new ArrayList<String>();
	private ArrayList<String> base64Base = new ArrayList<String>();
	/**
	 * The album upload payload: base64List joined with ';', rebuilt on every save.
	 */
	private String base64Str = "";
	/**
	 * Filled by HeadLoadTask's background download of the first portrait URL; isDownload turns
	 * true when that download returns.
	 */
	private Bitmap headBitmap;
	private boolean isDownload = false;
	private File headLocalImage; //头像选择器返回的图片文件
	private ImagePickerOptions options = new ImagePickerOptions();
	private List<PictureBean.DataBean> pictureList = new ArrayList<PictureBean.DataBean>();

	/**
	 * The call order matters. initViews must run before loadUserInfo writes to the text views.
	 * initData creates sharedPreferences, which loadUserInfo reads. loadUserInfo sets the userId
	 * that both load tasks send.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_my_account);
		initViews();
		initData();
		loadUserInfo();
		
		// Type code "1" requests the album and "3" the portrait; onRightClick uploads with the
		// same codes.
		PhotoLoadTask pt = new PhotoLoadTask();
		String[] photo = {userId, "1"};
		pt.execute(photo);
		
		HeadLoadTask ht = new HeadLoadTask();
		String[] head = {userId, "3"};
		ht.execute(head);
	}

	/**
	 * Sets the title and save button, creates the API client and preferences handle, and builds
	 * the birthday picker.
	 */
	private void initData() {
		setTitle("我的账户");
		setRightBtn("保存", R.color.transparent, 55, 35);
		api = new CstApi(this);
		sharedPreferences = getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);

		// The picker's upper bound is today, formatted as yyyy-MM-dd so it matches the fixed lower
		// bound's format and future birthdays cannot be chosen.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String maxTime = formatter.format(new Date(System.currentTimeMillis()));
		// The picked date goes straight into birthday and its label. Nothing is uploaded until
		// save.
		timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler(){
			@Override
			public void handle(String time) {
				birthday = time;
				birthText.setText(birthday);
			}}, "1910-01-01", maxTime);
	}

	/**
	 * Binds every view used later and routes all row and slot clicks to this activity's onClick.
	 */
	private void initViews() {
		friendRequestButton = (Button) findViewById(R.id.btn_friend_request);
		nameText = (TextView) findViewById(R.id.tv_alter_name);
		sexText = (TextView) findViewById(R.id.tv_alter_sex);
		sexLayout = (RelativeLayout) findViewById(R.id.rl_alter_sex);
		loveLayout = (RelativeLayout) findViewById(R.id.rl_love);
		loveText = (TextView) findViewById(R.id.tv_love);
		birthText = (TextView) findViewById(R.id.tv_date_birth);
		birthLayout = (RelativeLayout) findViewById(R.id.rl_date_birth);
		passwordLayout = (RelativeLayout) findViewById(R.id.rl_alter_password);
		headLayout = (RelativeLayout) findViewById(R.id.rl_alter_head);
		
		addHead1 = (ImageView) findViewById(R.id.iv_addhead1);
		addHead2 = (ImageView) findViewById(R.id.iv_addhead2);
		addHead3 = (ImageView) findViewById(R.id.iv_addhead3);
		addHead4 = (ImageView) findViewById(R.id.iv_addhead4);
		addPrint = (ImageView) findViewById(R.id.add_print);
		identifyText = (TextView)findViewById(R.id.tvIsIdentify);
		headPortraint = (RoundImageView)findViewById(R.id.iv_head_portrait);

		// CENTER_CROP makes each thumbnail fill its slot, cropping the overflow instead of letting
		// the image appear smaller than the slot.
		addHead1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addHead2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addHead3.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addHead4.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		nameText.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		loveLayout.setOnClickListener(this);
		birthLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		headLayout.setOnClickListener(this);
		addHead1.setOnClickListener(this);
		addHead2.setOnClickListener(this);
		addHead3.setOnClickListener(this);
		addHead4.setOnClickListener(this);
		addPrint.setOnClickListener(this);
		friendRequestButton.setOnClickListener(this);
	}

	/**
	 * Slot views map to album indices 0 to 3 for showPhotoMenu. Profile rows map to
	 * openSettingPage codes 0 (name), 1 (sex), 2 (favor) and 4 (password). Birthday opens the
	 * in-place TimeSelector.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_alter_head://修改头像
			openHeadPicker();
			break;
		case R.id.tv_alter_name:
			openSettingPage(0);
			break;
		case R.id.rl_alter_sex:
			openSettingPage(1);
			break;
		case R.id.rl_love:
			openSettingPage(2);
			break;
		case R.id.rl_date_birth:
			timeSelector.show();
			break;
		case R.id.rl_alter_password:
			openSettingPage(4);
			break;
		case R.id.iv_addhead1:
			showPhotoMenu(0);
			break;
		case R.id.iv_addhead2:
			showPhotoMenu(1);
			break;
		case R.id.iv_addhead3:
			showPhotoMenu(2);
			break;
		case R.id.iv_addhead4:
			showPhotoMenu(3);
			break;
		case R.id.add_print:
			openPhotoPicker();
			break;
		case R.id.btn_friend_request:
			openIdentification();
			break;
		}
	}
	
	/**
	 * The picked image comes back through headPickerCallback, not through onActivityResult.
	 */
	private void openHeadPicker(){
		PhotoPicker.openGallery(photoList, this, headPickerCallback);
	}
	private Bitmap headImg;
	private String base64HeadImg; //上传服务器的头像值
	/**
	 * Encodes the portrait as JPEG at quality 90 and then Base64; onRightClick uploads that
	 * string. If no portrait was picked, base64HeadImg stays null and null is passed to the
	 * upload.
	 */
	private void setHeadBitmap(Bitmap bm){
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		byte[] data = baos.toByteArray();
		base64HeadImg = Base64.encodeBytes(data);
		headImg = bm;
		headPortraint.setImageBitmap(bm);
	}
	
	private List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
	private List<PhotoInfo> headPhoto = new ArrayList<PhotoInfo>();
	/**
	 * Keeps only the first picked photo. It is decoded with sampling to limit memory, then encoded
	 * and shown via setHeadBitmap. A failure shows the picker's error message.
	 */
	private cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback headPickerCallback = new cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback(){
		@Override
		public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
			if (resultList != null) {
				headPhoto.clear();
				headPhoto.addAll(resultList);
				headLocalImage = new File(headPhoto.get(0).getPhotoPath());
				Bitmap bm = ImageUtil.decodeSampledFile(new File(headLocalImage.toString()));
				setHeadBitmap(bm);
			}
		}
		
		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			Toast.makeText(MyAccountActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Each branch sends "flag" plus the current value to the editing page. All use request code
	 * 20001, so onActivityResult tells the edits apart by the returned "pageFlag", not by request
	 * code.
	 */
	private void openSettingPage(int id){
		switch (id) {
		case 0:
			Intent intent = new Intent(this, UserSettingActivity.class);
			Bundle bd = new Bundle();
			bd.putString("flag", "0");
			bd.putString("name", userName);
			intent.putExtras(bd);
			startActivityForResult(intent, 20001);
			ActivityUtil.applyPushLeft(this);
			break;
		case 1:
			Intent intent1 = new Intent(this, UserSettingActivity.class);
			Bundle bd1 = new Bundle();
			bd1.putString("flag", "1");
			bd1.putString("sex", sex);
			intent1.putExtras(bd1);
			startActivityForResult(intent1, 20001);
			ActivityUtil.applyPushLeft(this);
			break;
		case 2:
			Intent intent2 = new Intent(this, UserSettingActivity.class);
			Bundle bd2 = new Bundle();
			bd2.putString("flag", "2");
			bd2.putString("favor", favor);
			intent2.putExtras(bd2);
			startActivityForResult(intent2, 20001);
			ActivityUtil.applyPushLeft(this);
			break;
		case 3:
			Intent intent3 = new Intent(this, UserSettingActivity.class);
			Bundle bd3 = new Bundle();
			bd3.putString("flag", "3");
			bd3.putString("birthday", birthday);
			intent3.putExtras(bd3);
			startActivityForResult(intent3, 20001);
			ActivityUtil.applyPushLeft(this);
			break;
		case 4:
			// Opens the password-change flow with passwordFlag "1". Its result also arrives under
			// request code 20001.
			Intent intent4 = new Intent(this, ForgetPassword_Step1Activity.class);
			Bundle bd4 = new Bundle();
			bd4.putString("passwordFlag", "1");
			intent4.putExtras(bd4);
			startActivityForResult(intent4, 20001);
			ActivityUtil.applyPushLeft(this);
			break;

		default:
			break;
		}
	}

	/**
	 * Starts three independent uploads. Each successful one adds one to saveCount, for example
	 * album 1, portrait 2, info 3, and whichever reaches 3 opens MainFingerActivity. If any upload
	 * fails, the count stays below 3 and the screen stays open.
	 */
	@Override
	protected void onRightClick(View view) {
		if (isTask) {
			Log.i("isTask=========", "true");
		} else {
			// Reset before launching so counts from an earlier save attempt cannot carry into this
			// one.
			saveCount = 0;
			isTask = true;
			//上传照片
			uploadPhotos();
			//上传头像
			isHead = true;
			HeadUploadTask headTask = new HeadUploadTask();
			String[] params1 = { userId, "3", base64HeadImg };
			headTask.execute(params1);
			//上传用户信息
			ChangeInfoTask task = new ChangeInfoTask();
			// The order must match api.updateUserInfo's parameters. Name, sex, favor and birthday
			// are read from the labels, the sixth argument is always blank, and phone and
			// drivingTime come from the cache.
			String[] params = { userId, nameText.getText().toString(), sexText.getText().toString(), loveText.getText().toString(),
					birthText.getText().toString(), "", userPhone, drivingTime };
			task.execute(params);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Only OK results for request 20001 with data are applied. pageFlag "0" to "3" selects the one
	 * field to update. All four labels are then refreshed from the fields, so an unchanged field
	 * keeps its value.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 20001) {
				if (data != null) {
					//userNameChange， sexChange， favorChange， birthdayChange
					Bundle bd = data.getExtras();
					String flag = bd.getString("pageFlag");
					if (flag.equalsIgnoreCase("0")) {
						userName = bd.getString("userNameChange");
					} else if (flag.equalsIgnoreCase("1")) {
						sex = bd.getString("sexChange");
					} else if (flag.equalsIgnoreCase("2")) {
						favor = bd.getString("favorChange");
					} else if (flag.equalsIgnoreCase("3")) {
						birthday = bd.getString("birthdayChange");
					}
					nameText.setText(userName);
					sexText.setText(sex);
					birthText.setText(birthday);
					loveText.setText(favor);
				}
			}
		}
	}

	/**
	 * 上传用户信息
	 * 
	 */
	class ChangeInfoTask
			extends AsyncTask<String, Void, JSONObject> {

		/**
		 * Runs on a worker thread because the CstApi call below does network I/O and blocks.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {
			return changeUserInfo(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			onChangeResult(result);
		}

		protected JSONObject changeUserInfo(String... params) {
			JSONObject data = api.updateUserInfo(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7]);
			return data;
		}

		/**
		 * Runs on the UI thread from onPostExecute. It clears isTask and the loading dialog
		 * whether or not the save succeeded. On failure it shows the server's "msg".
		 */
		protected void onChangeResult(JSONObject data) {
			super.onPostExecute(data);
			Log.i("ChangeUserInfo=========", String.valueOf(data));
			isTask = false;
			DialogUtil.dismissLoadingDialog();
			if (JsonFieldUtil.isStatusOk(data)) {
				try {
					// Merges the edits into the cached JSON so the next loadUserInfo shows them
					// without a server round trip.
					userData.put("userName", userName);
					userData.put("sex", sex);
					userData.put("favor", favor);
					userData.put("birthday", birthday);
						userInfoData = userData.toString();
					  // commit writes synchronously, so the cache is updated before any navigation
					  // below.
					  SharedPreferences.Editor editor =
					  sharedPreferences.edit();
					  editor.putString("cst_userInfoData", userInfoData);
					  editor.commit();
					// This is one of three increments; see onRightClick for the sequence.
					saveCount++;
					if (saveCount == 3) {
						Intent nIntent = new Intent(MyAccountActivity.this, MainFingerActivity.class);
						nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						nIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(nIntent);
						showShortToast("保存成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showShortToast(JsonFieldUtil.getStringOrEmpty(data, "msg"));
			}
		}

		/**
		 * Shows the loading dialog on the UI thread before the background request begins.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(MyAccountActivity.this, "正在保存...");
		}
	}

	/**
	 * 加载用户信息
	 */
	public void loadUserInfo() {
		// A missing key yields "", and the length check then skips parsing. A cached "{}" is also
		// skipped, because its length is exactly 2.
		userInfoData = sharedPreferences.getString("cst_userInfoData", "");
		Log.i("cst_userInfoData ===== ", userInfoData);
		if (userInfoData.length() > 2) {
			userData = null;
			try {
				// If any required key is missing, getString throws. Fields read before that key
				// keep their parsed values and later ones keep their defaults, and the labels
				// below are still filled.
				userData = new JSONObject(userInfoData);
				userId = userData.getString("userId");
				userName = userData.getString("userName");
				sex = userData.getString("sex");
				favor = userData.getString("favor");
				birthday = userData.getString("birthday");
				drivingTime = userData.getString("drivingTime");
				authState = userData.getString("isAuth");
				userPhone = userData.getString("userPhone");
				flag = userData.getString("flag");
				Log.i("jsData ===== ", userData.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			nameText.setText(userName);
			sexText.setText(sex);
			birthText.setText(birthday);
			loveText.setText(favor);

			// With flag "1" the identification button is hidden (INVISIBLE keeps its space);
			// otherwise it is shown and the status reads unauthenticated.
			if (flag.equalsIgnoreCase("1")) {
				friendRequestButton.setVisibility(View.INVISIBLE);
				identifyText.setText("已认证");
			} else {
				friendRequestButton.setVisibility(View.VISIBLE);
				identifyText.setText("未认证");
			}
		}
	}
	
	/**
	 * Cancels a still-running album upload before starting a new one, so two uploads never race on
	 * the result.
	 */
	private void uploadPhotos() {
		if (uploadTask != null && uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
			uploadTask.cancel(true);
        }
		uploadTask =new UploadImageTask();
		base64Str = "";
		// Joins without a trailing separator. For example, [a, b, c] gives "a;b;c" and [a] gives
		// "a". An empty list sends "", which keeps the call shape the same when all photos are
		// deleted.
		if(base64List.size() > 0){
			for (int i = 0; i < base64List.size() - 1; i++) {
				base64Str += base64List.get(i) + ";";
			}
			base64Str += base64List.get(base64List.size() - 1);
		}
		String[] params1 = { userId, "1", base64Str };
		uploadTask.execute(params1);
	}
	
	/**
	 * 打开账户认证页面
	 */
	private void openIdentification() {
		Bundle bd = new Bundle();
		bd.putString("userId", userId);
		openActivity(AccountIdentification1Activity.class, bd);
	}
	
	/**
	 * Menu for an existing photo with view, replace and delete actions. Replace records the index
	 * and sets isChange, so the next picked image replaces that slot instead of being appended.
	 */
	private void showPhotoMenu(final int index){
		final AlertDialog picDialog = new AlertDialog.Builder(this).create();
		picDialog.show();
		Window window = picDialog.getWindow();
		window.setContentView(R.layout.dialog_picture);
		Button button1 = (Button) window.findViewById(R.id.btnButton1);
		Button button2 = (Button) window.findViewById(R.id.btnButton2);
		Button button3 = (Button) window.findViewById(R.id.btnButton3);
		Button button4 = (Button) window.findViewById(R.id.btnCancel);
		button1.setText("查看图片");
		button2.setText("更换图片");
		button3.setText("删除图片");
		button4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				picDialog.dismiss();
			}
		});
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picDialog.dismiss();
				showPhotoPreview(index);
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picDialog.dismiss();
				photoIndex = index;
				isChange = true;
				openPhotoPicker();
			}
		});
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete removes the same index from all three lists to keep them aligned. When
				// slot 0 was deleted and photos remain, the new first thumbnail is rebuilt from
				// its full bitmap at first-slot size.
				picDialog.dismiss();
				thumbnails.remove(index);
				imgSource.remove(index);
				base64List.remove(index);
				if(index == 0 && thumbnails.size() > 0){
					Bitmap bm = ImageUtil.decodeSampledBytes(
							ImageUtil.bitmapToPng(imgSource.get(0)),
							DensityUtil.dipToPx(MyAccountActivity.this, addHead1.getWidth()),
							DensityUtil.dipToPx(MyAccountActivity.this, addHead1.getHeight()));
					thumbnails.remove(0);
					thumbnails.add(0, bm);
				}
				refreshPhotoGrid(thumbnails);
			}
		});
	}
	
	/**
	 * Shows the slot's thumbnail in a dialog sized to the full display. Tapping either the frame
	 * or the image closes it.
	 */
	private void showPhotoPreview(final int index){
		final AlertDialog Dialog = new AlertDialog.Builder(this).create();
		Dialog.show();
		Window window = Dialog.getWindow();
		window.setContentView(R.layout.dialog_image);
		FrameLayout ll1 = (FrameLayout) window.findViewById(R.id.ll1);
		MatrixImageView iv = (MatrixImageView) window.findViewById(R.id.iv);
		//获取窗口宽度
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		double proportion = width / height;
		
		ViewGroup.LayoutParams llParams = ll1.getLayoutParams();
		ViewGroup.LayoutParams ivParams = iv.getLayoutParams();
		llParams.height = (int) (height);
		llParams.width = (int) (width);
		ivParams.width = width;
		ivParams.height = height;
		iv.setImageBitmap(thumbnails.get(index));
		ll1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog.dismiss();
			}
		});
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog.dismiss();
			}
		});
	}

	/**
	 * Encodes the picked bitmap as JPEG at quality 90 for upload and builds a thumbnail by
	 * downsampling its PNG bytes to the first slot's size, converted from dip to pixels.
	 */
	private void addPhoto(Bitmap bm) {
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		byte[] data1 = baos.toByteArray();
		Bitmap bitmap;
		// Replace mode removes and then reinserts at photoIndex in all three lists, so the photo
		// keeps its position, for example slot 2 stays slot 2. isChange is reset so the next pick
		// appends again.
		if (isChange) {
			bitmap = ImageUtil.decodeSampledBytes(
					ImageUtil.bitmapToPng(bm),
					DensityUtil.dipToPx(this, addHead1.getWidth()),
					DensityUtil.dipToPx(this, addHead1.getHeight()));
			thumbnails.remove(photoIndex);
			imgSource.remove(photoIndex);
			base64List.remove(photoIndex);
			base64List.add(photoIndex, Base64.encodeBytes(data1));
			imgSource.add(photoIndex, bm);
			thumbnails.add(photoIndex, bitmap);
			isChange = false;
			refreshPhotoGrid(thumbnails);
		} else {
			if (thumbnails.size() > 0) {
				// 缩小图片
				bitmap = ImageUtil.decodeSampledBytes(
						ImageUtil.bitmapToPng(bm),
						DensityUtil.dipToPx(this, addHead1.getWidth()),
						DensityUtil.dipToPx(this, addHead1.getHeight()));
				thumbnails.add(bitmap);
			} else {
				bitmap = ImageUtil.decodeSampledBytes(
						ImageUtil.bitmapToPng(bm),
						DensityUtil.dipToPx(this, addHead1.getWidth()),
						DensityUtil.dipToPx(this, addHead1.getHeight()));
				thumbnails.add(bitmap);
			}
			// Append mode adds to the end of all three lists, keeping index alignment.
			base64List.add(Base64.encodeBytes(data1));
			imgSource.add(bm);
			refreshPhotoGrid(thumbnails);
		}
	}

	/**
	 * 从URL中获取bitmap格式图片
	 * 
	 * @param href
	 * @return
	 * @throws IOException
	 */
	public static Bitmap downloadBitmap(String href) throws IOException {
		URL url = new URL(href);
		HttpURLConnection connection = (HttpURLConnection) url
				.openConnection();
		try {
			connection.setConnectTimeout(6000);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			InputStream inputStream = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(inputStream);
			} finally {
				inputStream.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * 刷新图片列表
	 * 
	 * @param bitmaps
	 */
	private void refreshPhotoGrid(ArrayList<Bitmap> bitmaps) {

		switch (bitmaps.size()) {
		case 0:
			addHead1.setVisibility(View.INVISIBLE);
			addHead2.setVisibility(View.INVISIBLE);
			addHead3.setVisibility(View.INVISIBLE);
			addHead4.setVisibility(View.INVISIBLE);
			addPrint.setVisibility(View.VISIBLE);
			break;
		case 1:
			addHead1.setImageBitmap(bitmaps.get(0));
			addHead1.setVisibility(View.VISIBLE);
			addHead2.setVisibility(View.INVISIBLE);
			addHead3.setVisibility(View.INVISIBLE);
			addHead4.setVisibility(View.INVISIBLE);
			addPrint.setVisibility(View.VISIBLE);
			break;
		case 2:
			addHead1.setImageBitmap(bitmaps.get(0));
			addHead2.setImageBitmap(bitmaps.get(1));
			addHead1.setVisibility(View.VISIBLE);
			addHead2.setVisibility(View.VISIBLE);
			addHead3.setVisibility(View.INVISIBLE);
			addHead4.setVisibility(View.INVISIBLE);
			addPrint.setVisibility(View.VISIBLE);
			break;
		case 3:
			addHead1.setImageBitmap(bitmaps.get(0));
			addHead2.setImageBitmap(bitmaps.get(1));
			addHead3.setImageBitmap(bitmaps.get(2));
			addHead1.setVisibility(View.VISIBLE);
			addHead2.setVisibility(View.VISIBLE);
			addHead3.setVisibility(View.VISIBLE);
			addHead4.setVisibility(View.INVISIBLE);
			addPrint.setVisibility(View.VISIBLE);
			break;
		case 4:
			addHead1.setImageBitmap(bitmaps.get(0));
			addHead2.setImageBitmap(bitmaps.get(1));
			addHead3.setImageBitmap(bitmaps.get(2));
			addHead4.setImageBitmap(bitmaps.get(3));
			addHead1.setVisibility(View.VISIBLE);
			addHead2.setVisibility(View.VISIBLE);
			addHead3.setVisibility(View.VISIBLE);
			addHead4.setVisibility(View.VISIBLE);
			addPrint.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * The picked image comes back through photoPickerCallback.
	 */
	private void openPhotoPicker(){
		PhotoPicker.openGallery(photoList, this, photoPickerCallback);
	}
	
	/**
	 * Uses only the first picked photo. It is decoded with sampling and then passed to addPhoto,
	 * which appends or replaces depending on isChange.
	 */
	private cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback photoPickerCallback = new cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback(){
		@Override
		public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
			if (resultList != null) {
				photoList.clear();
				photoList.addAll(resultList);
				albumFile = new File(photoList.get(0).getPhotoPath());
				Bitmap bm = ImageUtil.decodeSampledFile(new File(albumFile.toString()));
				addPhoto(bm);
			}
		}
		
		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			Toast.makeText(MyAccountActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Fetches the portrait record. The worker thread downloads the first ';'-separated location
	 * into headBitmap, and the UI thread then displays it through Picasso.
	 */
	class HeadLoadTask extends AsyncTask<String, Void, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... params)
		{
			return loadHeadImage(params);
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			showHeadImage(result);
		}

		protected JSONObject loadHeadImage(String... params)
		{
			JSONObject data =
					api.getUserPortrait(params[0], params[1]);
			if (JsonFieldUtil.isStatusOk(data))
			{
				try
				{
					JSONArray ROWS = null;
					// Reads data[0].location. Only the text before the first ';' is downloaded;
					// for "u1;u2" only u1 is fetched.
					ROWS = data.getJSONArray("data");
					JSONObject jsobObject = new JSONObject();
					jsobObject = (JSONObject) ROWS.get(0);
					String string = jsobObject.getString("location");
					Bitmap bitmap = null;
					String[] temp;
					String delimeter = ";"; // 指定分割字符
					temp = string.split(delimeter); // 分割字符串
					Log.e("temp[0]==", temp[0]);
					if(temp[0] != null){
						bitmap = downloadBitmap(temp[0]);
						headBitmap = bitmap;
						isDownload = true;
					}
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return data;
		}

		/**
		 * Re-parses the response as HeadImageBean and lets Picasso load its location. The default
		 * head drawable appears while loading and on error.
		 */
		protected void showHeadImage(JSONObject data)
		{
			super.onPostExecute(data);
			Log.i("downloadImage=========", String.valueOf(data));
			if (JsonFieldUtil.isStatusOk(data)) {
				HeadImageBean headImage = JsonParser.fromJson(data.toString(), HeadImageBean.class);
				Picasso.with(MyAccountActivity.this)
						.load(headImage.getData().getLocation()).fit()
						.placeholder(R.drawable.head_portrait)
						.error(R.drawable.head_portrait).into(headPortraint);
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
	}
	
	/**
	 * Loads the album. The worker thread downloads every ';'-separated URL into imgSource, and the
	 * UI thread then builds the matching thumbnails and Base64 strings.
	 */
	class PhotoLoadTask extends AsyncTask<String, Void, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... params)
		{
			return loadPhotos(params);
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			onPhotosLoaded(result);
		}

		protected JSONObject loadPhotos(String... params)
		{
			JSONObject data =
					api.getUserAlbum(params[0], params[1]);
			// A null API response skips all list changes. The post-execute handler then still
			// refreshes the grid with whatever it holds.
			if (data == null) {
				return null;
			}
			PhotoImageBean photoImage = JsonParser.fromJson(data.toString(), PhotoImageBean.class);
			// Clears all three lists together so reloaded photos start from index 0 and stay
			// aligned.
			if(imgSource != null){
				imgSource.clear();
				thumbnails.clear();
				base64List.clear();
			}
			String[] temp = {};
			// A null or empty location leaves temp empty, so no downloads happen and the album
			// shows as empty.
			if(photoImage != null && photoImage.getData() != null && photoImage.getData().getLocation() != null && !TextUtils.isEmpty(photoImage.getData().getLocation())){
				String string = photoImage.getData().getLocation();
				String delimeter = ";"; // 指定分割字符
				temp = string.split(delimeter); // 分割字符串
			}
			// A failed download is logged and skipped. For "u1;u2;u3" with u2 failing, imgSource
			// ends as [u1, u3], with no gap.
			for(int i = 0 ; i < temp.length ; i++){
				Bitmap bitmap = null;
				try
				{
					Log.e("temp[i]==", temp[i]);
					bitmap = downloadBitmap(temp[i]);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				Log.e("bitmap====", String.valueOf(bitmap));
				if (bitmap != null) {
					imgSource.add( bitmap);
				}
			}
			Log.i("imgSource.size()===", String.valueOf(imgSource.size()));

			return data;
		}

		/**
		 * Builds, for each downloaded bitmap at the same index i, a quality-100 JPEG Base64 string
		 * and a first-slot-size thumbnail. On a non-OK status it shows the server "msg". In both
		 * cases it refreshes the grid and closes the progress dialog opened in onPreExecute.
		 */
		protected void onPhotosLoaded(JSONObject data)
		{
			super.onPostExecute(data);
			Log.i("downloadImage=========", String.valueOf(data));
			if (JsonFieldUtil.isStatusOk(data)) {
				PhotoImageBean photoImage = JsonParser.fromJson(data.toString(), PhotoImageBean.class);
				for(int i = 0 ; i < imgSource.size() ; i ++){
					Bitmap bm;
					if(imgSource.get(i) != null){
					ByteArrayOutputStream baos=new ByteArrayOutputStream();    
					imgSource.get(i).compress(Bitmap.CompressFormat.JPEG, 100, baos);    
					byte[] data1 = baos.toByteArray();
					if(i > 0){
						bm = ImageUtil.decodeSampledBytes(
								ImageUtil.bitmapToPng(imgSource.get(i)),
								DensityUtil.dipToPx(MyAccountActivity.this, addHead1.getWidth()),
								DensityUtil.dipToPx(MyAccountActivity.this, addHead1.getHeight()));
						thumbnails.add(i, bm);
					}
					else if(i == 0){
						bm = ImageUtil.decodeSampledBytes(
								ImageUtil.bitmapToPng(imgSource.get(i)),
								DensityUtil.dipToPx(MyAccountActivity.this, addHead1.getWidth()),
								DensityUtil.dipToPx(MyAccountActivity.this, addHead1.getHeight()));
						thumbnails.add(i, bm);
					}
					base64List.add(i, Base64.encodeBytes(data1));
					}
				}
			}
			else{
				DialogUtil.showToast(MyAccountActivity.this, JsonFieldUtil.getStringOrEmpty(data, "msg"));
			}

			refreshPhotoGrid(thumbnails);
			closeIOSProgressDialog();
		}

		@Override
		protected void onPreExecute()
		{
			showIOSProgressDialog("正在载入...");
			super.onPreExecute();
		}
	}
	
	/**
	 * Uploads base64HeadImg with type code "3". A success adds one to saveCount; a failure shows
	 * no message and leaves the count unchanged.
	 */
	class HeadUploadTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return uploadHeadImage(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			onHeadUploadResult(result);
		}

		protected JSONObject uploadHeadImage(String... params) {
			JSONObject data = api.uploadUserPortrait(params[0], params[1], params[2]);
			return data;
		}

		/**
		 * Clears isHead and the loading dialog on the UI thread, then applies the shared saveCount
		 * check.
		 */
		protected void onHeadUploadResult(JSONObject data) {
			super.onPostExecute(data);
			Log.i("HeadImage=========", String.valueOf(data));
			isHead = false;
			DialogUtil.dismissLoadingDialog();
			if (JsonFieldUtil.isStatusOk(data)) {
				saveCount++;
				if (saveCount == 3) {
					Intent nIntent = new Intent(MyAccountActivity.this, MainFingerActivity.class);
					nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					nIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(nIntent);
					showShortToast("保存成功");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(MyAccountActivity.this, "正在保存...");
		}
	}
	
	/**
	 * Uploads the ';'-joined album string with type code "1", counting toward saveCount like the
	 * other two uploads.
	 */
	class UploadImageTask
			extends AsyncTask<String, Void, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... params)
		{
			return uploadImage(params);
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			onUploadResult(result);
		}

		protected JSONObject uploadImage(String... params)
		{
			JSONObject data =
					api.uploadUserAlbum(params[0], params[1], params[2]);

			return data;
		}

		/**
		 * Whether the upload succeeded or failed, it closes the progress dialog and clears isTask.
		 * Because the info handler also clears isTask, a new save becomes possible as soon as
		 * either finishes.
		 */
		protected void onUploadResult(JSONObject data)
		{
			super.onPostExecute(data);
			Log.i("uploadImage=========", String.valueOf(data));
			if (JsonFieldUtil.isStatusOk(data))
			{
				saveCount++;
				if (saveCount == 3) {
					Intent nIntent = new Intent(MyAccountActivity.this, MainFingerActivity.class);
					nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					nIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(nIntent);
					showShortToast("保存成功");
				}
			}
			else
			{
				DialogUtil.showToast(MyAccountActivity.this, JsonFieldUtil.getStringOrEmpty(data, "msg"));
			}
			closeIOSProgressDialog();
			isTask = false;
		}

		@Override
		protected void onPreExecute()
		{
			showIOSProgressDialog("正在保存...");
			super.onPreExecute();
		}
	}
}
