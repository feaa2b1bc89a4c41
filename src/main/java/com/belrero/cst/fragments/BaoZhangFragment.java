/*
 * Builds a map-backed fault report form: the user picks a fault type, fills in phone and remark
 * fields, attaches up to three photos and submits everything with the current position. Location
 * callbacks from the base class fill shared coordinate and address fields and drop a single marker
 * plus an address popup on the map. Each photo slot is filled through a chooser dialog, a gallery
 * or camera activity and onActivityResult, with pickIndex carrying the slot across that round
 * trip. submitReport packs the fields into a string array that ReportTask sends off the UI thread,
 * then shows the result and clears the form on success.
 */
package com.belrero.cst.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.map.CNMKMapView;
import vallavia.cenmapsdk.android.map.OverlayItem;

import com.belrero.cst.R;
import com.belrero.cst.api.ReportUploadService;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.common.BaseMapFragment;
import com.belrero.cst.util.AnimationHelper;
import com.belrero.util.DensityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.ImageUtil;
import com.belrero.util.JsonFieldUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONObject;

public class BaoZhangFragment extends BaseMapFragment{
	/**
	 * Static, so the last position written by onGpsLocation is shared by every instance;
	 * submitReport uses these while latitude is non-null.
	 */
	public static String latitude;
	public static String longitude;
	public static String address;
	private LinearLayout splitHideLayout;
	private LinearLayout panelContent;
	private LinearLayout panelBottom;
	private EditText etNum;
	private EditText etAddress;
	private Button btnSend;
	private CNMKMapView cnMapView;
	private TextView etBaoZhang;
	private ImageView ivAdd1;
	private ImageView ivAdd2;
	private ImageView ivAdd3;
	private ImageView ivSplit;
	private String pic1bit;
	private String pic2bit;
	private String pic3bit;
	private String pictures;
	/**
	 * Holds the code of the chosen fault type; starts as the first entry of typeCodes and is reset
	 * to it by resetForm.
	 */
	private String event = "311";
	/**
	 * Computed once when the class loads; takePhoto creates it on demand before each capture.
	 */
	private final static File cameraDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera");
	private File photoFile;
	/**
	 * Slot (0, 1 or 2) chosen by the last photo button tap; loadPhoto reads it after the activity
	 * result comes back, so it must be set before the chooser dialog opens.
	 */
	private int pickIndex;
	private ReportTask reportTask;
	/**
	 * Fallback coordinates from onBaiduLocation, used by submitReport only while the static
	 * latitude is still null.
	 */
	private String latitude_baidu;
	private String longitude_baidu;
	private MarkerOverlay markerOverlay;
	/**
	 * Parallel to typeCodes: the dialog index picks both the label and the code, so the two arrays
	 * must keep the same length and order.
	 */
	private String[] typeNames = new String[] { "交通信号灯", "道路标志、标线", "道路标牌",
			"交通诱导屏" };
	private String[] typeCodes = new String[] { "311", "312", "313", "314" };
	View popView = null;
	/**
	 * One listener serves every tappable view and dispatches on the view id; the split-hide bar
	 * and the panel itself both toggle the panel.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btnSend){
				submitReport();
			}
			else if(v.getId()==R.id.etBaozhang){
				showAccidentTypeDialog();
			}
			else if(v.getId()==R.id.ivAdd1){
				pickIndex=0;
				showPhotoSourceDialog();
			}
			else if(v.getId()==R.id.ivAdd2){
				pickIndex=1;
				showPhotoSourceDialog();
			}else if(v.getId()==R.id.ivAdd3){
				pickIndex=2;
				showPhotoSourceDialog();
			}else if(v.getId()==R.id.llsplitHide){
				ToggleSplitPanel();
			}else if(v.getId()==R.id.linearLayout1){
				ToggleSplitPanel();
			}
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentLayout comes from the base class and returns the inflated layout, from which
		// every widget below is looked up.
		View view = setContentLayout(R.layout.fragment_baozhang);
		etNum = (EditText) view.findViewById(R.id.etNum);
		etAddress = (EditText) view.findViewById(R.id.etAddress);
		btnSend = (Button) view.findViewById(R.id.btnSend);
		etBaoZhang = (TextView) view.findViewById(R.id.etBaozhang);
		ivAdd1 = (ImageView) view.findViewById(R.id.ivAdd1);
		ivAdd2 = (ImageView) view.findViewById(R.id.ivAdd2);
		ivAdd3 = (ImageView) view.findViewById(R.id.ivAdd3);
		ivSplit=(ImageView) view.findViewById(R.id.ivsplit);
		splitHideLayout=(LinearLayout) view.findViewById(R.id.llsplitHide);
		panelContent=(LinearLayout) view.findViewById(R.id.linearLayout1);
		panelBottom=(LinearLayout) view.findViewById(R.id.linearLayout2);
		etBaoZhang.setOnClickListener(clickListener);
		btnSend.setOnClickListener(clickListener);
		ivAdd1.setOnClickListener(clickListener);
		ivAdd2.setOnClickListener(clickListener);
		ivAdd3.setOnClickListener(clickListener);
		splitHideLayout.setOnClickListener(clickListener);
		panelContent.setOnClickListener(clickListener);
		cnMapView=(CNMKMapView)view.findViewById(R.id.cnmapView);
		initMapView(cnMapView);
		cnMapView.setBuiltInZoomControls(false);
		cnMapView.setDrawOverlayWhenZooming(true);
		// The popup is attached to the map once and hidden; showPopupAt later repositions and
		// reveals it.
		popView = getActivity().getLayoutInflater().inflate(R.layout.popview, null);
		cnMapView.addView(popView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		popView.setVisibility(View.GONE);
		Drawable marker = getActivity().getResources().getDrawable(
				R.drawable.ic_location);
		// The drawable needs explicit bounds before the overlay can draw it.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		markerOverlay = new MarkerOverlay(marker, getActivity());
		// Starts the fallback location source; its results arrive in onBaiduLocation.
		startBaiduLocation();
	}

	@Override
	protected void onBaiduLocation(com.baidu.location.BDLocation location) {
		if(getActivity()!=null){
			try{
			address=location.getAddrStr();
			this.latitude_baidu=location.getLatitude()+"";
			this.longitude_baidu=location.getLongitude()+"";
			}catch(NullPointerException e){
				
			}
		}
	}
	
	@Override
	protected void onGpsLocation(vallavia.cenmapsdk.android.location.LocationData location) {
		if(getActivity()!=null){
			try{
			this.latitude=location.getLatitude()+"";
			this.longitude=location.getLongitude()+"";
			GeoPoint myLocation = new GeoPoint(location.getLatitude(),
					location.getLongitude());

			OverlayItem item=new OverlayItem(myLocation,address, "");
			if (!cnMapView.getOverlays().contains(markerOverlay)) {
				markerOverlay.addItem(item);
				cnMapView.getOverlays().add(markerOverlay);
				cnMapView.setTraffic(false);
				cnMapView.getController().setCenterIfIdle(myLocation);
				cnMapView.getController().zoomBy(15);
				cnMapView.invalidate();
				showPopupAt(myLocation);
			}
			}catch(NullPointerException e){
				
			}
			
		}
	}
	/**
	 * True while the form panel is shown, so the first toggle hides it and swaps the arrow icon.
	 */
	private boolean isZhedie=true;
	private void ToggleSplitPanel() {
			if(isZhedie){
				AnimationHelper.slideDownAndHide(panelContent, 500,panelBottom);
				ivSplit.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_split_down));
				isZhedie=false;
			}else{
				AnimationHelper.slideUpAndShow(panelContent, 500,panelBottom);
				ivSplit.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_split_up));
				isZhedie=true;
			}
		
	}

	/**
	 * Shows the fault types in a single-choice dialog with nothing preselected (-1); picking one
	 * closes it at once.
	 */
	private void showAccidentTypeDialog() {
		Context context = getActivity();
		Context llContext = new ContextThemeWrapper(context,
				android.R.style.Theme_Light);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(llContext,
				android.R.layout.simple_list_item_1, typeNames);
		AlertDialog.Builder b = new AlertDialog.Builder(llContext);
		b.setTitle("请选择");
		b.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// For example which = 1 sets event to "312" and shows the second name in
						// the field.
						event = typeCodes[which];
						etBaoZhang.setText(typeNames[which]);
					}
				});
		b.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = b.create();
		alert.show();

	}

	/**
	 * Requires at least one photo, judged by empty strings, so slots cleared to "" by resetForm
	 * count as empty.
	 */
	private void submitReport() {
		String deviceid = AppHelper.getDeviceUid(getActivity());
		String remark = etAddress.getText().toString();
		String shouji = etNum.getText().toString();
		if (TextUtils.isEmpty(pic1bit) && TextUtils.isEmpty(pic2bit)
				&& TextUtils.isEmpty(pic3bit)) {
			DialogUtil.showToast(getActivity(), "请至少上传一张照片");
		} else {
			// Always three fields joined by two semicolons; a slot without a photo appears empty.
			pictures = (pic1bit == null ? "" : pic1bit) + ";"
					+ (pic2bit == null ? "" : pic2bit) + ";"
					+ (pic3bit == null ? "" : pic3bit);
			// A still-running earlier upload is cancelled so only the newest submission reports
			// its result.
			if (reportTask != null
					&& reportTask.getStatus() == AsyncTask.Status.RUNNING) {
				reportTask.cancel(true);
			}
			reportTask = new ReportTask();
			// The order deviceid, event, address, pictures, longitude, latitude, phone, remark is
			// passed positionally to uploadDeviceError.
			if (latitude == null) {
				// latitude_baidu and longitude_baidu may still be null here if no fallback fix has
				// arrived either.
				reportTask.execute(new String[] { deviceid, event, address, pictures,
						longitude_baidu, latitude_baidu, shouji, remark });
			} else {
				reportTask.execute(new String[] { deviceid, event, address, pictures, longitude,
						latitude, shouji, remark });
			}
		}

	}

	/**
	 * Raw AsyncTask: execute receives the String array itself as the varargs array, which is why
	 * doInBackground can cast params straight back to String[].
	 */
	class ReportTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			String[] o = (String[]) params;
			JSONObject jsonRet = requestReport(o);
			return jsonRet;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread, so the toasts and form reset in handleResult are allowed
			// here.
			handleResult((JSONObject) result);
		}

		protected JSONObject requestReport(String... params) {
			JSONObject jsonRet;
			ReportUploadService service = new ReportUploadService(
					getActivity());
			jsonRet = service.uploadDeviceError(params[0], params[1],
					params[2], params[3], params[4], params[5], params[6],
					params[7]);
			return jsonRet;
		}

		/**
		 * A null result counts as a network failure; any other non-ok reply shows the server's msg
		 * field, or an empty string when it is absent.
		 */
		protected void handleResult(JSONObject jsonRet) {
			super.onPostExecute(jsonRet);
			DialogUtil.dismissLoadingDialog();
			if (JsonFieldUtil.isStatusOk(jsonRet)) {
				DialogUtil.showToast(getActivity(), "报障成功！");
				resetForm();
			} else {
				if (jsonRet == null) {
					DialogUtil.showToast(getActivity(), "网络错误，请重试");
				} else {
					DialogUtil.showToast(getActivity(),
							JsonFieldUtil.getStringOrEmpty(jsonRet, "msg"));
				}

			}
		}

		@Override
		protected void onPreExecute() {
			// Paired with dismissLoadingDialog in handleResult, which runs for both success and
			// failure.
			DialogUtil.showLoadingDialog(getActivity(), "正在上报...");
			super.onPreExecute();
		}

	}

	/**
	 * Uses a custom layout: the first button opens the gallery, the second the camera, and the
	 * camera path is offered only while external storage is mounted.
	 */
	private void showPhotoSourceDialog() {
		// custom dialog
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.create();
		dialog.show();
		Window window = dialog.getWindow();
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
				pickFromGallery();

			}
		});
		btnButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					takePhoto();
				} else {
					DialogUtil.showToast(getActivity(), "没有SD卡");
				}

			}
		});
	}

	/**
	 * The file is created before launching the camera so the capture has a target path;
	 * onActivityResult later reads photoFile, so that field must survive until the result arrives.
	 */
	protected void takePhoto() {
		try{
			cameraDir.mkdirs();
			photoFile=new File(cameraDir,createPhotoFileName());
			if(!photoFile.exists()){
				try {
					photoFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			startActivityForResult(buildCameraIntent(photoFile), 3023);
		}catch(ActivityNotFoundException e){
			Toast.makeText(getActivity(), "无法启用拍照功能", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Asks the camera app to write the full image to the file Uri rather than return a thumbnail
	 * in the result.
	 */
	public Intent buildCameraIntent(File photoFile) {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		cameraIntent.putExtra("output", Uri.fromFile(this.photoFile));
		cameraIntent.putExtra("return-data", false);
		return cameraIntent;
	}
	
	@SuppressLint("SimpleDateFormat")
	private String createPhotoFileName() {
		long dateTaken = System.currentTimeMillis();
		Date date = new Date(dateTaken);
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
		String filename = dateFormat.format(date) + ".png";
		return filename;
	}
	
	
	/**
	 * Request code 3021 is matched in onActivityResult to the gallery branch.
	 */
	protected void pickFromGallery() {
		try{
			startActivityForResult(buildGalleryIntent(), 3021);
		}catch(ActivityNotFoundException e){
			Toast.makeText(getActivity(), "找不到相册", Toast.LENGTH_LONG).show();
		}
		
	}
	
	public Intent buildGalleryIntent() {
		Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
		galleryIntent.setType("image/*");
		galleryIntent.putExtra("return-data", false);
		return galleryIntent;
	}
	
	/**
	 * Produces two images from one decode: JPEG bytes at quality 90, Base64-encoded for upload,
	 * and a thumbnail sized to 82 dp square for the tapped slot.
	 */
	private void loadPhoto(String path){
		Bitmap bm = ImageUtil.decodeSampledFile(
				new File(path));
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		byte[] by=baos.toByteArray();
		byte[] bitmapByte=ImageUtil.bitmapToPng(bm);
		Bitmap newbm=ImageUtil
				.decodeSampledBytes(bitmapByte, DensityUtil
						.dipToPx(getActivity(), 82.0F), DensityUtil
						.dipToPx(getActivity(), 82.0F));
		
		// Any other pickIndex leaves all slots unchanged.
		if(pickIndex==0){
			pic1bit=Base64.encodeBytes(by);
			ivAdd1.setImageBitmap(newbm);
		}else if(pickIndex==1){
			pic2bit=Base64.encodeBytes(by);
			ivAdd2.setImageBitmap(newbm);
			
		}else if(pickIndex==2){
			pic3bit=Base64.encodeBytes(by);
			ivAdd3.setImageBitmap(newbm);
			
		}
	}

	/**
	 * Routes results by request code: 3021 resolves the picked content Uri to a file path, 3023
	 * loads the camera's output file unless the capture was cancelled.
	 */
	@Override
	public void onActivityResult(int requestCode, final int resultCode,
			final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 3021:
			if (intent != null) {
				Uri uri = null;
				String path = null;
				uri = intent.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// Looks up the file path in the media DATA column; if the Uri yields no cursor, no
				// column or no row, path stays null and no photo is loaded.
				Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column_index >= 0 && cursor.moveToFirst()) {
						path = cursor.getString(column_index);
					}
				}
				if (path != null) {
					loadPhoto(path);
				}
			}
			break;
		case 3023:
			if (resultCode != Activity.RESULT_CANCELED) {
				loadPhoto(photoFile.getPath());
			}
			break;
		}

	}
	
	/**
	 * Restores the default type label and code, empties the text fields and photo strings, and
	 * puts back the add icon behind each cleared thumbnail.
	 */
	private void resetForm(){
		etBaoZhang.setText("交通灯故障 ");
		etNum.setText("");
		etAddress.setText("");
		pic1bit="";
		pic2bit="";
		pic3bit="";
		event="311";
		ivAdd1.setImageBitmap(null);
		ivAdd2.setImageBitmap(null);
		ivAdd3.setImageBitmap(null);
		ivAdd1.setBackgroundResource(R.drawable.ic_add);
		ivAdd2.setBackgroundResource(R.drawable.ic_add);
		ivAdd3.setBackgroundResource(R.drawable.ic_add);
		
	}
	
	/**
	 * Does nothing until an address is known; otherwise anchors the popup bottom-centre on the
	 * point, shows the address and recentres the map.
	 */
	private void showPopupAt(GeoPoint point) {
		if(TextUtils.isEmpty(address)){
			return;
		}else{
			ViewGroup.LayoutParams param = CNMKMapView.createLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, point,
					CNMKMapView.CENTER_BOTTOM);
			cnMapView.updateViewLayout(popView, param);
			popView.setVisibility(View.VISIBLE);
			cnMapView.getController().setCenter(point);
			TextView textView = (TextView) popView.findViewById(R.id.tvName);
			textView.setText(address);
		}
	}
	
	/**
	 * Keeps its items in a local list that createItem and size read, so initIndex is called after
	 * every add.
	 */
	class MarkerOverlay extends
			vallavia.cenmapsdk.android.map.MarkerOverlay {
		private List<OverlayItem> markers = new ArrayList<OverlayItem>();
		private Drawable icon;
		private Context context;
		public MarkerOverlay(Drawable marker, Context context) {
			super(vallavia.cenmapsdk.android.map.MarkerOverlay
					.applyDefaultAnchor(marker));
			this.icon = marker;
			this.context = context;
		}

		public void addItem(final OverlayItem item) {
			markers.add(item);
			initIndex();
		}

		@Override
		public void drawOverlay(Canvas canvas, CNMKMapView cnmapView,
				boolean drawBoolean) {
			super.drawOverlay(canvas, cnmapView, drawBoolean);
			applyDefaultAnchor(icon);
		}

		@Override
		protected OverlayItem createItem(int index) {
			return markers.get(index);
		}

		@Override
		public int size() {
			return markers.size();
		}

		/**
		 * Tapping the marker selects it and reopens the address popup at its location; returning
		 * true marks the tap as handled.
		 */
		@Override
		protected boolean onTap(int index) {
			OverlayItem itemTemp = getItem(index);
			setSelectedItem(itemTemp);
			GeoPoint geoPoint = itemTemp.getLocation();
			showPopupAt(geoPoint);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint geoPoint, CNMKMapView mapView) {
			return super.onTap(geoPoint, mapView);
		}
	}
}
