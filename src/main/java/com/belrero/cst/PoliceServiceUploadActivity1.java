/*
 * Lets the user attach photos to one service item, chosen by the "sno" extra, out of the
 * PoliceService list passed in the intent. A tap on the upload area opens the gallery or the
 * camera through PhotoPicker, depending on the "isCameraOnly" extra. The picked file goes to
 * UploadTask, whose background step posts it with uploadFile; the path cut from the server reply
 * is appended to imageList and shown in the grid by PhotoAdapter. Leaving by the back key or the
 * right button copies imageList into the matching service and returns the whole list as the
 * RESULT_OK extra "result".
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
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.model.PoliceService;
import com.belrero.cst.photo.PhotoPicker;
import com.belrero.cst.util.FileCache;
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

/**
 * 上传图片
 */
public class PoliceServiceUploadActivity1 extends BaseActivity {

	private FrameLayout uploadLayout;
	private GridView gridView;
	private FrameLayout exLayout;

	private String serviceSno;
	private PoliceApi uploadHelper;
	/**
	 * Paths of the item's images. It starts as the matched service's list in bindServiceInfo,
	 * grows by one for each successful upload, shrinks on delete, and is written back by
	 * saveImageList.
	 */
	private List<String> imageList;
	private PhotoAdapter photoAdapter;
	private List<PoliceService> policeServices;

	private TextView mustText, itemText, explainText, photoNumText;

	/**
	 * Both base URLs are read when the activity instance is built, before onCreate. imageBaseUrl
	 * prefixes example paths and uploaded paths; picBaseUrl prefixes paths that contain "group".
	 */
	private String imageBaseUrl = MainFingerActivity.imageUrl;
	private String picBaseUrl = ApiClient.getSetting("police.pic.url");

	/**
	 * Only "0" (gallery) and "1" (camera) open a picker. Any other value, or a missing extra,
	 * makes the upload area do nothing.
	 */
	private String cameraOnly;

	private static final File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoCache");
	private File cameraFile;
	private File photoFile;

	/**
	 * Handed to PhotoPicker as the current selection and replaced by each successful pick.
	 */
	private List<PhotoInfo> selectedPhotos = new ArrayList<PhotoInfo>();


	private cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback photoCallback = new cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
			if (resultList != null) {
				selectedPhotos.clear();
				selectedPhotos.addAll(resultList);

				// Only the first picked photo is uploaded. The suffix check is case-sensitive, so
				// a name ending in ".JPG" is rejected with the toast.
				photoFile = new File(selectedPhotos.get(0).getPhotoPath());
				if (photoFile.toString().endsWith(".jpg") || photoFile.toString().endsWith(".jpeg") || photoFile.toString().endsWith(".png")) {
					new UploadTask().execute();
				} else {
					Toast.makeText(PoliceServiceUploadActivity1.this, "请上传png、jpg、jpeg为后缀的图片文件。", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onHanlderFailure(int i, String s) {
			Toast.makeText(PoliceServiceUploadActivity1.this, s, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setBaseContentLayout(R.layout.activity_policeserviceupload);
		initViews();
	}

	private void initViews() {
		setTitle("上传材料");
		setRightBtn(" 完成  ", R.color.transparent);

		policeServices = new ArrayList<PoliceService>();
		imageList = new ArrayList<String>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			policeServices = (List<PoliceService>) bundle.getSerializable("policeServicesPicked");
			serviceSno=bundle.getString("sno");

			cameraOnly = bundle.getString("isCameraOnly");
		}

		mustText = (TextView) findViewById(R.id.tvMust);
		itemText = (TextView) findViewById(R.id.tvItem);
		explainText = (TextView) findViewById(R.id.tvExplain);

		photoNumText = (TextView) findViewById(R.id.tvPhotoNum);
		uploadLayout = (FrameLayout) findViewById(R.id.flUpload);
		exLayout = (FrameLayout) findViewById(R.id.flEx);

		// bindServiceInfo writes into the text views, so it must run after they are looked up
		// above.
		bindServiceInfo();

		uploadHelper = new PoliceApi(this);

		gridView = (GridView) findViewById(R.id.gridView);
		photoAdapter = new PhotoAdapter(this);

		gridView.setAdapter(photoAdapter);
		uploadLayout.setOnClickListener(clickListener);
		exLayout.setOnClickListener(clickListener);
	}

	/**
	 * 上传图片或查看示例
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.flUpload) {
				if ("0".equals(cameraOnly)) {
					PhotoPicker.openGallery(selectedPhotos, PoliceServiceUploadActivity1.this, photoCallback);

				} else if ("1".equals(cameraOnly)) {
					PhotoPicker.openCamera(selectedPhotos, PoliceServiceUploadActivity1.this, photoCallback);
				}
			}else if(v.getId() == R.id.flEx){
				// Every service whose sno matches, ignoring case, opens its own example dialog at
				// imageBaseUrl plus its imgurl.
				for(PoliceService p:policeServices){
					if(p.getSno().equalsIgnoreCase(serviceSno)){
						//打开例子
						final String imgex=imageBaseUrl + p.getImgurl();
						CommonDialog dlg = new CommonDialog(PoliceServiceUploadActivity1.this, "");
						dlg.showImageDialog(imgex);
					}
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		// For request 3023, any result code other than 0 (RESULT_CANCELED) compresses cameraFile
		// and uploads it.
		if (requestCode == 3023) {
			if (0 != resultCode) {
				photoFile = ImageCompressor.getInstance(this).compress(cameraFile);
				new UploadTask().execute();

			}
		} else if (requestCode == 3021) {
			if (null != data) {
				Uri selectedImageURI = data.getData();
				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column, then compresses that file before uploading.
				Cursor cursor = managedQuery(selectedImageURI, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String imgPath = cursor.getString(index);

				photoFile = ImageCompressor.getInstance(this).compress(new File(imgPath));
				new UploadTask().execute();
			}

		}
	}

	/**
	 * Fills the header views from the service whose sno matches serviceSno; if none matches, the
	 * layout defaults and the empty imageList stay. An imgurl shorter than 5 characters hides the
	 * example button, a smust of "是" shows the required mark, and an empty sremark hides the
	 * explanation.
	 */
	public void bindServiceInfo(){
		for(PoliceService p:policeServices){
			if(p.getSno().equalsIgnoreCase(serviceSno)){
				if(p.getImgurl().length()<5) {
					exLayout.setVisibility(View.GONE);
				}

				imageList=p.getImgList();

				if (p.getSmust().equalsIgnoreCase("是")) {
					mustText.setText("*");
				} else {
					mustText.setText("");
				}
				itemText.setText(p.getNorder() + "." + p.getSitem());
				if (p.getSremark().length() > 0) {
					explainText.setText("说明:" + p.getSremark());
				} else {
					explainText.setVisibility(View.GONE);
				}
				photoNumText.setText("(" + imageList.size() + "张)");
			}
		}
	}

	/**
	 * Stores imageList back into each matching service, so Back returns the uploads and deletions
	 * made here.
	 */
	public void saveImageList(){
		for(PoliceService p:policeServices){
			if(p.getSno().equalsIgnoreCase(serviceSno)){
				p.setImgList(imageList);
			}
		}
	}

	/**
	 * Shows a loading dialog, runs uploadFile on photoFile off the main thread, then handles the
	 * reply on the main thread, where touching imageList and the views is allowed.
	 */
	class UploadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... path) {
			String result = "";
			result = uploadFile(photoFile);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			onUploadResult(result);
		}

		protected void onUploadResult(String jsonResult) {
			super.onPostExecute(jsonResult);
			// uploadFile turns a failed request, a non-200 status or a null file into "0", which
			// is reported here as a timeout.
			if(jsonResult.equalsIgnoreCase("0")) {
				DialogUtil.showTipDialog(PoliceServiceUploadActivity1.this, "连接超时，请重试");
			}else if(jsonResult != null){
				// 从返回结果中截取图片路径
				String imgUrl="";
				// The path runs from the first "/" to the end of the extension. Later checks
				// override earlier ones, so .png wins over .jpg, and .jpeg wins over both. For a
				// reply "ok /img/a.png", slash points at "/img" and imgUrl becomes "/img/a.png". A
				// reply with no slash, or with no extension after it, leaves imgUrl empty and adds
				// nothing.
				int slash = jsonResult.indexOf("/");
				if(slash >= 0 && jsonResult.indexOf(".jpg") > slash) {
					imgUrl=jsonResult.substring(jsonResult.indexOf("/"), jsonResult.indexOf(".jpg") + 4);
				}
				if(slash >= 0 && jsonResult.indexOf(".png") > slash) {
					imgUrl=jsonResult.substring(jsonResult.indexOf("/"), jsonResult.indexOf(".png") + 4);
				}
				if(slash >= 0 && jsonResult.indexOf(".jpeg") > slash) {
					imgUrl=jsonResult.substring(jsonResult.indexOf("/"), jsonResult.indexOf(".jpeg") + 5);
				}

				if (imgUrl.length() > 0) {
					imageList.add(imgUrl);
					photoAdapter.refresh();
					photoNumText.setText("(" + imageList.size() + "张)");
				}
			}
			// The loading dialog shown in onPreExecute is closed on every path, including failure.
			DialogUtil.dismissLoadingDialog();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(PoliceServiceUploadActivity1.this, "正在上传...");
		}
	}

	@Override
	protected void onRightClick(View v) {
		Back();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Runs Back on key events other than ACTION_UP and consumes them, so the framework's own
		// back handling does not also run.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
			Back();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public void Back() {
		// saveImageList must run first so that the serialized list carries this screen's changes.
		saveImageList();
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("result", (Serializable) policeServices);
		i.putExtras(bundle);
		setResult(RESULT_OK, i);
		super.Back();
	}

	public class PhotoAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public PhotoAdapter(Context c) {
			inflater = LayoutInflater.from(c);
			context = c;
		}

		public void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Reads imageList directly, so calling refresh after any change to it keeps the grid
			// in step.
			return imageList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(final int position, View convertView, ViewGroup arg2) {
			final String path = imageList.get(position);

			ViewHolder viewHolder = null;
			// Each recycled cell is inflated once, and its looked-up children are kept in a
			// ViewHolder tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_policeserviceupload, null);
				viewHolder = new ViewHolder();

				viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll1);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.ivImg);
				viewHolder.deleteLayout = (FrameLayout) convertView.findViewById(R.id.flDelete);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			bindView(viewHolder, path, position);
			return convertView;
		}

		private void bindView(ViewHolder viewHolder, String imgpath, final int itemPosition) {

			String imgUrl="";
			// Paths containing "group" are loaded from picBaseUrl and show no delete button; other
			// paths are loaded from imageBaseUrl and show it. For "/group1/M00/a.jpg" the split
			// gives ["/", "1/M00/a.jpg"], so the URL is picBaseUrl + "group1/M00/a.jpg". If
			// "group" appears more than once, the split has more than two parts and imgUrl stays
			// empty.
			if (imgpath.contains("group")){
				String[] temp = imgpath.split("group");
				if(temp.length==2){
					imgUrl = picBaseUrl + "group" + temp[1];
				}
				viewHolder.deleteLayout.setVisibility(View.GONE);
			}else{
				imgUrl = imageBaseUrl + imgpath;
				viewHolder.deleteLayout.setVisibility(View.VISIBLE);
			}

			if (imageList.size() == itemPosition + 1) {
				viewHolder.imageView.setImageResource(R.color.transparent);
			}

			Picasso.with(context).load(imgUrl)
					.placeholder(R.drawable.icon_photo_default)
					.error(R.drawable.icon_photo_default)
					.into(viewHolder.imageView);

			viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes by the position captured at bind time. refresh then rebinds the
					// cells, so later items get their new positions.
					imageList.remove(itemPosition);
					refresh();
				}
			});
			// Copied to a final local so the click listener can show the full-size image.
			final String fimgul=imgUrl;
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonDialog dlg = new CommonDialog(PoliceServiceUploadActivity1.this, "");
					dlg.showImageDialog(fimgul);
				}
			});
		}
	}

	static class ViewHolder {
		public ImageView imageView;
		public LinearLayout itemLayout;
		public FrameLayout deleteLayout;
	}

	/**
	 * Posts the file as a single multipart/form-data part named "img" and returns the response
	 * body, with its lines joined without separators. It returns "0" when the file is null, when
	 * the URL or I/O fails, or when the status is not 200. It blocks on the network and is called
	 * from UploadTask's background step.
	 */
	public static String uploadFile(File uploadFile) {
		String boundary = UUID.randomUUID().toString();
		String result=null;

		String uploadUrl = MainFingerActivity.imageUploadUrl;
		HttpURLConnection conn = null;
		InputStream is = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(uploadUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Both timeouts are in milliseconds, so 100000 is 100 seconds.
			conn.setReadTimeout(100000);  //超时时间
			conn.setConnectTimeout(100000); //连接时间
			// 设置允许输入、输出，不使用缓存
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			if (uploadFile != null) {
				OutputStream os = conn.getOutputStream();
				DataOutputStream fileOutStream = new DataOutputStream(os);
				StringBuffer sb = new StringBuffer();
				// Part header: the boundary line, Content-Disposition with the file name,
				// Content-Type, then a blank line before the raw bytes.
				sb.append("--").append(boundary).append("\r\n")
						.append("Content-Disposition: form-data; name=\"img\"; id=\"custom_file_upload\";" + "filename=\"" + uploadFile.getName() + "\"\r\n")
						.append("Content-Type: application/octet-stream; charset=utf-8" + "\r\n")
						.append("\r\n");
				fileOutStream.write(sb.toString().getBytes());
				is = new FileInputStream(uploadFile);
				// Copies the file in 1024-byte chunks. The trailing CRLF and the "--boundary--"
				// line then close the part and the body.
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					fileOutStream.write(buffer, 0, len);
				}
				is.close();
				fileOutStream.write("\r\n".getBytes());
				// 请求结束标志
				fileOutStream.write(("--" + boundary + "--\r\n").getBytes());
				fileOutStream.flush();

				// 得到响应码
				if (conn.getResponseCode() == 200) {
					reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
					StringBuilder sb2 = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb2.append(line);
					}
					Log.e("result ===", sb2.toString());
					result =sb2.toString();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileCache.close(is);
			FileCache.close(reader);
			if (conn != null) {
				conn.disconnect();
			}
		}
		// A null result here means no 200 reply was read.
		if(result==null){
			result="0";
		}
		return result;
	}
}
