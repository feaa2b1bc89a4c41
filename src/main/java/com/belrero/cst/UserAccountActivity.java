/*
 * Shows the user's profile fields, read from a JSON string in shared preferences, and manages an
 * album shown in five image slots that is fetched from and saved back to the server through
 * CstApi. onCreate binds views, reads the profile, then starts DownloadTask, and onResume reads
 * the profile again. Camera or gallery results pass through CropHelper into onImageUri and
 * handleCapturedBitmap, which fill three index-aligned lists: display thumbnails, full bitmaps and
 * Base64 JPEG text. The save button joins the Base64 list and runs UploadTask. Field edits open
 * other screens and come back through onActivityResult.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.util.CropHelper;
import com.belrero.cst.util.ImagePickerCallback;
import com.belrero.cst.util.ImagePickerOptions;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.ImageUtil;
import com.belrero.util.JsonFieldUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountActivity extends BaseActivity implements ImagePickerCallback {
	private CstApi cstApi;
	private SharedPreferences prefs;
	private FrameLayout headLayout;
	private LinearLayout addButton;
	private Button friendActionFragment;
	private TextView passwordText;
	private TextView identifyText;
	private TextView userNameText;
	private TextView favorText;
	private TextView birthdayText;
	private TextView sexText;
	private String userId="";
	private String userName="";
	private String sex="";
	private String favor="";
	private String birthday="";
	private String drivingTime="";
	private String isAuth="";
	private String flag="";
	private String userPhone;
	private ImageView headImage;
	private ImageView ivAdd1;
	private ImageView ivAdd2;
	private ImageView ivAdd3;
	private ImageView ivAdd4;
	/**
	 * Set by the change-picture button so the next captured bitmap replaces the entry at
	 * pictureIndex instead of being appended; handleCapturedBitmap clears it again.
	 */
	private boolean isPortrait=false;
	private int pictureIndex;
	/**
	 * Index-aligned with mImages64 and imgOriginal: entry i of each describes the same picture, so
	 * every add or remove touches all three lists at the same index. Index 0 is scaled for
	 * headImage, and later entries are scaled for the small slots.
	 */
	private ArrayList<Bitmap> thumbnails=new ArrayList<Bitmap>();
	private ArrayList<String> mImages64=new ArrayList<String>();
	private ArrayList<Bitmap> imgOriginal=new ArrayList<Bitmap>();
	/**
	 * Semicolon-joined Base64 pictures sent as the third upload parameter; it is rebuilt from
	 * mImages64 on every save.
	 */
	private String imgDatas="";
	/**
	 * Shared with CropHelper through getOptions. Its outputUri is where the cropped picture is
	 * written; onImageUri reads it and onDestroy deletes it.
	 */
	private ImagePickerOptions mOptions=new ImagePickerOptions();
	private JSONObject userInfo;
	private String userInfoJson;
	/**
	 * True from the moment a save starts until onUploadResult runs, so repeated taps on the save
	 * button start no extra upload.
	 */
	private boolean isTask=false;
	private UploadTask mTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_useraccount);
		initViews();
		loadUserInfo();
		// The album is requested with the userId that loadUserInfo just read, so that call must
		// come first; if no stored profile was read, userId is still the empty string.
		new DownloadTask().execute(userId,"1");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets CropHelper consume the camera and gallery results first. Those end in
		// onImageUri.
		CropHelper.handleActivityResult(this, requestCode, resultCode, data);
		// 20001 is the request code that every openSettingActivity branch starts with. pageFlag
		// "0" to "3" selects the single field that the returned value overwrites. All four text
		// views are then refreshed, so unchanged fields keep showing their current values.
		if(resultCode==Activity.RESULT_OK&&requestCode==20001&&data!=null){
			Bundle bundle = data.getExtras();
 			String pageFlag =bundle.getString("pageFlag");
			if (pageFlag.equalsIgnoreCase("0")) {
				userName = bundle.getString("userNameChange");
			} else if (pageFlag.equalsIgnoreCase("1")) {
				sex = bundle.getString("sexChange");
			} else if (pageFlag.equalsIgnoreCase("2")) {
				favor = bundle.getString("favorChange");
			} else if (pageFlag.equalsIgnoreCase("3")) {
				birthday = bundle.getString("birthdayChange");
			}
			userNameText.setText(userName);
			sexText.setText(sex);
			birthdayText.setText(birthday);
			favorText.setText(favor);
		}
	}
	@Override
	public void onImageUri(Uri imageUri) {
		// The imageUri argument is not used; the cropped result is always read from
		// mOptions.outputUri. A null bitmap leaves the picture lists untouched and only shows a
		// toast.
		Bitmap bitmap = CropHelper.loadCroppedBitmap(this,mOptions.outputUri);
		if(bitmap!=null){
			handleCapturedBitmap(bitmap);
		}else{
			Toast.makeText(this, "请选择图库的图片!", Toast.LENGTH_LONG).show();
		}
		
	}
	@Override
	public void onCancel() {
		
	}
	@Override
	public void onImagePath(String imagePath) {
		// Shows the received path after a "Crop failed:" prefix; no picture list changes.
		Toast.makeText(this, "Crop failed:" + imagePath, Toast.LENGTH_LONG).show();
	}
	@Override
	public ImagePickerOptions getOptions() {
		return mOptions;
	}
	@Override
	public Activity getActivity() {
		return UserAccountActivity.this;
	}
	@Override
	protected void onDestroy() {
		// Removes the crop output file so the last cropped picture does not stay on storage after
		// the screen closes.
		if(getOptions()!=null){
			CropHelper.deleteOutputFile(getOptions().outputUri);
		}
		super.onDestroy();
	}
	
	private void initViews(){
		setTitle("我的账户");
		setRightBtn("保存", R.color.transparent, 55, 35);
		cstApi=new CstApi(this);
		// This is the preferences file from which loadUserInfo reads the cst_userInfoData JSON.
		prefs=getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);
		friendActionFragment=(Button) findViewById(R.id.btn_friend_request);
		passwordText=(TextView) findViewById(R.id.tvChangePassword);
		identifyText=(TextView) findViewById(R.id.tvIsIdentify);
		userNameText=(TextView) findViewById(R.id.tvUserName);
		favorText=(TextView) findViewById(R.id.tvFavor);
		birthdayText=(TextView) findViewById(R.id.tvBirthday);
		sexText=(TextView) findViewById(R.id.tvSex);
		headImage=(ImageView) findViewById(R.id.ivHead);
		ivAdd1=(ImageView) findViewById(R.id.ivAdd1);
		ivAdd2=(ImageView) findViewById(R.id.ivAdd2);
		ivAdd3=(ImageView) findViewById(R.id.ivAdd3);
		ivAdd4=(ImageView) findViewById(R.id.ivAdd4);
		addButton=(LinearLayout) findViewById(R.id.llAddBtn);
		headLayout=(FrameLayout) findViewById(R.id.llHead);
		headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ivAdd1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ivAdd2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ivAdd3.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ivAdd4.setScaleType(ImageView.ScaleType.CENTER_CROP);
		friendActionFragment.setOnClickListener(clickListener);
		sexText.setOnClickListener(clickListener);
		favorText.setOnClickListener(clickListener);
		birthdayText.setOnClickListener(clickListener);
		passwordText.setOnClickListener(clickListener);
		userNameText.setOnClickListener(clickListener);
		addButton.setOnClickListener(clickListener);
		headLayout.setOnClickListener(clickListener);
		ivAdd1.setOnClickListener(clickListener);
		ivAdd2.setOnClickListener(clickListener);
		ivAdd3.setOnClickListener(clickListener);
		ivAdd4.setOnClickListener(clickListener);
		headImage.setOnClickListener(clickListener);
		
	}
	
	/**
	 * Maps each clicked view to an action. The number passed to showImageOptionsDialog is the list
	 * index of the tapped picture: headImage is 0, and ivAdd1 to ivAdd4 are 1 to 4. The number
	 * passed to openSettingActivity chooses which field screen opens.
	 */
	View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btn_friend_request){
				openIdentification();
			}else if(v.getId()==R.id.llAddBtn){
				showAddImageDialog();
			}else if(v.getId()==R.id.llHead){
				// Tapping the head area adds a picture only while the album is empty; once a
				// picture is shown, taps on ivHead open the change/delete dialog instead.
				if(thumbnails.size()==0){
					showAddImageDialog();
				}
			}else if(v.getId()==R.id.ivHead){
				showImageOptionsDialog(0);
			}else if(v.getId()==R.id.ivAdd1){
				showImageOptionsDialog(1);
			}else if(v.getId()==R.id.ivAdd2){
				showImageOptionsDialog(2);
			}else if(v.getId()==R.id.ivAdd3){
				showImageOptionsDialog(3);
			}else if(v.getId()==R.id.ivAdd4){
				showImageOptionsDialog(4);
			}else if(v.getId()==R.id.tvUserName){
				openSettingActivity(0);
			}else if(v.getId()==R.id.tvSex){
				openSettingActivity(1);
			}else if(v.getId()==R.id.tvFavor){
				openSettingActivity(2);
			}else if(v.getId()==R.id.tvBirthday){
				openSettingActivity(3);
			}else if(v.getId()==R.id.tvChangePassword){
				openSettingActivity(4);
			}
			
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including right after onCreate, so the views follow
		// whatever cst_userInfoData holds at that moment.
		loadUserInfo();
	}
	
	/**
	 * Fills the first n slots from the list in order and hides the rest. With 3 bitmaps,
	 * headImage, ivAdd1 and ivAdd2 show pictures 0 to 2, ivAdd3 and ivAdd4 become invisible, and
	 * the add button stays visible. With 5 bitmaps the add button is hidden. A size above 5
	 * matches no case and leaves the views as they were.
	 */
	private void updateImageViews(ArrayList<Bitmap> bitmaps){
		switch(bitmaps.size()){
		case 0:
			headImage.setVisibility(View.INVISIBLE);
			ivAdd1.setVisibility(View.INVISIBLE);
			ivAdd2.setVisibility(View.INVISIBLE);
			ivAdd3.setVisibility(View.INVISIBLE);
			ivAdd4.setVisibility(View.INVISIBLE);
			addButton.setVisibility(View.VISIBLE);
			break;
		case 1:
			headImage.setImageBitmap(bitmaps.get(0));
			headImage.setVisibility(View.VISIBLE);
			ivAdd1.setVisibility(View.INVISIBLE);
			ivAdd2.setVisibility(View.INVISIBLE);
			ivAdd3.setVisibility(View.INVISIBLE);
			ivAdd4.setVisibility(View.INVISIBLE);
			addButton.setVisibility(View.VISIBLE);
			break;
		case 2:
			headImage.setImageBitmap(bitmaps.get(0));
			ivAdd1.setImageBitmap(bitmaps.get(1));
			headImage.setVisibility(View.VISIBLE);
			ivAdd1.setVisibility(View.VISIBLE);
			ivAdd2.setVisibility(View.INVISIBLE);
			ivAdd3.setVisibility(View.INVISIBLE);
			ivAdd4.setVisibility(View.INVISIBLE);
			break;
		case 3:
			headImage.setImageBitmap(bitmaps.get(0));
			ivAdd1.setImageBitmap(bitmaps.get(1));
			ivAdd2.setImageBitmap(bitmaps.get(2));
			headImage.setVisibility(View.VISIBLE);
			ivAdd1.setVisibility(View.VISIBLE);
			ivAdd2.setVisibility(View.VISIBLE);
			ivAdd3.setVisibility(View.INVISIBLE);
			ivAdd4.setVisibility(View.INVISIBLE);
			addButton.setVisibility(View.VISIBLE);
			break;
		case 4:
			headImage.setImageBitmap(bitmaps.get(0));
			ivAdd1.setImageBitmap(bitmaps.get(1));
			ivAdd2.setImageBitmap(bitmaps.get(2));
			ivAdd3.setImageBitmap(bitmaps.get(3));
			headImage.setVisibility(View.VISIBLE);
			ivAdd1.setVisibility(View.VISIBLE);
			ivAdd2.setVisibility(View.VISIBLE);
			ivAdd3.setVisibility(View.VISIBLE);
			ivAdd4.setVisibility(View.INVISIBLE);
			addButton.setVisibility(View.VISIBLE);
			break;
		case 5:
			headImage.setImageBitmap(bitmaps.get(0));
			ivAdd1.setImageBitmap(bitmaps.get(1));
			ivAdd2.setImageBitmap(bitmaps.get(2));
			ivAdd3.setImageBitmap(bitmaps.get(3));
			ivAdd4.setImageBitmap(bitmaps.get(4));
			headImage.setVisibility(View.VISIBLE);
			ivAdd1.setVisibility(View.VISIBLE);
			ivAdd2.setVisibility(View.VISIBLE);
			ivAdd3.setVisibility(View.VISIBLE);
			ivAdd4.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.INVISIBLE);
			break;
		}
	}
	
	/**
	 * Starts a fresh UploadTask and first cancels any earlier one that is still running, because
	 * an AsyncTask instance can execute only once.
	 */
	private void uploadImages(){
		if(mTask!=null && mTask.getStatus()==AsyncTask.Status.RUNNING){
			mTask.cancel(true);
		}
		mTask=new UploadTask();
		imgDatas="";
		// Joins the pictures with ";" and leaves no trailing separator: for pictures a, b and c,
		// the loop writes "a;b;" and the last append gives "a;b;c". An empty album sends the empty
		// string.
		if(mImages64.size()>0){
			for(int i=0;i<mImages64.size()-1;i++){
				imgDatas+=mImages64.get(i)+";";
			}
			imgDatas+=mImages64.get(mImages64.size()-1);
		}
		// Parameters are userId, the literal "1" and the joined pictures, in the order that
		// submitProfile passes them to uploadUserAlbum.
		mTask.execute(userId,"1",imgDatas);
	}
	
	
	/**
	 * Offers change or delete for the picture at list index num. Change records the index and sets
	 * isPortrait, so the picture that comes back from the camera or gallery replaces this entry.
	 */
	private void showImageOptionsDialog(final int num){
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_base3);
		Button btnSysCall=(Button) window.findViewById(R.id.btnButton1);
		Button btnAlbum=(Button) window.findViewById(R.id.btnButton2);
		Button btnCancel=(Button) window.findViewById(R.id.btnCancel);
		
		btnSysCall.setText("更换图片");
		btnAlbum.setText("删除图片");
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnSysCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				pictureIndex=num;
				isPortrait=true;
				showAddImageDialog();

			}
		});
		btnAlbum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Removing from all three lists at the same index keeps them aligned; later
				// entries shift down by one.
				thumbnails.remove(num);
				imgOriginal.remove(num);
				mImages64.remove(num);
				// When the head picture is deleted, the new first picture still has a small-slot
				// thumbnail, so it is rescaled from its full bitmap to the head view's size.
				// Example: deleting index 0 of three pictures moves the former ivAdd1 picture into
				// headImage.
				if(num==0&&thumbnails.size()>0){
					Bitmap bitmap=ImageUtil.scaleBitmap(ImageUtil.prepareBitmap(imgOriginal.get(0)),DensityUtil.dipToPx(UserAccountActivity.this, headImage.getWidth()), DensityUtil.dipToPx(UserAccountActivity.this, headImage.getHeight()));
					thumbnails.remove(0);
					thumbnails.add(0, bitmap);
				}
				updateImageViews(thumbnails);

			}
		});
		
	}

	/**
	 * Offers camera or gallery; the result of either activity comes back through onActivityResult.
	 */
	private void showAddImageDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_base3);
		Button btnSysCall=(Button) window.findViewById(R.id.btnButton1);
		Button btnAlbum=(Button) window.findViewById(R.id.btnButton2);
		Button btnCancel=(Button) window.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnSysCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openCamera();
			}
		});
		btnAlbum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Opens the gallery only while external storage is mounted; otherwise it only
				// shows a toast.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					openGallery();
				} else {
					showShortToast("没有SD卡");
				}

			}
		});
		
	}
	protected void openGallery() {
		Intent intent = CropHelper.createGalleryIntent(mOptions.outputUri);
		startActivityForResult(intent, CropHelper.REQUEST_GALLERY);
	}

	protected void openCamera() {
		Intent intent = CropHelper.createCameraIntent(mOptions);
		startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
	}
	/**
	 * Compresses the bitmap once to JPEG at quality 90 and keeps it as Base64 text for uploading.
	 * It also keeps the full bitmap for later rescaling and a scaled thumbnail for display.
	 */
	private void handleCapturedBitmap(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap bitmap=bmp;
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		byte[] compressPic=baos.toByteArray();
		// the first picture is sized for the head view, the others for the small slots
		if(isPortrait){
			// Replace mode: each list drops its entry at pictureIndex and inserts the new one at
			// the same position, so the picture keeps its slot and the lists stay aligned.
			if(pictureIndex==0){
				Bitmap newBitmap=ImageUtil.scaleBitmap(ImageUtil.prepareBitmap(bitmap), DensityUtil.dipToPx(this, headImage.getWidth()), DensityUtil.dipToPx(this, headImage.getHeight()));
				thumbnails.remove(pictureIndex);
				imgOriginal.remove(pictureIndex);
				mImages64.remove(pictureIndex);
				mImages64.add(pictureIndex,Base64.encodeBytes(compressPic));
				imgOriginal.add(pictureIndex, bitmap);
				thumbnails.add(pictureIndex,newBitmap);
			}else{
				Bitmap newBitmap=ImageUtil.scaleBitmap(ImageUtil.prepareBitmap(bitmap), DensityUtil.dipToPx(this, ivAdd1.getWidth()), DensityUtil.dipToPx(this, ivAdd1.getHeight()));
				thumbnails.remove(pictureIndex);
				imgOriginal.remove(pictureIndex);
				mImages64.remove(pictureIndex);
				mImages64.add(pictureIndex, Base64.encodeBytes(compressPic));
				imgOriginal.add(pictureIndex, bitmap);
				thumbnails.add(pictureIndex, newBitmap);
			}
			// Cleared so the next picture is appended again unless the change button is pressed
			// once more.
			isPortrait=false;
			updateImageViews(thumbnails);
		}else{
			// Append mode: a picture added to an empty album becomes the head picture and is
			// scaled to headImage; any later picture is scaled to ivAdd1's size.
			if(thumbnails.size()>0){
				Bitmap newBitmap=ImageUtil.scaleBitmap(ImageUtil.prepareBitmap(bitmap), DensityUtil.dipToPx(this, ivAdd1.getWidth()), DensityUtil.dipToPx(this, ivAdd1.getHeight()));
				thumbnails.add(newBitmap);
			}else{
				Bitmap newBitmap=ImageUtil.scaleBitmap(ImageUtil.prepareBitmap(bitmap), DensityUtil.dipToPx(this, headImage.getWidth()), DensityUtil.dipToPx(this, headImage.getHeight()));
				thumbnails.add(newBitmap);
			}
			mImages64.add(Base64.encodeBytes(compressPic));
			imgOriginal.add(bitmap);
			updateImageViews(thumbnails);
		}
		
	}
	
	private void openIdentification(){
		Bundle bundle=new Bundle();
		bundle.putString("userId", this.userId);
		openActivity(AccountIdentification1Activity.class, bundle);
	}
	
	/**
	 * Each branch starts its screen with request code 20001, which onActivityResult checks. Cases
	 * 0 to 3 pass flag "0" to "3", the same values that onActivityResult's pageFlag branches test,
	 * along with the current value of that field. Case 4 opens the password screen with
	 * passwordFlag "1".
	 */
	private void openSettingActivity(int num){
		switch(num){
			case 0:
				Intent intent = new Intent(this, UserSettingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("flag", "0");
				bundle.putString("name", userName);
				intent.putExtras(bundle);
				startActivityForResult(intent, 20001);
				ActivityUtil.applyPushLeft(this);
				break;
			case 1:
				Intent intent1 = new Intent(this, UserSettingActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("flag", "1");
				bundle1.putString("sex", sex);
				intent1.putExtras(bundle1);
				startActivityForResult(intent1, 20001);
				ActivityUtil.applyPushLeft(this);
				break;
			case 2:
				Intent intent2 = new Intent(this, UserSettingActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("flag", "2");
				bundle2.putString("favor", favor);
				intent2.putExtras(bundle2);
				startActivityForResult(intent2, 20001);
				ActivityUtil.applyPushLeft(this);
				break;
			case 3:
				Intent intent3 = new Intent(this, UserSettingActivity.class);
				Bundle bundle3 = new Bundle();
				bundle3.putString("flag", "3");
				bundle3.putString("birthday", birthday);
				intent3.putExtras(bundle3);
				startActivityForResult(intent3, 20001);
				ActivityUtil.applyPushLeft(this);
				break;
			case 4:
				Intent intent4=new Intent(this, ForgetPassword_Step1Activity.class);
				Bundle bundle4=new Bundle();
				bundle4.putString("passwordFlag", "1");
				intent4.putExtras(bundle4);
				startActivityForResult(intent4, 20001);
				ActivityUtil.applyPushLeft(this);
				break;
		}
		
	}
	
	@Override
	protected void onRightClick(View v) {		
		// A save that is already running only logs; onUploadResult resets isTask.
		if(isTask){
			Log.i("isTask=========", "true");
		}else{
			isTask=true;
			uploadImages();
		}
	
	}
	/**
	 * Reads the profile JSON from preferences. Strings of length two or less, such as "" or "{}",
	 * are skipped, and the views keep their contents.
	 */
	public void loadUserInfo() {
		userInfoJson=prefs.getString("cst_userInfoData", "");
		Log.i("cst_userInfoData ===== ", userInfoJson);
		if(userInfoJson.length()>2){
			userInfo=null;
			try {
				userInfo = new JSONObject(userInfoJson);
				// Fields are read in order, so a missing key makes the JSONException skip the
				// rest: earlier fields take new values, later ones keep what they had, and the
				// views below are still refreshed.
				userId=userInfo.getString("userId");
				userName=userInfo.getString("userName");
				sex=userInfo.getString("sex");
				favor=userInfo.getString("favor");
				birthday=userInfo.getString("birthday");
				drivingTime=userInfo.getString("drivingTime");
				isAuth=userInfo.getString("isAuth");
				userPhone=userInfo.getString("userPhone");
				flag=userInfo.getString("flag");
				Log.i("jsData ===== ", userInfo.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only a flag of "1" hides the identification button; any other value, including the
			// initial empty string, shows it.
			userNameText.setText(userName);
			sexText.setText(sex);
			birthdayText.setText(birthday);
			favorText.setText(favor);
			//认证
			if(flag.equalsIgnoreCase("1")){
				friendActionFragment.setVisibility(View.INVISIBLE);
				identifyText.setText("已认证");
			}else{
				friendActionFragment.setVisibility(View.VISIBLE);
				identifyText.setText("未认证");
			}
		}
		
	}
	
	/**
	 * Runs the album upload off the UI thread behind a progress dialog and reports the server's
	 * status afterwards.
	 */
	class UploadTask extends AsyncTask<String, Void, JSONObject> {
		
		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在保存...");
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return submitProfile(params);
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			onUploadResult(result);
		}
		
		protected JSONObject submitProfile(String...params){
			// params must hold at least three entries: the user id, the "1" value and the joined
			// Base64 pictures.
			return cstApi.uploadUserAlbum(params[0], params[1], params[2]);
		}
		
		protected void onUploadResult(JSONObject result){
			super.onPostExecute(result);
			Log.i("uploadImage=========", String.valueOf(result));
			// On a non-OK status, the toast shows the response's "msg" text as returned by
			// JsonFieldUtil.getStringOrEmpty.
			if(JsonFieldUtil.isStatusOk(result)){
				DialogUtil.showToast(UserAccountActivity.this, "保存成功");
			}else{
				DialogUtil.showToast(UserAccountActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
			closeIOSProgressDialog();
			// Both branches close the dialog and clear isTask, so the user can save again after a
			// failure.
			isTask=false;
		}
	}

	/**
	 * Fetches the album: the background step downloads full bitmaps, and the UI step builds
	 * thumbnails and Base64 text from them.
	 */
	class DownloadTask extends AsyncTask<String, Void, JSONObject>{
		
		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在载入...");
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return loadImagesInBackground(params);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			onImagesLoaded(result);
		}
		
		protected JSONObject loadImagesInBackground(String...params){
			JSONObject jsn=cstApi.getUserAlbum(params[0], params[1]);
			String[] temp;
			try {
				// All three lists are emptied before filling, so a reload does not append to an
				// older album. Only imgOriginal is filled here; onImagesLoaded rebuilds the other
				// two.
				if(imgOriginal!=null){
					imgOriginal.clear();
					thumbnails.clear();
					mImages64.clear();
				}
				JSONObject jsonObj=new JSONObject();
				// The "location" of "data" holds the image URLs separated by ";".
				jsonObj=jsn.getJSONObject("data");
				temp=jsonObj.getString("location").split(";");
				for(int i=0;i<temp.length;i++){
					Bitmap bitmap=null;
					try {
						Log.e("temp[i]==", temp[i]);
						bitmap=downloadBitmap(temp[i]);
					} catch (IOException e) {
						e.printStackTrace();
					}
					Log.e("bitmap====", String.valueOf(bitmap));
					// URLs whose download throws or cannot be decoded are skipped, so indices
					// close up: with three URLs and the second failing, imgOriginal holds two
					// bitmaps at 0 and 1.
					if(bitmap!=null){
						imgOriginal.add(bitmap);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("imgSource.size()===", String.valueOf(imgOriginal.size()));
			// Returns the raw response even when parsing failed; onImagesLoaded decides by its
			// status.
			return jsn;
		}
		
		/**
		 * On an OK status, each bitmap is re-encoded as a quality-100 JPEG for Base64 and scaled:
		 * index 0 to headImage's size, and the rest to ivAdd1's. updateImageViews runs on both
		 * branches.
		 */
		protected void onImagesLoaded(JSONObject result){
			super.onPostExecute(result);
			Log.i("downloadImage=========", String.valueOf(result));
			if(JsonFieldUtil.isStatusOk(result)){	
				for(int i=0;i<imgOriginal.size();i++){
					if(imgOriginal.get(i)!=null){
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						Bitmap bitmap=imgOriginal.get(i);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						byte[] compressPic=baos.toByteArray();
						if(i>0){
							Bitmap newBitmap=ImageUtil.scaleBitmap(ImageUtil.prepareBitmap(imgOriginal.get(i)), DensityUtil.dipToPx(UserAccountActivity.this, ivAdd1.getWidth()), DensityUtil.dipToPx(UserAccountActivity.this, ivAdd1.getHeight()));
							thumbnails.add(i,newBitmap);
						}else if(i==0){
							Bitmap newBitmap=ImageUtil.scaleBitmap(ImageUtil.prepareBitmap(imgOriginal.get(i)), DensityUtil.dipToPx(UserAccountActivity.this, headImage.getWidth()), DensityUtil.dipToPx(UserAccountActivity.this, headImage.getHeight()));
							thumbnails.add(i, newBitmap);
						}
						mImages64.add(i, Base64.encodeBytes(compressPic));
					}
				}
			}else{
				DialogUtil.showToast(UserAccountActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
			updateImageViews(thumbnails);
			closeIOSProgressDialog();
		}
	}

	/**
	 * Fetches a URL and decodes its body into a bitmap, returning null when BitmapFactory cannot
	 * decode it. Connecting is limited to 6000 ms. The finally block closes the stream and
	 * releases the connection, also when reading throws.
	 */
	public static Bitmap downloadBitmap(final String url) throws IOException{
		URL connURL = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) connURL
				.openConnection();
		conn.setConnectTimeout(6000);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		
		InputStream is = null;
		try {
			is = conn.getInputStream();
			return BitmapFactory.decodeStream(is);
		} finally {
			if (is != null) {
				is.close();
			}
			conn.disconnect();
		}
	}
	
}
