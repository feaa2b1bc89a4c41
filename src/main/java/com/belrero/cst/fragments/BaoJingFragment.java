/*
 * Collects and submits a traffic accident report: the user picks an accident type from a fixed
 * list, fills in plate, phone and description, and attaches up to three photos from the gallery or
 * the camera. Photo picking keeps state across calls: the tapped slot goes into selectedIndex and
 * the camera target into photoFile before an activity starts, and onActivityResult reads both back
 * to store the picture as base64 JPEG in the matching slot. Submitting joins the three slots with
 * ';' and runs ReportTask off the main thread, using location fields read from BaoZhangFragment. A
 * successful response resets the form.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.cst.R;
import com.belrero.cst.api.ReportUploadService;
import com.belrero.cst.common.AppHelper;
import com.belrero.util.DensityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.ImageUtil;
import com.belrero.util.JsonFieldUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONObject;

public class BaoJingFragment extends com.belrero.fragments.BaseFragment {
	private EditText plateNumber;
	private EditText phone;
	private EditText description;
	private Button sendButton;
	private Button callButton;
	private TextView typeText;
	private ImageView addImage1;
	private ImageView addImage2;
	private ImageView addImage3;
	/**
	 * Base64 JPEG data for each photo slot. It is null before any pick and "" after resetForm, and
	 * submitReport counts both as empty.
	 */
	private String base64Image1;
	private String base64Image2;
	private String base64Image3;
	/**
	 * The three slots joined as "a;b;c". Empty slots stay as empty pieces so positions survive:
	 * only slot 2 filled gives ";B;".
	 */
	private String joinedImages;

	/**
	 * Slot (0, 1 or 2) of the add-image view tapped last. It is set before the chooser opens and
	 * read in processPhoto when the result comes back.
	 */
	private int selectedIndex;

	private static final File cameraDir = new File(Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/DCIM/Camera");
	/**
	 * Destination file handed to the camera. It must still be set when onActivityResult handles
	 * request 3023 and reads its path.
	 */
	private File photoFile;

	/**
	 * Latest submission. A running one is cancelled before a new one starts.
	 */
	private ReportTask submitTask;

	/**
	 * Defaults to the first code, which matches the first name, so a report sent without choosing
	 * still has a type.
	 */
	private String alarmType = "3201";
	/**
	 * alarmTypeNames and alarmTypeCodes are parallel: index i of one pairs with index i of the
	 * other, so both must keep the same order and length (11).
	 */
	private String[] alarmTypeNames = { "追尾", "变更车道或越线行使", "倒车，遛后",
			"未按照交通信号灯指示通行", "转弯车未让直行车先行", "逆向行驶", "不按规定超车",
			"不按规定掉头", "开关车门的", "碰撞正常停放车辆的", "其他应负全部责任的情况" };
	private String[] alarmTypeCodes = { "3201", "3202", "3203", "3204", "3205",
			"3206", "3207", "3208", "3209", "3210", "3211", };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setContentLayout(R.layout.fragment_baojing);
		plateNumber = (EditText) view.findViewById(R.id.etNum);
		phone = (EditText) view.findViewById(R.id.etPhone);
		description = (EditText) view.findViewById(R.id.etDes);
		sendButton = (Button) view.findViewById(R.id.btnSend);
		callButton = (Button) view.findViewById(R.id.btnCall);
		typeText = (TextView) view.findViewById(R.id.etBaojing);
		addImage1 = (ImageView) view.findViewById(R.id.ivAdd1);
		addImage2 = (ImageView) view.findViewById(R.id.ivAdd2);
		addImage3 = (ImageView) view.findViewById(R.id.ivAdd3);
		typeText.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		callButton.setOnClickListener(clickListener);
		addImage1.setOnClickListener(clickListener);
		addImage2.setOnClickListener(clickListener);
		addImage3.setOnClickListener(clickListener);
	}

	private void showTypeDialog() {
		Context c = new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Light);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(c,
				android.R.layout.simple_list_item_1, alarmTypeNames);
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle("请选择");

		// No item is pre-checked (-1). The callback's selectedIndex parameter shadows the
		// photo-slot field, so picking a type never changes the slot; it stores the code and label
		// at that index together.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int selectedIndex) {
						dialog.dismiss();
						alarmType = alarmTypeCodes[selectedIndex];
                        typeText.setText(alarmTypeNames[selectedIndex]);
					}
				});
		builder.setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int selectedIndex) {
						dialog.dismiss();
					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}

	/**
	 * One listener serves all six views and branches on view id. Each photo slot records its index
	 * before the chooser opens, so the later result lands in the right slot.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.etBaojing) {
				showTypeDialog();
			} else if (id == R.id.btnSend) {
				submitReport();
			} else if (id == R.id.btnCall) {
				AppHelper.callHotline(getActivity(), "110");
			} else if (id == R.id.ivAdd1) {
				selectedIndex = 0;
				showPhotoChooser();
			} else if (id == R.id.ivAdd2) {
				selectedIndex = 1;
				showPhotoChooser();
			} else if (id == R.id.ivAdd3) {
				selectedIndex = 2;
				showPhotoChooser();
			}
		}
	};

	private void submitReport() {
		String deviceUid = AppHelper.getDeviceUid(getActivity());

		String reportPhone = phone.getText().toString();
		String licensePlate = plateNumber.getText().toString();
		String reportDescription = description.getText().toString();
		// At least one slot must hold data, and null and "" both count as empty.
		if (TextUtils.isEmpty(base64Image1) && TextUtils.isEmpty(base64Image2)
				&& TextUtils.isEmpty(base64Image3)) {
			DialogUtil.showToast(getActivity(), "请至少上传一张照片");
		} else {
			// Null slots become empty strings so the joined value always has three pieces; with
			// only slot 1 filled it is "A;;".
			joinedImages = (base64Image1 == null ? "" : base64Image1) + ";"
					+ (base64Image2 == null ? "" : base64Image2) + ";"
					+ (base64Image3 == null ? "" : base64Image3);

			// A cancelled AsyncTask skips onPostExecute, so only the newest submission reports
			// back. A finished task is simply replaced.
			if (submitTask != null) {
				if (submitTask.getStatus() == AsyncTask.Status.RUNNING)
					submitTask.cancel(true);
			}
			submitTask = new ReportTask();
			// submit() reads these by index: 0 uid, 1 type, 2 address, 3 images, 4 and 5 the fix
			// (longitude, then latitude), 6 plate, 7 phone, 8 description.
			String[] params = { deviceUid, alarmType,
					BaoZhangFragment.address, joinedImages,
					BaoZhangFragment.longitude, BaoZhangFragment.latitude,
					licensePlate, reportPhone,
					reportDescription, };
			submitTask.execute(params);
		}
	}

	/**
	 * Shows a loading dialog before the upload, uploads in doInBackground, then on the main thread
	 * dismisses the dialog and reports the outcome.
	 */
	class ReportTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return submit(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleResult(result);
		}

		protected JSONObject submit(String... params) {
			return new ReportUploadService(getActivity()).uploadTrafficCrash(
					params[0], params[1], // 事故类型
					params[2], // 事故地点
					params[3], // 照片X3
					params[4], // 经度
					params[5], // 纬度
					params[6], // 肇事车牌
					params[7],
					params[8]);
		};

		/**
		 * Success clears the form. A null result means no response arrived and shows a network
		 * error; any other failure shows the server's "msg" field.
		 */
		protected void handleResult(JSONObject result) {
			super.onPostExecute(result);
			DialogUtil.dismissLoadingDialog();
			if (JsonFieldUtil.isStatusOk(result)) {
				DialogUtil.showToast(getActivity(), "报警成功！");
				resetForm();
			} else if (result == null) {
				DialogUtil.showToast(getActivity(),
						"网络错误，请重试");
			} else {
				DialogUtil.showToast(getActivity(),
						JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			DialogUtil.showLoadingDialog(getActivity(), "正在上报...");
			super.onPreExecute();
		}
	}

	/**
	 * The content view is set after show(), once the dialog window exists. Each button dismisses
	 * the dialog before it acts.
	 */
	private void showPhotoChooser() {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_base3);
		Button album = (Button) window.findViewById(R.id.btnButton1);
		Button camera = (Button) window.findViewById(R.id.btnButton2);
		Button cancel = (Button) window.findViewById(R.id.btnCancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				pickFromGallery();
			}
		});
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The camera writes its file to external storage, so it is only started when that
				// storage is mounted.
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
	 * Creates the camera folder and an empty target file, then starts the capture with request
	 * code 3023, which onActivityResult matches.
	 */
	protected void takePhoto() {
		try {
			cameraDir.mkdirs();
			photoFile = new File(cameraDir, createImageFileName());
			// Two shots in the same second produce the same name, and then the existing file is
			// reused. If createNewFile fails, the error is printed and the capture still starts.
			if (!photoFile.exists()) {
				try {
					photoFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			startActivityForResult(buildCameraIntent(photoFile), 3023);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "无法启用拍照功能", Toast.LENGTH_LONG).show();
		}
	}

	public Intent buildCameraIntent(File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// The output URI is built from the photoFile field, so takePhoto must assign that field
		// before calling this.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		intent.putExtra("return-data", false);
		return intent;
	}

	@SuppressLint("SimpleDateFormat")
	private String createImageFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormatter = new SimpleDateFormat(
				"'IMG'_yyyyMMddHHmmss");
		return dateFormatter.format(date) + ".png";
	}

	/**
	 * Request code 3021 routes the picked image to the gallery branch of onActivityResult.
	 */
	protected void pickFromGallery() {
		try {
			startActivityForResult(buildGalleryIntent(), 3021);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "找不到相册", Toast.LENGTH_LONG).show();
		}
	}

	public Intent buildGalleryIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("return-data", false);
		return intent;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 3021:
			// The picked content URI is resolved to a file path through the MediaStore DATA
			// column. If the row, the column or the path is missing, nothing is stored.
			if (data != null) {
				Uri uri = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().managedQuery(uri,
						filePathColumn, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int columnIndex = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					String picturePath = columnIndex >= 0 ? cursor
							.getString(columnIndex) : null;
					if (picturePath != null) {
						processPhoto(picturePath);
					}
				}
			}
			break;


		case 3023:
			// Any result other than a cancel counts as a capture, and the image is read back from
			// photoFile, where the camera was told to write it.
			if (resultCode != Activity.RESULT_CANCELED) {
				processPhoto(photoFile.getPath());
			}
			break;
		default:
			break;
		}
	}

	private void processPhoto(String path) {
		// The file is decoded downsampled, then recompressed as JPEG at quality 90; those bytes
		// become the upload data.
		Bitmap scaleBitmap = ImageUtil.decodeSampledFile(new File(path));// 压缩
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		byte[] bytes = bos.toByteArray();

		// 用于显示的
		Bitmap bitmap = ImageUtil.decodeSampledBytes(
				ImageUtil.bitmapToPng(scaleBitmap), DensityUtil.dipToPx(
						getActivity(), 82.0F), DensityUtil.dipToPx(getActivity(), 82.0F));
		// The preview is decoded from a PNG copy and bounded to 82 dp on each side for the
		// add-image slot. selectedIndex chooses the slot that gets both data and preview, and any
		// other value drops the photo.
		if (selectedIndex == 0) {
			base64Image1 = Base64.encodeBytes(bytes);
			addImage1.setImageBitmap(bitmap);
		} else if (selectedIndex == 1) {
			base64Image2 = Base64.encodeBytes(bytes);
			addImage2.setImageBitmap(bitmap);
		} else if (selectedIndex == 2) {
			base64Image3 = Base64.encodeBytes(bytes);
			addImage3.setImageBitmap(bitmap);
		}
	}

	/**
	 * Returns every field to its initial state: the type label and code go back to the first entry
	 * together, and image slots become "" so submit again asks for a photo. Each add view gets the
	 * add icon as its background.
	 */
	private void resetForm() {
		typeText.setText("追尾");
		plateNumber.setText("");
		phone.setText("");
		description.setText("");
		base64Image1 = "";
		base64Image2 = "";
		base64Image3 = "";
		alarmType = "3201";
		addImage1.setImageBitmap(null);
		addImage2.setImageBitmap(null);
		addImage3.setImageBitmap(null);
		addImage1.setBackgroundResource(R.drawable.ic_add);
		addImage2.setBackgroundResource(R.drawable.ic_add);
		addImage3.setBackgroundResource(R.drawable.ic_add);
	}
}
