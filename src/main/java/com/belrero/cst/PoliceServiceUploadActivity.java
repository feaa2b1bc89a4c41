/*
 * Lets the user attach photos to one service item, chosen by sno, upload each photo to the image
 * server and return the edited service list. The list and item key arrive as intent extras;
 * refreshServiceView finds the matching item, picks which pair of lists to edit (imgList for
 * submission, showList for display) and sets photoLimit. Photos come from PhotoPicker through
 * photoCallback or from onActivityResult, and each is sent by UploadTask, whose result appends one
 * path to both lists. The done button and the back key both call Back, which copies the lists into
 * the matching item and returns the whole list with RESULT_OK.
 */
package com.belrero.cst;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.squareup.picasso.Picasso;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.model.PoliceService;
import com.belrero.cst.photo.PhotoPicker;
import com.belrero.cst.util.ImageCompressor;
import com.belrero.util.DialogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class PoliceServiceUploadActivity extends BaseActivity {

	/**
	 * Caches the child views of a grid cell in the cell's tag, so a recycled cell is rebound
	 * without looking its views up again.
	 */
	static class ImageViewHolder {
		LinearLayout layout;
		ImageView image;
		FrameLayout deleteLayout;
	}

	/**
	 * Reads the activity's showList directly, so refresh must be called after that list changes;
	 * getItem returns null, and all lookups go through the position.
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public ImageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		public void refresh() {
			notifyDataSetChanged();
		}

		public int getCount() {
			return showList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final String url = showList.get(position);
			ImageViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_policeserviceupload, null);
				holder = new ImageViewHolder();
				holder.layout = (LinearLayout) convertView.findViewById(R.id.ll1);
				holder.image = (ImageView) convertView.findViewById(R.id.ivImg);
				holder.deleteLayout = (FrameLayout) convertView.findViewById(R.id.flDelete);
				convertView.setTag(holder);
			} else {
				holder = (ImageViewHolder) convertView.getTag();
			}

			bindView(holder, url, position);
			return convertView;
		}

		private void bindView(ImageViewHolder holder, final String url,
				final int position) {

			String realUrl = url;
			// With photoLimit 2, positions 0 and 1 load the path as given and hide the delete
			// button, while position 2 loads imageBaseUrl + path and shows it.
			if (photoLimit > position) {
				realUrl = url;
				holder.deleteLayout.setVisibility(View.GONE);
			} else {
				realUrl = imageBaseUrl + url;
				holder.deleteLayout.setVisibility(View.VISIBLE);
			}
			
			// Only the last cell is reset to a transparent drawable before its image load starts.
			if (showList.size() == position + 1) {
				holder.image.setImageResource(R.color.transparent);
			}
			Picasso.with(context)
					.load(realUrl)
					.placeholder(R.drawable.icon_photo_default)
					.error(R.drawable.icon_photo_default)
					.into(holder.image);

			// The same index is removed from imgList and showList, so the two lists must stay
			// index-aligned; the position is the one captured when the cell was bound.
			holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					imgList.remove(position);
					showList.remove(position);
					refresh();
				}
			});
			// Copied into a final local so the click listener can capture it; the dialog opens the
			// same URL the cell loaded.
			final String finalUrl = realUrl;
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					new CommonDialog(PoliceServiceUploadActivity.this, "")
							.showImageDialog(finalUrl);
				}
			});
		}
	}

	private GridView gridView;
	private ImageAdapter adapter;
	private List<PoliceService> services;
	/** 当前的部件Sno编号 */
	private String sno;

	/** 部件的照片list提交地址 */
	private List<String> imgList;
	/** 部件的照片list显示地址 */
	private List<String> showList;

	private static final File storageDir = new File(Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/Richbond");

	private FrameLayout uploadLayout;
	private FrameLayout exLayout;
	private TextView mustText;
	private TextView itemText;
	private TextView explainText;
	private TextView photoNumText;

	/**
	 * Prefix added to server-relative paths before display and before opening the example image.
	 */
	private String imageBaseUrl = MainFingerActivity.imageUrl;
	private PoliceApi api;
	/**
	 * "0" makes the upload area open the gallery and "1" the camera; any other value, including
	 * null, makes that tap do nothing.
	 */
	private String isCameraOnly;

	private String sbusno;
	private File cameraFile;
	private File selectedFile;

	/** 列表前photoLimit张照片不可删除 */
	private int photoLimit = 0;
	private String carNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_policeserviceupload);
		initViews();
	}

	private void initViews() {
		setTitle("上传材料");
		setRightBtn(" 完成  ", R.color.transparent);

		services = new ArrayList<PoliceService>();
		imgList = new ArrayList<String>();
		showList = new ArrayList<String>();

		// Without extras, services stays an empty list and sno stays null, so refreshServiceView
		// and saveServices match nothing.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			services = (List<PoliceService>) bundle.getSerializable("policeServicesPicked");
			sno = bundle.getString("sno");
			isCameraOnly = bundle.getString("isCameraOnly");
			sbusno = bundle.getString("sbusno");
			carNumber = bundle.getString("carNumber");
		}
		mustText = (TextView) findViewById(R.id.tvMust);
		itemText = (TextView) findViewById(R.id.tvItem);
		explainText = (TextView) findViewById(R.id.tvExplain);
		photoNumText = (TextView) findViewById(R.id.tvPhotoNum);
		uploadLayout = (FrameLayout) findViewById(R.id.flUpload);
		exLayout = (FrameLayout) findViewById(R.id.flEx);
		// Must run after the text views and exLayout are found and before the adapter is created,
		// since it may replace imgList and showList, which the adapter reads.
		refreshServiceView();

		api = new PoliceApi(this);
		
		gridView = (GridView) findViewById(R.id.gridView);
		adapter = new ImageAdapter(this);
		gridView.setAdapter(adapter);
		uploadLayout.setOnClickListener(clickListener);
		exLayout.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.flUpload) {
				if ("0".equals(isCameraOnly)) {
					PhotoPicker.openGallery(selectedPhotos, PoliceServiceUploadActivity.this, photoCallback);
				} else if ("1".equals(isCameraOnly)) {
					PhotoPicker.openCamera(selectedPhotos, PoliceServiceUploadActivity.this, photoCallback);
				}
			} else if (view.getId() == R.id.flEx) {
				// Every item whose sno matches opens its own example image dialog.
				for (PoliceService item : services) {
					if (item.getSno().equalsIgnoreCase(sno)) {
						String url = imageBaseUrl + item.getImgurl();
						new CommonDialog(PoliceServiceUploadActivity.this, "").showImageDialog(url);
					}
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// For request code 3023, any result code other than 0 (RESULT_CANCELED) compresses
		// cameraFile and uploads the compressed copy.
		if (requestCode == 3023) {
			if (resultCode != 0) {
				selectedFile = ImageCompressor.getInstance(this).compress(cameraFile);
				new UploadTask().execute();
			}
		} else if (requestCode == 3021 && data != null) {
			
			// The file path is read from the MediaStore DATA column of the first row returned for
			// the picked Uri.
			Uri selectedImage = data.getData();
			String[] filePathColumns = { MediaStore.Images.Media.DATA };
			Cursor c = PoliceServiceUploadActivity.this.managedQuery(selectedImage, filePathColumns, null, null, null);
			int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			c.moveToFirst();
			String picturePath = c.getString(columnIndex);
			selectedFile = ImageCompressor.getInstance(this).compress(new File(picturePath));
			new UploadTask().execute();
		}
	}

	public void refreshServiceView() {
		for (PoliceService item : services) {
			if (item.getSno().equalsIgnoreCase(sno)) {
				// An image URL shorter than 5 characters, such as an empty string, hides the
				// example button.
				if (item.getImgurl().length() < 5) {
					exLayout.setVisibility(View.GONE);
				}

				// When picShowList exists and photoSize is "-1", the current count is stored: a
				// list of 3 gives photoSize "3" and photoLimit 3, so those 3 photos cannot be
				// deleted; otherwise photoLimit is parsed from photoSize.
				boolean isSwitchAble = item.getPicShowList() != null ? true
						: false;
				if (isSwitchAble) {
					if ("-1".equals(item.getPhotoSize())) {
						item.setPhotoSize("" + item.getPicShowList().size());
						photoLimit = item.getPicShowList().size();
					} else {
						photoLimit = Integer.parseInt(item.getPhotoSize());
					}
				}

				// With no car number the item's own lists are used, preferring the picPost/picShow
				// pair when both exist.
				if ("".equals(carNumber)) {
					if (item.getPicPostList() != null && item.getPicShowList() != null) {
						imgList = item.getPicPostList();
						showList = item.getPicShowList();
					} else {
						imgList = item.getImgList();
						showList = item.getShowList();
					}
				} else {
					// The first car whose number matches supplies its lists and ends the loop;
					// each non-matching car before it selects the item's lists, which therefore
					// stay chosen if no car matches. An empty car list leaves the empty lists made
					// in initViews.
					if (item.getUserCarList() != null) {
						for (PoliceService.UserCarListBean car : item.getUserCarList()) {
							if (carNumber.equals(car.getCarNum())) {
								imgList = car.getPicPostList();
								showList = car.getPicShowList();
								photoLimit = showList.size();
								if ("-1".equals(item.getPhotoSize())) {
									item.setPhotoSize("" + car.getPicShowList().size());
									photoLimit = car.getPicShowList().size();
								} else {
									photoLimit = Integer.parseInt(item.getPhotoSize());
								}
								break;
							} else {
								imgList = item.getImgList();
								showList = item.getShowList();
							}
						}
					} else {
						if (item.getPicPostList() != null && item.getPicShowList() != null) {
							imgList = item.getPicPostList();
							showList = item.getPicShowList();
						} else {
							imgList = item.getImgList();
							showList = item.getShowList();
						}
					}
				}

				// Shows the required marker only when the item's must-field equals the literal
				// above, compared ignoring case.
				if (item.getSmust().equalsIgnoreCase("是")) {
					mustText.setText("*");
				} else {
					mustText.setText("");
				}

				itemText.setText(item.getNorder() + "." + item.getSitem());
				if (item.getSremark().length() > 0) {
					explainText.setText("说明:" + item.getSremark());
				} else {
					explainText.setVisibility(View.GONE);
				}
				// The count shown here is updated again in handleUploadResult but not when a photo
				// is deleted.
				photoNumText.setText("(" + showList.size() + "张)");
			}
		}
	}

	/**
	 * Writes the current lists into every item whose sno matches, whichever source
	 * refreshServiceView took them from.
	 */
	public void saveServices() {
		for (PoliceService item : services) {
			if (item.getSno().equalsIgnoreCase(sno)) {
				item.setShowList(showList);
				item.setImgList(imgList);
			}
		}
	}

	@Override
	protected void onRightClick(View button) {
		// 完成
		Back();
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * Key code 4 (the platform back key) on any action other than ACTION_UP calls Back and
	 * consumes the event; other keys take the default path.
	 */
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		if (keyEvent.getKeyCode() == 4
				&& keyEvent.getAction() != KeyEvent.ACTION_UP) {
			Back();
		} else {
			return super.dispatchKeyEvent(keyEvent);
		}
		return true;
	}

	@Override
	public void Back() {

		// Must come before the bundle is built so the returned list holds the edited lists.
		saveServices();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("result", (Serializable) services);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		super.Back();
	}

	/**
	 * 上传图片到图片服务器
	 * */
	public static String uploadImage(File imageFile) {
		int res = 0;
		String requestUrl = MainFingerActivity.imageUploadUrl;
		
		// A random UUID serves as the boundary and must not occur inside the file bytes.
		String BOUNDARY = UUID.randomUUID().toString();// 边界标识 随机生成
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型

		HttpURLConnection conn = null;
		try {
			URL url = new URL(requestUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Both timeouts are 100000 ms, that is 100 seconds.
			conn.setReadTimeout(100000);
			conn.setConnectTimeout(100000);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式

			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

			if (imageFile != null) {
				OutputStream outputSteam = conn.getOutputStream();
				DataOutputStream dos = new DataOutputStream(outputSteam);
				StringBuffer sb = new StringBuffer();
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"img\"; id=\"custom_file_upload\";" + 
						"filename=\""+ imageFile.getName() + "\"" + LINE_END);
				sb.append("Content-Type: application/octet-stream; charset=utf-8" + LINE_END);
				sb.append(LINE_END);
				dos.write(sb.toString().getBytes());
				InputStream is = new FileInputStream(imageFile);
				try {
					byte[] bytes = new byte[1024];
					int len = 0;
					while ((len = is.read(bytes)) != -1) {
						dos.write(bytes, 0, len);
					}
				} finally {
					is.close();
				}
				dos.write(LINE_END.getBytes());
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
						.getBytes();
				dos.write(end_data);
				dos.flush();
				dos.close();
				// Asking for the response code after the body is closed sends the request and
				// blocks until the server answers.
				res = conn.getResponseCode();
				if (res == 200) {
					StringBuilder sb2 = new StringBuilder();
					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(conn.getInputStream(),
									"utf-8"));
					String s1 = "";
					// readLine drops line terminators, so a multi-line response is joined into one
					// string.
					while ((s1 = buffer.readLine()) != null) {
						sb2.append(s1);
					}
					buffer.close();
					Log.e("result ===", sb2.toString());
					return sb2.toString();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "0";
	}

	class UploadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return uploadInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleUploadResult(result);
		}

		protected String uploadInBackground(String... params) {
			// Uploads the selectedFile field set just before execute; the task parameters are
			// ignored.
			return uploadImage(selectedFile);
		}

		protected void handleUploadResult(String response) {
			super.onPostExecute(response);
			// The "0" sentinel from uploadImage shows a timeout toast and adds nothing to the
			// lists.
			if (response.equalsIgnoreCase("0")) {
				DialogUtil.showToast(PoliceServiceUploadActivity.this, "连接超时，请重试");
			} else if (response != null) {
				// 上传成功
				String imgUrl = "";
				// Each check takes the text from the first "/" to the end of the extension, and a
				// later match overwrites an earlier one: a response of {"path":"/up/a.jpg"} gives
				// "/up/a.jpg". If no extension is found, an empty string is added.
				if (response.indexOf(".jpg") > 0) {
					imgUrl = response.substring(response.indexOf("/"),
							response.indexOf(".jpg") + 4);
				}
				if (response.indexOf(".png") > 0) {
					imgUrl = response.substring(response.indexOf("/"),
							response.indexOf(".png") + 4);
				}
				if (response.indexOf(".jpeg") > 0) {
					imgUrl = response.substring(response.indexOf("/"),
							response.indexOf(".jpeg") + 5);
				}
				if (response.indexOf(".tiff") > 0) {
					imgUrl = response.substring(response.indexOf("/"),
							response.indexOf(".tiff") + 5);
				}
				if (response.indexOf(".raw") > 0) {
					imgUrl = response.substring(response.indexOf("/"),
							response.indexOf(".raw") + 4);
				}

				// The same path goes into both lists, keeping them index-aligned for deletion in
				// bindView.
				imgList.add(imgUrl);
				showList.add(imgUrl);
				adapter.refresh();
				photoNumText.setText("(" + showList.size() + "张)");
			}
			// Runs on every branch, so the dialog from onPreExecute is always dismissed.
			DialogUtil.dismissLoadingDialog();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(PoliceServiceUploadActivity.this, "正在上传...");
		}
	}
	
	private cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback photoCallback = new cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback() {

        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Only the first returned photo is uploaded, and the extension test is case-sensitive,
            // so a name ending in ".JPG" is rejected.
            if (resultList != null) {
                selectedPhotos.clear();
                selectedPhotos.addAll(resultList);
                selectedFile = new File(selectedPhotos.get(0).getPhotoPath());
				if (!(selectedFile.toString().endsWith(".jpg")
						|| selectedFile.toString().endsWith(".jpeg")
						|| selectedFile.toString().endsWith(".png"))) {
					Toast.makeText(PoliceServiceUploadActivity.this, "请上传png、jpg、jpeg为后缀的图片文件。",
							Toast.LENGTH_SHORT).show();
				} else {
	                new UploadTask().execute();
				}
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(PoliceServiceUploadActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

	/**
	 * Passed to PhotoPicker each time the picker opens, and replaced by the picker's result list
	 * in photoCallback.
	 */
	private List<PhotoInfo> selectedPhotos = new ArrayList<PhotoInfo>();
}
