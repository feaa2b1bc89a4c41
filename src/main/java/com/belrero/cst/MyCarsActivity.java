/*
 * Shows a user's car photo album in five image slots (one large head slot and four small ones) and
 * the user's list of registered cars. Photos are taken or picked, cropped through CropHelper, and
 * added, replaced or deleted. The save button uploads them all as one ";"-joined Base64 string.
 * Three lists hold each photo in the same order: datas has display-sized thumbnails, fullImages
 * the picked bitmaps and encodedImages their Base64 JPEG bytes, so every change must touch all
 * three at the same index. The album downloads once in onCreate and the car list reloads on every
 * onResume, each through its own AsyncTask. The isTask flag is shared by upload and bind, so
 * clicks on either are ignored while one of them is pending.
 */
package com.belrero.cst;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.util.CropHelper;
import com.belrero.cst.util.ImagePickerCallback;
import com.belrero.cst.util.ImagePickerOptions;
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

/**
 * 我的爱车界面
 */
public class MyCarsActivity extends BaseActivity implements ImagePickerCallback{
	/**
	 * Last upload task started, kept so that a still-running one can be cancelled before a new
	 * save begins.
	 */
	private UploadImagesTask uploadTask;
	private ImageView headImage, addImage1, addImage2, addImage3, addImage4;
	private LinearLayout addButtonLayout;
	private FrameLayout headLayout;
	private Button addButton;
	private String userId;
	private LayoutInflater inflater;
	private ListView carList;
    private FrameLayout carlistFrame;
	private JSONArray data;
	private CarListAdapter adapter;
	private CstApi service;
	/**
	 * Set by the "更换图片" option and read and reset in handlePickResult; it decides whether the next
	 * picked image overwrites slot tempIndex or is appended.
	 */
	private boolean replaceImage = false;// 控制是否新增或替换图片
	/**
	 * Slot index to overwrite; meaningful only while replaceImage is true.
	 */
	private int tempIndex; //选中图片的位置
	
	/**
	 * These three lists stay the same length and order, and index 0 is the head slot; datas
	 * entries are resampled to their slot's size, so the head thumbnail differs from the others.
	 */
	private ArrayList<Bitmap> datas = new ArrayList<Bitmap>();// 按顺序显示的图组
	private ArrayList<String> encodedImages = new ArrayList<String>();// 带上传图组
	private ArrayList<Bitmap> fullImages = new ArrayList<Bitmap>();// 用于刷新显示
	
	/**
	 * Request codes passed to startActivityForResult; the results come back through
	 * onActivityResult, which hands them to CropHelper unchanged.
	 */
	private static final int REQUEST_CAMERA = 127;//摄像头请求
	private static final int REQUEST_GALLERY = 128;//图库请求
	/**
	 * Its outputUri is the file the crop result is written to and read back from in onImageUri; it
	 * is handed to CropHelper through getOptions and deleted in onDestroy.
	 */
	private ImagePickerOptions photoHolder = new ImagePickerOptions();
	
	/**
	 * Rebuilt from encodedImages on every save in uploadImages.
	 */
	private String imageSources = "";
	/**
	 * True from the start of an upload or bind until that task's result is handled; onRightClick
	 * and bindCar only log while it is set.
	 */
	private boolean isTask = false;
	
    private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setBaseContentLayout(R.layout.activity_mycars);
		initViews();
		
		// initViews must run first because it reads userId from the intent extras; the same "2" is
		// passed to uploadUserPortrait when saving.
		new DownloadImagesTask().execute(userId, "2");//下载用户图片
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is handed to CropHelper with this activity, which implements
		// ImagePickerCallback, so the outcome returns through the callback methods below.
		CropHelper.handleActivityResult(this, requestCode, resultCode, data);
	}
	
	@Override
	public void onImageUri(Uri imageUri) {
	    // The imageUri argument is not used; the bitmap is read from photoHolder.outputUri, where
	    // the crop was written. A null result only shows a toast and leaves the lists unchanged.
	    Bitmap bmp = CropHelper.loadCroppedBitmap(this, photoHolder.outputUri);
        if(bmp != null){
			handlePickResult(bmp);
        }
        else{
            Toast.makeText(this, "请选择图库的图片!", Toast.LENGTH_LONG).show();
        }
	}

	@Override
	public void onCancel() {
		
	}
	
	/** 裁剪失败 **/
	@Override
	public void onImagePath(String path) {
		// The path passed in is appended to the toast text.
		Toast.makeText(this, "Crop failed:" + path, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public ImagePickerOptions getOptions() {
		return photoHolder;
	}
	
	@Override
	public Activity getActivity() {
		return this;
	}
	
	@Override
	protected void onDestroy() {
		// Removes the crop output file when the activity goes away.
		if (getOptions() != null) CropHelper.deleteOutputFile(getOptions().outputUri);
	    super.onDestroy();
	}


	private void initViews() {
		setTitle("我的爱车");
		// Clicking this title-bar button calls onRightClick, which starts the upload.
		setRightBtn("保存", R.color.transparent, 55, 35);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// With no extras userId stays null and is passed to the service calls as is.
			userId = extras.getString("userId");
		}
		service = new CstApi(this);
		carlistFrame = (FrameLayout)findViewById(R.id.fl4);
		carList = (ListView) findViewById(R.id.lvUserCar);
		// The adapter reads the activity's data field directly, so replacing data and calling
		// notifyDataSetChanged is enough to refresh the list.
		adapter = new CarListAdapter(this);
		carList.setAdapter(adapter);
		inflater = LayoutInflater.from(this);
		
		addButton = (Button) findViewById(R.id.btnAdd);
		headImage = (ImageView) findViewById(R.id.ivHead);
		addImage1 = (ImageView) findViewById(R.id.ivAdd1);
		addImage2 = (ImageView) findViewById(R.id.ivAdd2);
		addImage3 = (ImageView) findViewById(R.id.ivAdd3);
		addImage4 = (ImageView) findViewById(R.id.ivAdd4);
		addButtonLayout = (LinearLayout) findViewById(R.id.llAddBtn);	

		headLayout = (FrameLayout) findViewById(R.id.llHead);	

		headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addImage1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addImage3.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addImage4.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// All eight views share one listener that branches on the view id.
		addButton.setOnClickListener(clickListener);
		addButtonLayout.setOnClickListener(clickListener);
		headLayout.setOnClickListener(clickListener);
		addImage1.setOnClickListener(clickListener);
		addImage2.setOnClickListener(clickListener);
		addImage3.setOnClickListener(clickListener);
		addImage4.setOnClickListener(clickListener);
		headImage.setOnClickListener(clickListener);
	}
	
	
	/**
	 * 按用户选择的图片数量控制显示的图片
	 * @param list 储存了选取图片的列表
	 */
	private void showImagesAtIndexes(ArrayList<Bitmap> list) {
		// Slot visibility follows list size: for example, size 3 shows head, ivAdd1 and ivAdd2,
		// hides ivAdd3 and ivAdd4 and keeps the add button. At 5 the add button is hidden. A size
		// above 5 matches no case and leaves the views as they were.
		switch (list.size()) {
		case 0:
			headImage.setVisibility(View.INVISIBLE);
			addImage1.setVisibility(View.INVISIBLE);
			addImage2.setVisibility(View.INVISIBLE);
			addImage3.setVisibility(View.INVISIBLE);
			addImage4.setVisibility(View.INVISIBLE);
			addButtonLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			headImage.setImageBitmap(list.get(0));
			headImage.setVisibility(View.VISIBLE);
			addImage1.setVisibility(View.INVISIBLE);
			addImage2.setVisibility(View.INVISIBLE);
			addImage3.setVisibility(View.INVISIBLE);
			addImage4.setVisibility(View.INVISIBLE);
			addButtonLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			headImage.setImageBitmap(list.get(0));
			addImage1.setImageBitmap(list.get(1));
			headImage.setVisibility(View.VISIBLE);
			addImage1.setVisibility(View.VISIBLE);
			addImage2.setVisibility(View.INVISIBLE);
			addImage3.setVisibility(View.INVISIBLE);
			addImage4.setVisibility(View.INVISIBLE);
			break;
		case 3:
			headImage.setImageBitmap(list.get(0));
			addImage1.setImageBitmap(list.get(1));
			addImage2.setImageBitmap(list.get(2));
			headImage.setVisibility(View.VISIBLE);
			addImage1.setVisibility(View.VISIBLE);
			addImage2.setVisibility(View.VISIBLE);
			addImage3.setVisibility(View.INVISIBLE);
			addImage4.setVisibility(View.INVISIBLE);
			addButtonLayout.setVisibility(View.VISIBLE);
			break;
		case 4:
			headImage.setImageBitmap(list.get(0));
			addImage1.setImageBitmap(list.get(1));
			addImage2.setImageBitmap(list.get(2));
			addImage3.setImageBitmap(list.get(3));
			headImage.setVisibility(View.VISIBLE);
			addImage1.setVisibility(View.VISIBLE);
			addImage2.setVisibility(View.VISIBLE);
			addImage3.setVisibility(View.VISIBLE);
			addImage4.setVisibility(View.INVISIBLE);
			addButtonLayout.setVisibility(View.VISIBLE);
			break;
		case 5:
			headImage.setImageBitmap(list.get(0));
			addImage1.setImageBitmap(list.get(1));
			addImage2.setImageBitmap(list.get(2));
			addImage3.setImageBitmap(list.get(3));
			addImage4.setImageBitmap(list.get(4));
			headImage.setVisibility(View.VISIBLE);
			addImage1.setVisibility(View.VISIBLE);
			addImage2.setVisibility(View.VISIBLE);
			addImage3.setVisibility(View.VISIBLE);
			addImage4.setVisibility(View.VISIBLE);
			addButtonLayout.setVisibility(View.INVISIBLE);
			break;
		}
	}
	
	/**
	 * 显示修改对话框
	 * 
	 * @param position
	 *            选中图片的位置
	 */
	private void showImageOptions(final int position) {
		// show() is called before setContentView so that the dialog's window exists when its
		// content is replaced with the custom layout.
		final AlertDialog picChangeDialog = new AlertDialog.Builder(this)
				.create();
		picChangeDialog.show();
		
		Window window = picChangeDialog.getWindow();
		window.setContentView(R.layout.dialog_base3);
		Button btnChange = (Button) window.findViewById(R.id.btnButton1);
		Button btnDelete = (Button) window.findViewById(R.id.btnButton2);
		Button btnCancel = (Button) window.findViewById(R.id.btnCancel);
		
		btnChange.setText("更换图片");
		btnDelete.setText("删除图片");
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picChangeDialog.dismiss();
			}
		});

		btnChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picChangeDialog.dismiss();
				// Stores the slot and the flag so that the picture chosen next replaces this slot
				// instead of being appended.
				tempIndex = position;//记录点击的位置
				replaceImage = true;
				showAddPhotoDialog();
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picChangeDialog.dismiss();
				// Removes the same index from all three lists to keep them aligned.
				datas.remove(position);
				fullImages.remove(position);
				encodedImages.remove(position);
				// After deleting slot 0, the image that moves into the head slot still has a
				// small-slot thumbnail, so it is decoded again from its full bitmap at head size.
				// For example, with three images, the old index 1 becomes index 0 and gets a new
				// head-sized thumbnail.
				if(position == 0) {
					if(datas.size() > 0) { // 删除后 跟随到下一个图
		    			Bitmap bmp = ImageUtil.decodeSampledBytes(ImageUtil.bitmapToPng(fullImages.get(0)), DensityUtil.pxToDp(MyCarsActivity.this, headImage.getWidth()), 
	    						DensityUtil.pxToDp(MyCarsActivity.this, headImage.getHeight()));
		    			datas.remove(0);
		    			datas.add(0, bmp);
	    			}
				}
				showImagesAtIndexes(datas);
			}
		});
	}
	
	/** 显示打开对话框 **/
    private void showAddPhotoDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_base3);
        Button btnCamera = (Button) window.findViewById(R.id.btnButton1);
        Button btnGallery = (Button) window.findViewById(R.id.btnButton2);
        Button btnCancel = (Button) window.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                startCameraCapture();
            }
        });
        btnGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // The gallery path needs external storage mounted; otherwise a "没有SD卡" toast is
                // shown and nothing starts.
                String status = Environment.getExternalStorageState();
                if (status.equals(Environment.MEDIA_MOUNTED)) {
                    startGalleryPicker();
                } else {
                    showShortToast("没有SD卡");
                }

            }
        });
    }
	
	/** 选择照片 **/
	protected void startGalleryPicker() {
		// The crop is directed to photoHolder.outputUri, which onImageUri reads later.
		startActivityForResult(CropHelper.createGalleryIntent(photoHolder.outputUri), REQUEST_GALLERY);
	}
	
	/*** 拍照 **/
	protected void startCameraCapture() {
		startActivityForResult(CropHelper.createCameraIntent(photoHolder), REQUEST_CAMERA);
	}
	
	/**
	 * 处理图片的选择结果
	 * @param bitmap 选取的图片
	 */
	private void handlePickResult(Bitmap bitmap){		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The JPEG bytes at quality 90 are what gets Base64-encoded and uploaded; the bitmap
		// itself goes into fullImages.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		byte[] bytes = baos.toByteArray();
		
		if (replaceImage) {//替换已有的图片
			Bitmap bm ;
			// Slot 0 is sampled to the head view's size and any other slot to ivAdd1's size; the
			// view sizes in px are converted to dp before decoding.
			if(tempIndex == 0) {
				bm = ImageUtil.decodeSampledBytes(ImageUtil.bitmapToPng(bitmap), DensityUtil.pxToDp(MyCarsActivity.this, headImage.getWidth()), 
						DensityUtil.pxToDp(MyCarsActivity.this, headImage.getHeight()));
			}else {
				bm = ImageUtil.decodeSampledBytes(ImageUtil.bitmapToPng(bitmap), DensityUtil.pxToDp(this, addImage1.getWidth()), 
						DensityUtil.pxToDp(MyCarsActivity.this, addImage1.getHeight()));
			}
			// Removing and reinserting at the same index keeps the order and size. For example,
			// replacing index 2 in a list of four changes only that entry, and the size stays 4.
			datas.remove(tempIndex);
			fullImages.remove(tempIndex);
			encodedImages.remove(tempIndex);
			encodedImages.add(tempIndex, Base64.encodeBytes(bytes));
			fullImages.add(tempIndex, bitmap);
			datas.add(tempIndex, bm);
			// Reset so the next pick appends unless "更换图片" is chosen again.
			replaceImage = false;
			showImagesAtIndexes(datas);
		} else {//添加新图片
			// A new image is appended at the end; when the list is empty it becomes the head slot
			// and is sized for headImage.
			if(datas.size() > 0) {
				Bitmap bm = ImageUtil.decodeSampledBytes(ImageUtil.bitmapToPng(bitmap), DensityUtil.pxToDp(this, addImage1.getWidth()), 
						DensityUtil.pxToDp(MyCarsActivity.this, addImage1.getHeight()));
				datas.add(bm);
			} else {
				Bitmap bm = ImageUtil.decodeSampledBytes(ImageUtil.bitmapToPng(bitmap), DensityUtil.pxToDp(this, headImage.getWidth()), 
						DensityUtil.pxToDp(MyCarsActivity.this, headImage.getHeight()));
				datas.add(bm);
			}
			encodedImages.add(Base64.encodeBytes(bytes));
			fullImages.add(bitmap);
			showImagesAtIndexes(datas);
		}
		
	}
	
	/** 上传编码后的图片列表信息 **/
	private void uploadImages() {
		// A save still in progress is cancelled before a new one starts.
		if (uploadTask != null && uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
			uploadTask.cancel(true);
		} 
		uploadTask = new UploadImagesTask();
		// Joins encodedImages with ";" and no trailing separator, so three images give "a;b;c"; an
		// empty list sends an empty string.
		imageSources = "";
		if(encodedImages.size() > 0) {
			for (int i = 0; i < encodedImages.size() - 1; i++) {
				imageSources = imageSources + encodedImages.get(i) + ";";
			}
			imageSources = imageSources + encodedImages.get(encodedImages.size() - 1);
		}
		uploadTask.execute(userId, "2", imageSources);
	}
	
	@Override
	protected void onRightClick(View v) {
		// Ignores the click while an upload or bind is pending; isTask is cleared again in
		// upLoadImgs.
		if(isTask){
			Log.i("isTask=========", "true");
		}else{
			isTask = true;
			uploadImages();
		}
	}
	
	/**
	 * Blocking download, called only from doInBackground here. It sets a 6000 ms connect timeout
	 * and no caching, and the finally blocks close the stream and disconnect even when decoding
	 * throws. It returns null when the stream cannot be decoded.
	 */
	public static Bitmap downloadBitmap(String url) throws IOException {
		URL imageUrl = new URL(url);
		HttpURLConnection con = (HttpURLConnection) imageUrl.openConnection();
		try {
			con.setConnectTimeout(6000);
			con.setDoInput(true);
			con.setUseCaches(false);
			InputStream is = con.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} finally {
			con.disconnect();
		}
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This id has an empty branch and does nothing.
			if (v.getId() == R.id.btn_friend_request) {
			} else if (v.getId() == R.id.btnAdd) {
				Bundle bundle = new Bundle();
				bundle.putString("userId", userId);
				openActivity(UserCarInfoAddActiviy.class, bundle);
			} else if (v.getId() == R.id.llAddBtn) {
				showAddPhotoDialog();
			} else if (v.getId() == R.id.llHead) {
				// The head area opens the picker only when there are no images; once the head
				// image is shown, clicks on ivHead open the change/delete options instead.
				if(datas.size() == 0) {
					showAddPhotoDialog();
				} 
			} else if (v.getId() == R.id.ivHead) {
				// The index passed matches the position of the slot's image in the three lists.
				showImageOptions(0);
			} else if (v.getId() == R.id.ivAdd1) {
				showImageOptions(1);
			}  else if (v.getId() == R.id.ivAdd2) {
				showImageOptions(2);
			} else if (v.getId() == R.id.ivAdd3) {
				showImageOptions(3);
			} else if (v.getId() == R.id.ivAdd4) {
				showImageOptions(4);
			} 
		}
	};
	
	/**
	 * 异步下载图片
	 */
	class DownloadImagesTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs off the UI thread; lists are cleared and fullImages is filled there before
			// onPostExecute builds the thumbnails.
			return loadImages(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			showImages(result);
		}

		protected JSONObject loadImages(String... params) {
			// Clears all three lists, then downloads each URL of the album. A failed or
			// undecodable download is skipped, so fullImages can end up shorter than the URL list.
			// A JSONException stops the loop, and the response is returned either way.
			JSONObject jsonObject = service.getUserAlbum(params[0], params[1]);
			try {
				if (fullImages != null) {
					fullImages.clear();
					datas.clear();
					encodedImages.clear();
				}
				
				JSONObject objData = new JSONObject();
				// The data's "location" holds ";"-separated image URLs.
				objData = jsonObject.getJSONObject("data");
				String tempPathString = objData.getString("location");
				// For example, "u1;u2" yields two URLs, downloaded in order, so the first one
				// becomes the head image.
				String temp[] = tempPathString.split(";");
				for (int i = 0; i < temp.length; i++) {
					Bitmap bitmap = null;
					try {
						Log.e("temp[i]==", temp[i]);
						bitmap = downloadBitmap(temp[i]);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (bitmap != null) {
						fullImages.add(bitmap);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		protected void showImages(JSONObject jsonObject) {
			super.onPostExecute(jsonObject);
			Log.i("downloadImage=========", String.valueOf(jsonObject));
			// With an ok status, each full image gets a thumbnail (head size for index 0, ivAdd1
			// size for the rest) and a Base64 copy at JPEG quality 100, inserted at the same
			// index.
			if (JsonFieldUtil.isStatusOk(jsonObject)) {
				for (int i = 0; i < fullImages.size(); i++) {
					if (fullImages.get(i) != null) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						fullImages.get(i).compress(Bitmap.CompressFormat.JPEG, 100, baos);
						byte[] bytes = baos.toByteArray();
						if(i > 0) {
							Bitmap bm = ImageUtil.decodeSampledBytes(ImageUtil.bitmapToPng(fullImages.get(i)), DensityUtil.pxToDp(MyCarsActivity.this, addImage1.getWidth()), 
									DensityUtil.pxToDp(MyCarsActivity.this, addImage1.getHeight()));
							datas.add(i, bm);
						}else {
							Bitmap bm = ImageUtil.decodeSampledBytes(ImageUtil.bitmapToPng(fullImages.get(i)), DensityUtil.pxToDp(MyCarsActivity.this, headImage.getWidth()), 
									DensityUtil.pxToDp(MyCarsActivity.this, headImage.getHeight()));
							datas.add(i, bm);
						}
						encodedImages.add(i, Base64.encodeBytes(bytes));
					}
				}
				
			} else {
				// On a failed status the server's "msg" is shown, and datas stays empty from the
				// clear in loadImages.
				DialogUtil.showToast(MyCarsActivity.this,
						JsonFieldUtil.getStringOrEmpty(jsonObject, "msg"));
			}
			// Runs in both branches, so the slots are refreshed and the progress dialog closes
			// whatever the status.
			showImagesAtIndexes(datas);
			closeIOSProgressDialog();
		}

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在载入...");
			super.onPreExecute();
		}

	}

	/**
	 * 异步上传图片
	 */
	class UploadImagesTask extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return uploadImagesInBackground(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			upLoadImgs(result);
		}

		protected JSONObject uploadImagesInBackground(String... params) {
			// The parameters are userId, "2" and the joined Base64 string built in uploadImages.
			return service.uploadUserPortrait(params[0], params[1], params[2]);
		}

		protected void upLoadImgs(JSONObject jsonObject) {
			super.onPostExecute(jsonObject);
			Log.i("uploadImage=========", String.valueOf(jsonObject));

			if (JsonFieldUtil.isStatusOk(jsonObject)) {
				DialogUtil.showToast(MyCarsActivity.this, "保存成功");
			} else {
				DialogUtil.showToast(MyCarsActivity.this,
						JsonFieldUtil.getStringOrEmpty(jsonObject, "msg"));
			}
			closeIOSProgressDialog();
			// Cleared on success or failure, so both save and bind can be started again.
			isTask = false;
		}

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在保存...");
			super.onPreExecute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The car list reloads on every resume, including on return from UserCarInfoAddActiviy
		// after adding a car.
		new LoadCarsTask().execute();
	}

	public void bindCar(int position) {
		// optJSONObject gives null for a position outside the array. A missing "licensePlate"
		// throws JSONException, which is logged, and then no bind starts and isTask stays
		// unchanged.
		JSONObject car = data.optJSONObject(position);
		String licensePlate;
		try {
			licensePlate = car.getString("licensePlate");
			if(isTask){
				Log.i("isTask=========", "true");
			}else{
				isTask = true;
				new BindCarTask().execute(userId, licensePlate);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public void deleteCar(int position) {
		JSONObject car = data.optJSONObject(position);
		String licensePlate;
		try {
			licensePlate = car.getString("licensePlate");
			
			// Keeps the last five characters of the stored plate, for example "AB12345" becomes
			// "12345", and only that part is sent for deletion.
			String vplateNum = licensePlate;

			if (licensePlate != null) {
				vplateNum = licensePlate.substring(
						licensePlate.length() - 5, licensePlate.length());
			}
			// Unlike bind, deletion neither checks nor sets isTask; its loading dialog comes from
			// DeleteCarTask.
			new DeleteCarTask().execute(vplateNum);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	class LoadCarsTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... arg0) {
			return loadCarsInBackground(arg0);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			showCars(jsonObject);
		}

		protected JSONObject loadCarsInBackground(String... arg0) {
			// Uses the activity's userId field; the varargs passed to execute are ignored.
			JSONObject jsonObject = service.getUserCarInfo(userId);
			return jsonObject;
		}

		protected void showCars(JSONObject jsonObject) {
			Log.e("LoadCarInfoTask====", jsonObject.toString());
			// data is reset before parsing, so with a failed status it stays null and getCount
			// reports zero.
			data = null;
			if (JsonFieldUtil.isStatusOk(jsonObject)) {
				try {
					data = jsonObject.getJSONArray("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A row is inflated here only to read the height declared in the row layout.
				View testView = inflater.inflate(
						R.layout.item_usercarinfo, null);
                RelativeLayout itemLayout = (RelativeLayout) testView.findViewById(R.id.llCarInfo);
                ViewGroup.LayoutParams lp1 = itemLayout.getLayoutParams();
                Log.e("llCarInfo.height====",lp1.height+"");
                
                ViewGroup.LayoutParams lp2 = carlistFrame.getLayoutParams();
				// The frame is sized to row height times car count, for example 120 px rows and 3
				// cars give 360 px; with no data the height becomes 0.
				lp2.height= lp1.height * (data == null ? 0 : data.length());
				Log.e("flUserCar.height====",lp2.height+"");
				adapter.notifyDataSetChanged();
			} else {
				DialogUtil.showToast(MyCarsActivity.this, JsonFieldUtil.getStringOrEmpty(jsonObject, "msg"));
			}
			super.onPostExecute(jsonObject);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	class DeleteCarTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... arg0) {
			return deleteCarInfoInBackground(arg0);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			deleteCarInfo(jsonObject);
		}

		protected JSONObject deleteCarInfoInBackground(String... arg0) {
			// Sends the five-character plate suffix from deleteCar together with userId.
			JSONObject jsonObject = service.deleteUserCarInfo(arg0[0], userId);
			return jsonObject;
		}

		protected void deleteCarInfo(JSONObject jsonObject) {
			Log.e("DeleteInfoTask====", jsonObject.toString());
			if (JsonFieldUtil.isStatusOk(jsonObject)) {
				// A successful delete reloads the list from the server instead of editing data
				// locally.
				new LoadCarsTask().execute();
			} else {
				DialogUtil.showToast(MyCarsActivity.this, JsonFieldUtil.getStringOrEmpty(jsonObject, "msg"));
			}
			super.onPostExecute(jsonObject);
			// The loading dialog closes after either branch.
			DialogUtil.dismissLoadingDialog();
		}
		
		@Override
		protected void onPreExecute() {
			DialogUtil.showLoadingDialog(MyCarsActivity.this, "正在删除...");
			super.onPreExecute();
		}
	}

	class BindCarTask extends AsyncTask<String, Void, JSONObject> {
		
		@Override
		protected JSONObject doInBackground(String... arg0) {
			return bindCarAuthenticationInBackground(arg0);
		}
		
		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			bindCarAuthentication(jsonObject);
		}
		
		protected JSONObject bindCarAuthenticationInBackground(String... arg0) {
			JSONObject jsonObject = service.confirmCarAuthentication(arg0[0],
					arg0[1]);
			return jsonObject;
		}
		
		protected void bindCarAuthentication(JSONObject jsonObject) {
			super.onPostExecute(jsonObject);
			Log.i("licenseAuthentication==", String.valueOf(jsonObject));
			if (JsonFieldUtil.isStatusOk(jsonObject)) {
				// On success the server's "data" string is shown as a tip, and the list reloads to
				// pick up the new bind state.
				String msg = JsonFieldUtil.getStringOrEmpty(jsonObject, "data");
				DialogUtil.showTipDialog(context, msg);
				new LoadCarsTask().execute();
			} else {
				showShortToast(JsonFieldUtil.getStringOrEmpty(jsonObject, "msg"));
			}
			// Cleared whatever the status so that a bind or save can start again.
			isTask = false;
			DialogUtil.dismissLoadingDialog();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(MyCarsActivity.this,"正在绑定...");
		}
	}

	class CarListAdapter extends BaseAdapter {
		private Context context;

		public CarListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reads the activity's shared data array; null counts as zero rows.
			return data == null ? 0 : data.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the car object; rows read their data directly from
			// data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is inflated on every call; the recycled view argument is not used.
			View rowView = inflater.inflate(R.layout.item_usercarinfo, null);
			TextView cartxt = (TextView) rowView.findViewById(R.id.tvCarNum);
			TextView engine = (TextView) rowView.findViewById(R.id.tvEngine);
			TextView date = (TextView) rowView.findViewById(R.id.tvDate);
			TextView identification = (TextView) rowView
					.findViewById(R.id.tvIdentification);
			Button delete = (Button) rowView.findViewById(R.id.btnDelete);
			Button car = (Button) rowView.findViewById(R.id.btnIdentification);
			// The row position is stored in each button's tag and read back in the click handlers
			// to choose the car to delete or bind.
			delete.setTag(position);
			car.setTag(position);

			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					deleteCar(pos);
				}
			});
			car.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					bindCar(pos);
				}
			});
			JSONObject obj = data.optJSONObject(position);
			try {
				// "湘" is added only for display; the stored plate without it is what deleteCar and
				// bindCar read.
				cartxt.setText("湘" + obj.getString("licensePlate"));
				engine.setText(obj.getString("engineNumber"));
				if (obj.getString("yxqz") != null) {
					// 有效期不足10位（如为空）时不显示，避免截取越界
					if (obj.getString("yxqz").length() >= 10) {
						date.setText(obj.getString("yxqz").substring(0, 10));
					}
				}
				// An "isBind" of "1" (case ignored) shows "已绑定" and hides the bind button;
				// otherwise the layout defaults remain. A missing field throws JSONException,
				// which skips the rest of this block while the row is still returned.
				if (obj.getString("isBind").equalsIgnoreCase("1")) {
					identification.setText("已绑定");
					car.setVisibility(View.INVISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return rowView;
		}
	}
}
