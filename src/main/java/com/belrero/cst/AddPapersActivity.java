/*
 * Collects a driver's licence submission, optionally with a bound vehicle, and posts it to the
 * server. onCreate binds views, builds the site and plate-type option lists, reads the stored user
 * record and starts fetching sample-photo URLs. Five photo slots share one flow. A tap records the
 * slot number in currentPhotoType and opens the gallery. The gallery callback stores the picked
 * file in photoFile and starts an UploadTask for that slot. A successful upload records the
 * returned path and value per slot, and showPhoto then fills the slot. The submit button validates
 * fields and uploaded slots, then sends a SubmitTask whose response either opens a blocking
 * confirmation or shows a toast.
 */
package com.belrero.cst;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.ielse.view.SwitchView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.squareup.picasso.Picasso;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.HeadPoliceBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.photo.PhotoPicker;
import com.belrero.cst.util.JsonParser;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields without an access modifier are package-private so the generated view binder can assign
 * and clear them.
 */
public class AddPapersActivity extends BaseActivity{

	@BindView(R.id.ed_level_site) EditText edLevelSite;
	@BindView(R.id.tv_level_site) TextView tvLevelSite;
	@BindView(R.id.tv_level_carnumber) TextView tv_level_carnumber;
	@BindView(R.id.rl_site) RelativeLayout rlSite;
	@BindView(R.id.switch_bt) SwitchView switchBt;
	@BindView(R.id.ed_level_number) EditText edLevelNumber;
	@BindView(R.id.rl_level_type) RelativeLayout rlLevelType;
	@BindView(R.id.ed_level_name) EditText edLevelName;
	@BindView(R.id.ed_level_call) EditText edLevelCall;
	@BindView(R.id.ed_level_idcard) EditText edLevelIdcard;
	@BindView(R.id.switch_bt2) SwitchView switchBt2;
	@BindView(R.id.ll_isbind) LinearLayout llIsbind;
	@BindView(R.id.linearLayout6) LinearLayout linearLayout6;
	@BindView(R.id.linearLayout7) LinearLayout linearLayout7;
	@BindView(R.id.ll_level2) LinearLayout ll_level2;
	@BindView(R.id.iv_photo_1) ImageView ivPhoto1;
	@BindView(R.id.iv_photo_1_delete) ImageView ivPhoto1Delete;
	@BindView(R.id.iv_photo_2) ImageView ivPhoto2;
	@BindView(R.id.iv_photo_2_delete) ImageView ivPhoto2Delete;
	@BindView(R.id.iv_photo_3) ImageView ivPhoto3;
	@BindView(R.id.iv_photo_3_delete) ImageView ivPhoto3Delete;
	@BindView(R.id.iv_4) ImageView iv4;
	@BindView(R.id.iv_4_delete) ImageView ivPhoto4Delete;
	@BindView(R.id.iv_photo_5) ImageView ivPhoto5;
	@BindView(R.id.iv_photo_5_delete) ImageView ivPhoto5Delete;

	private String bindFlag="0";//0:不是绑定车辆   1:绑定车辆
	/**
	 * Holds "1" while the second switch is on and "0" otherwise. It is sent as the secondSwitch
	 * value only when a vehicle is bound.
	 */
	private String switch2Flag="0";

	/**
	 * Committed site choice, updated only when the dialog's confirm button is pressed.
	 */
	private int siteIndex;
	/**
	 * Row highlighted in the open site dialog. It changes on every row tap and becomes siteIndex
	 * only on confirm, so cancelling leaves the shown site unchanged.
	 */
	private int tempSiteIndex;
	private int carTypeIndex;
	private int tempCarTypeIndex;
	/**
	 * True while a slot has no uploaded image. showPhoto clears it after an upload and the slot's
	 * delete button sets it again. While true, tapping the slot opens the gallery instead of a
	 * preview.
	 */
	private boolean photo1Empty = true;
	private boolean photo2Empty = true;
	private boolean photo3Empty = true;
	private boolean photo4Empty = true;
	private boolean photo5Empty = true;

	/**
	 * Chooses which preview a filled slot opens: the sample image when true, the uploaded image
	 * when false.
	 */
	private boolean photo1Shown = false;
	private boolean photo2Shown = false;
	private boolean photo3Shown = false;
	private boolean photo4Shown = false;
	private boolean photo5Shown = false;

	/**
	 * The file most recently picked in the gallery. UploadTask reads this shared field on its
	 * worker thread, not a copy, so it must be set before the task is started.
	 */
	private File photoFile;
	/**
	 * The slot ("1" to "5") whose gallery pick is pending. It is set on the tap that opens the
	 * gallery and read by the gallery callback. While empty, a gallery result starts no upload.
	 */
	private String currentPhotoType = "";
	private String userInfoJson;
	private SharedPreferences prefs;
    private JSONObject userJson;

    private String userId = "";
    private String pid = "";
    private String authUserId = "";
    private String userPhone = "";
    /**
     * Both lists are filled in initData from the option arrays below, in the same order, so a list
     * index also indexes the matching array.
     */
    private List<PsZone> siteList;
    private List<PsZone> carTypeList;//车牌种类列表
    private String username;

    /**
     * Created in initData. The background tasks use it, so it must exist before any task runs.
     */
    private PoliceApi apiClient;
    /**
     * The submit step turns these titles back into codes "1" to "3" by position, so the order here
     * must match the codes the server expects.
     */
    private String[] siteOptions = new String[]{"本省外市","长沙市内","其他省市"};

    /**
     * Mapped to plate-type codes "1" to "3" in this order when a vehicle is bound.
     */
    private String[] carTypeOptions = new String[]{"黄","蓝","黑"};
    /**
     * Slot number to the image path cut from the upload response. It is appended to serverBaseUrl
     * to show or preview the uploaded image.
     */
    private Map<String, String> uploadedPhotoPaths = new HashMap<>();
    /**
     * Slot number to the value parsed from the upload response, which is what gets submitted.
     * Having a key present is how submission decides that a slot was uploaded.
     */
    private Map<String, String> uploadedPhotoValues = new HashMap<>();
    /**
     * Slot number to a sample image URL, filled only when the sample fetch succeeds.
     */
    private Map<String, String> samplePhotoUrls = new HashMap<>();
    /**
     * Read once when the activity is constructed; it prefixes every uploaded path before display.
     */
    private String serverBaseUrl = ApiClient.getSetting("city.services.base");

    /**
     * Passed to the gallery as the current selection and replaced with each new pick.
     */
    private List<PhotoInfo> selectedPhotos = new ArrayList<>();
    /**
     * Receives the gallery result and turns it into an upload for the slot recorded in
     * currentPhotoType.
     */
    private cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback photoSelectCallback = new cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback() {

		@Override
		public void onHanlderSuccess(int requestCode, List<PhotoInfo> selectedList) {
			// Only the first photo is used. The code expects a non-null result to hold at least
			// one entry.
			if (selectedList != null) {
				selectedPhotos.clear();
				selectedPhotos.addAll(selectedList);

				photoFile = new File(selectedPhotos.get(0).getPhotoPath());

				// The suffix test ignores case, so a ".JPG" file is accepted.
				if (photoFile.toString().toLowerCase().endsWith(".jpg")
						|| photoFile.toString().toLowerCase().endsWith(".jpeg") || photoFile.toString().toLowerCase().endsWith(".png")) {// 判断文件后缀名是否是图片
				} else {
					Toast.makeText(AddPapersActivity.this,"请上传png、jpg、jpeg为后缀的图片文件。", Toast.LENGTH_SHORT).show();
					return;
				}
				// Each branch passes the same slot string it tests, so any value outside "1" to
				// "5" starts no upload.
				if("1".equals(currentPhotoType)){
					new UploadTask().execute(new String[]{"1"});
				}else if("2".equals(currentPhotoType)){
					new UploadTask().execute(new String[]{"2"});
				}else if("3".equals(currentPhotoType)){
					new UploadTask().execute(new String[]{"3"});
				}else if("4".equals(currentPhotoType)){
					new UploadTask().execute(new String[]{"4"});
				}else if("5".equals(currentPhotoType)){
					new UploadTask().execute(new String[]{"5"});
				}
			}
		}

		// A failed pick only shows the library's message; slot state is left untouched.
		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			Toast.makeText(AddPapersActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Order matters here. Views must exist before binding, and binding must happen before
	 * hideOptionalViews touches them. initData creates prefs before loadUserInfo reads it, and
	 * loadUserInfo sets userId before the sample fetch uses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_adddriving);
		ButterKnife.bind(this);
		initData();
		hideOptionalViews();
		loadUserInfo();

		new SampleFetchTask().execute(new String[]{userId});//获取样例图片地址
	}

	/**
	 * Sets the starting state to match a switch that is off: the vehicle sections are hidden and
	 * no slot shows a delete button.
	 */
	private void hideOptionalViews(){
		llIsbind.setVisibility(View.GONE);
		linearLayout6.setVisibility(View.GONE);
		linearLayout7.setVisibility(View.GONE);
		// INVISIBLE, unlike the GONE sections, keeps this block's space in the layout while it is
		// hidden.
		ll_level2.setVisibility(View.INVISIBLE);
		llIsbind.setVisibility(View.GONE);
		ivPhoto1Delete.setVisibility(View.GONE);
		ivPhoto2Delete.setVisibility(View.GONE);
		ivPhoto3Delete.setVisibility(View.GONE);
		ivPhoto4Delete.setVisibility(View.GONE);
		ivPhoto5Delete.setVisibility(View.GONE);
	}

	/**
	 * Builds everything the click handlers and tasks rely on: indexes, option lists, the API
	 * client and the preferences handle.
	 */
	private void initData(){
		setTitle("添加驾照");
		setRightBtn(" 提交  ",R.color.transparent);
		Intent intent = getIntent();
		if(intent != null){
			username = intent.getStringExtra("username");
		}
		// The committed indexes start at 0, but the pending ones start at 1. Opening a dialog for
		// the first time highlights the second option, and confirming without a tap picks it.
		siteIndex = 0;
		carTypeIndex = 0;
		tempCarTypeIndex = 1;
		tempSiteIndex = 1;

		siteList = new ArrayList<PsZone>();
		carTypeList = new ArrayList<PsZone>();
		apiClient = new PoliceApi(this);
		prefs = getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);

		// The loop is bounded by siteOptions.length but also reads carTypeOptions, so
		// carTypeOptions must be at least as long. Both hold 3 entries now. Each PsZone gets only
		// a title; its code stays null.
		for(int i = 0;i < siteOptions.length;i++){
			PsZone zone = new PsZone();
			zone.setTitle(siteOptions[i]);
			siteList.add(zone);

			PsZone carType = new PsZone();
			carType.setTitle(carTypeOptions[i]);
			carTypeList.add(carType);
		}
	}

	/**
	 * Fills userId, pid, userPhone and authUserId from the JSON saved under "cst_userInfoData". If
	 * nothing is saved, they keep their "" defaults.
	 */
	public void loadUserInfo(){
		userInfoJson = prefs.getString("cst_userInfoData", "");
		Log.i("cst_userInfoData ===== ",userInfoJson);
		// The length test skips both an empty string and "{}", which is 2 characters long.
		if(userInfoJson.length() > 2){
			userJson = null;
			try {
				userJson = new JSONObject(userInfoJson);
				// getString throws for a missing key, so fields read before the failure keep their
				// values. For example, if "userPhone" is absent, userId and pid are set while
				// userPhone and authUserId stay "".
				userId = userJson.getString("userId");
				pid = userJson.getString("pid");
				userPhone = userJson.getString("userPhone");
				authUserId = userJson.getString("authUserId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One handler serves every clickable view. Each photo slot has three ids (the slot, its sample
	 * preview and its delete button), and the switch statement tells them apart.
	 */
	@OnClick({R.id.rl_site, R.id.switch_bt, R.id.rl_level_type, R.id.switch_bt2,
			R.id.iv_photo_1, R.id.iv_show_photo1, R.id.iv_photo_1_delete,
			R.id.iv_photo_2, R.id.iv_show_photo2, R.id.iv_photo_2_delete,
			R.id.iv_photo_3, R.id.iv_show_photo3, R.id.iv_photo_3_delete,
			R.id.iv_4, R.id.iv_show_photo4, R.id.iv_4_delete,
			R.id.iv_photo_5, R.id.iv_show_photo5, R.id.iv_photo_5_delete})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_photo_1: {
				// An empty slot starts a pick. currentPhotoType must be set before the gallery
				// opens because the callback reads it later.
				if (photo1Empty) {
					currentPhotoType = "1";
					PhotoPicker.openGallery(selectedPhotos, AddPapersActivity.this, photoSelectCallback);
				} else if (photo1Shown) {
					previewSample("1");
				} else {
					previewUploaded("1");
				}
				break;
			}
			// Delete puts the slot back to its empty state: placeholder image, both flags reset
			// and both map entries removed. Removing the value entry is what makes the submit
			// check treat the slot as missing again.
			case R.id.iv_photo_1_delete: {
				ivPhoto1.setImageResource(R.drawable.iv_rectangle);
				photo1Empty = true;
				photo1Shown = false;
				uploadedPhotoPaths.remove("1");
				uploadedPhotoValues.remove("1");
				ivPhoto1Delete.setVisibility(View.GONE);
				break;
			}
			case R.id.iv_show_photo1: {
				previewSample("1");
				break;
			}
			case R.id.iv_photo_2: {
				if (photo2Empty) {
					currentPhotoType = "2";
					PhotoPicker.openGallery(selectedPhotos, AddPapersActivity.this, photoSelectCallback);
				} else if (photo2Shown) {
					previewSample("2");
				} else {
					previewUploaded("2");
				}
				break;
			}
			case R.id.iv_photo_2_delete: {
				ivPhoto2.setImageResource(R.drawable.iv_rectangle);
				photo2Empty = true;
				photo2Shown = false;
				uploadedPhotoPaths.remove("2");
				uploadedPhotoValues.remove("2");
				ivPhoto2Delete.setVisibility(View.GONE);
				break;
			}
			case R.id.iv_show_photo2: {
				previewSample("2");
				break;
			}
			case R.id.iv_photo_3: {
				if (photo3Empty) {
					currentPhotoType = "3";
					PhotoPicker.openGallery(selectedPhotos, AddPapersActivity.this, photoSelectCallback);
				} else if (photo3Shown) {
					previewSample("3");
				} else {
					previewUploaded("3");
				}
				break;
			}
			case R.id.iv_photo_3_delete: {
				ivPhoto3.setImageResource(R.drawable.iv_rectangle);
				photo3Empty = true;
				photo3Shown = false;
				uploadedPhotoPaths.remove("3");
				uploadedPhotoValues.remove("3");
				ivPhoto3Delete.setVisibility(View.GONE);
				break;
			}
			case R.id.iv_show_photo3: {
				previewSample("3");
				break;
			}
			case R.id.iv_4: {
				if (photo4Empty) {
					currentPhotoType = "4";
					PhotoPicker.openGallery(selectedPhotos, AddPapersActivity.this, photoSelectCallback);
				} else if (photo4Shown) {
					previewSample("4");
				} else {
					previewUploaded("4");
				}
				break;
			}
			case R.id.iv_4_delete: {
				iv4.setImageResource(R.drawable.iv_rectangle);
				photo4Empty = true;
				photo4Shown = false;
				uploadedPhotoPaths.remove("4");
				uploadedPhotoValues.remove("4");
				ivPhoto4Delete.setVisibility(View.GONE);
				break;
			}
			case R.id.iv_show_photo4: {
				previewSample("4");
				break;
			}
			case R.id.iv_photo_5: {
				if (photo5Empty) {
					currentPhotoType = "5";
					PhotoPicker.openGallery(selectedPhotos, AddPapersActivity.this, photoSelectCallback);
				} else if (photo5Shown) {
					previewSample("5");
				} else {
					previewUploaded("5");
				}
				break;
			}
			case R.id.iv_photo_5_delete: {
				ivPhoto5.setImageResource(R.drawable.iv_rectangle);
				photo5Empty = true;
				photo5Shown = false;
				uploadedPhotoPaths.remove("5");
				uploadedPhotoValues.remove("5");
				ivPhoto5Delete.setVisibility(View.GONE);
				break;
			}
			case R.id.iv_show_photo5: {
				previewSample("5");
				break;
			}
			// The two dialog methods have the same structure; they differ only in their adapter,
			// their pending index and the label they update.
			case R.id.rl_site: {
				showSiteDialog(this,siteList);
				break;
			}
			// isOpened is read after the switch's own click has toggled it. The vehicle sections
			// and bindFlag then follow the new state.
			case R.id.switch_bt: {
				if (switchBt.isOpened()) {
					bindFlag = "1";
					llIsbind.setVisibility(View.VISIBLE);
					linearLayout6.setVisibility(View.VISIBLE);
					linearLayout7.setVisibility(View.VISIBLE);
					// This mirrors hideOptionalViews, so switching off restores exactly the
					// starting layout.
					ll_level2.setVisibility(View.VISIBLE);
				} else {
					bindFlag = "0";
					llIsbind.setVisibility(View.GONE);
					linearLayout6.setVisibility(View.GONE);
					linearLayout7.setVisibility(View.GONE);
					ll_level2.setVisibility(View.INVISIBLE);
				}
				break;
			}
			case R.id.rl_level_type: {
				showCarTypeDialog(this, carTypeList);
				break;
			}
			// Only records the state. The value is used when a vehicle is bound and the form is
			// submitted.
			case R.id.switch_bt2: {
				if (switchBt2.isOpened()) {
					switch2Flag = "1";
				} else {
					switch2Flag = "0";
				}
				break;
			}
		}
	}

	/**
	 * Shows a custom single-choice dialog over siteList. Row taps move tempSiteIndex, confirm
	 * commits it to siteIndex and to the label, and cancel only dismisses.
	 */
	public void showSiteDialog(Context context, List<PsZone> psmList) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The custom layout is set after show() so it replaces the content AlertDialog installs
		// when it is first shown.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.base_level_dialog1);
		TextView tvTip = (TextView) window.findViewById(R.id.tvTip);
		tvTip.setText("请选择驾驶证核发地");
		FrameLayout flOut = (FrameLayout) window.findViewById(R.id.flOut);
		FrameLayout flDone = (FrameLayout) window.findViewById(R.id.flDone);
		ListView listView = (ListView) window.findViewById(R.id.lvDialog);
		SiteAdapter Adapter1 = new SiteAdapter(context);
		listView.setAdapter(Adapter1);
		flOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		flDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tempSiteIndex always holds a row position, either its starting 1 or a tapped
				// row, so this lookup stays inside the 3-entry list.
				siteIndex = tempSiteIndex;
				tvLevelSite.setText(siteList.get(siteIndex).getTitle());
				dialog.dismiss();
			}
		});
	}

	/**
	 * Same flow as showSiteDialog, working on tempCarTypeIndex, carTypeIndex and the plate-type
	 * label.
	 */
	public void showCarTypeDialog(Context context,List<PsZone> psmList) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.base_level_dialog1);
		TextView tvTip = (TextView) window.findViewById(R.id.tvTip);
		tvTip.setText("请选择号牌种类");
		FrameLayout flOut = (FrameLayout) window.findViewById(R.id.flOut);
		FrameLayout flDone = (FrameLayout) window.findViewById(R.id.flDone);
		ListView listView = (ListView) window.findViewById(R.id.lvDialog);
		CarTypeAdapter Adapter1 = new CarTypeAdapter(context);
		listView.setAdapter(Adapter1);
		flOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		flDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				carTypeIndex = tempCarTypeIndex;
				tv_level_carnumber.setText(carTypeList.get(carTypeIndex).getTitle());
				dialog.dismiss();
			}
		});
	}

	/**
	 * Reads siteList and tempSiteIndex from the enclosing activity. Because the selection lives
	 * outside the rows, notifyDataSetChanged can repaint every row from it.
	 */
	public class SiteAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public SiteAdapter(Context context) {
			super();
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return siteList.size();
		}

		@Override
		public Object getItem(int position) {
			return siteList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_leveldialog, null);
				holder = new ViewHolder();
				holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl1);
				holder.selectIcon = (ImageView) convertView.findViewById(R.id.ivSelect);
				holder.contentText = (TextView) convertView.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows are repainted from tempSiteIndex on every call, so a reused view never
			// keeps another row's selected icon.
			if (tempSiteIndex == position) {
				holder.selectIcon.setImageResource(R.drawable.frame_police_select);
			} else {
				holder.selectIcon.setImageResource(R.drawable.frame_police_select1);
			}
			holder.contentText.setText(siteList.get(position).getTitle());
			// The click listener is replaced on each getView, so a recycled row always reports its
			// current position.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.selectIcon.setImageResource(R.drawable.frame_police_select);
					// notifyDataSetChanged redraws all rows, which removes the mark from the
					// previously selected row.
					tempSiteIndex = position;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a row's subviews in the row's tag so recycled rows skip findViewById. Both adapters
	 * share it.
	 */
	static class ViewHolder {
		RelativeLayout rootLayout;
		ImageView selectIcon;
		TextView contentText;
	}
	public class CarTypeAdapter extends BaseAdapter {


		private Context context;
		private LayoutInflater inflater;

		public CarTypeAdapter(Context context) {
			super();
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return carTypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return carTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_leveldialog, null);
				holder = new ViewHolder();

				holder.rootLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl1);
				holder.selectIcon = (ImageView) convertView
						.findViewById(R.id.ivSelect);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.tvContent);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (tempCarTypeIndex == position) {
				holder.selectIcon
						.setImageResource(R.drawable.frame_police_select);
			} else {
				holder.selectIcon
						.setImageResource(R.drawable.frame_police_select1);
			}
			holder.contentText.setText(carTypeList.get(position).getTitle());
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.selectIcon
							.setImageResource(R.drawable.frame_police_select);
					tempCarTypeIndex = position;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

	}

	/**
	 * A title with an optional code. Here only titles are set, and the dialogs and labels use only
	 * those.
	 */
	static class PsZone implements Serializable{
		private String title;
		private String code;
		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}

    /**
     * Posts the file as one multipart/form-data part named "img" to
     * MainFingerActivity.authUploadUrl and returns the whole response body. It returns "0" for a
     * null file, a non-200 status or an I/O or URL error. It blocks, so it must run off the main
     * thread.
     */
    public static String uploadImage(File file){

        // A random UUID serves as the part boundary, so it is unlikely to occur inside the file
        // bytes.
        String BOUNDARY = UUID.randomUUID().toString();
		String urlString =	MainFingerActivity.authUploadUrl;
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型

		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 100*1000 ms is 100 seconds, for both the read and the connect timeout.
			conn.setReadTimeout(100*1000);
			conn.setConnectTimeout(100*1000);
			conn.setDoInput(true); // 允许输入
			conn.setDoOutput(true); // 允许输出
			conn.setUseCaches(false); // 不使用缓存
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8"); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
			// The body is part header, blank line, raw file bytes, CRLF, then the closing boundary
			// marked with a trailing "--".
			if (file != null) {
				// 当文件不为空，把文件包装并且上传
				OutputStream outputSteam = conn.getOutputStream();

				DataOutputStream dos = new DataOutputStream(outputSteam);
				StringBuffer sb = new StringBuffer();
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"img\"; id=\"custom_file_upload\";filename=\""
						+ file.getName() + "\"" + LINE_END);
				sb.append("Content-Type: " + "application/octet-stream; charset=utf-8" + LINE_END);
				sb.append(LINE_END);
				dos.write(sb.toString().getBytes());
				InputStream is = new FileInputStream(file);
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
				// The closing delimiter is "--", the boundary and "--". Without it the server
				// would not see the end of the multipart body.
				byte[] end_data = (PREFIX + BOUNDARY + "--" + LINE_END).getBytes();
				dos.write(end_data);
				dos.flush();
				// 获取响应码 200=成功 当响应成功，获取响应的流
				int res = conn.getResponseCode();

				// Lines are joined without separators because readLine strips line endings. A
				// multi-line reply therefore arrives as one string.
				if (res == 200) {
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
					StringBuilder result = new StringBuilder();
					String data = null;
					while ((data = in.readLine()) != null) {
						result.append(data);
					}
					Log.e("result ===",result.toString());
					return (result.toString());
				}
			} else {
				return ("0");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


		// Reached after any caught exception or a status other than 200. The caller reads "0" as a
		// timeout.
		return ("0");
    }

    /**
     * Loads the uploaded image for a slot from serverBaseUrl plus its stored path, then marks the
     * slot filled and shows its delete button. It runs only after a successful upload has stored
     * that path.
     */
    private void showPhoto(String photoType) {
        String photoPath = uploadedPhotoPaths.get(photoType);
        String imageUrl = serverBaseUrl + photoPath;
        if ("1".equals(photoType)) {
            Picasso.with(this).load(imageUrl).placeholder(R.drawable.icon_photo_default).error(R.drawable.icon_photo_default).into(ivPhoto1);
            photo1Empty = false;
            ivPhoto1Delete.setVisibility(View.VISIBLE);
        } else if ("2".equals(photoType)) {
            Picasso.with(this).load(imageUrl).placeholder(R.drawable.icon_photo_default).error(R.drawable.icon_photo_default).into(ivPhoto2);
            photo2Empty = false;
            ivPhoto2Delete.setVisibility(View.VISIBLE);
        } else if ("3".equals(photoType)) {
            Picasso.with(this).load(imageUrl).placeholder(R.drawable.icon_photo_default).error(R.drawable.icon_photo_default).into(ivPhoto3);
            photo3Empty = false;
            ivPhoto3Delete.setVisibility(View.VISIBLE);
        } else if ("4".equals(photoType)) {
            Picasso.with(this).load(imageUrl).placeholder(R.drawable.icon_photo_default).error(R.drawable.icon_photo_default).into(iv4);
            photo4Empty = false;
            ivPhoto4Delete.setVisibility(View.VISIBLE);
        } else if ("5".equals(photoType)) {
            Picasso.with(this).load(imageUrl).placeholder(R.drawable.icon_photo_default).error(R.drawable.icon_photo_default).into(ivPhoto5);
            photo5Empty = false;
            ivPhoto5Delete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a preview of the image just uploaded for the slot, built the same way as in showPhoto.
     */
    private void previewUploaded(String photoType) {
        String photoPath = uploadedPhotoPaths.get(photoType);
        String imageUrl = serverBaseUrl + photoPath;
        CommonDialog dialog = new CommonDialog(AddPapersActivity.this,"");
        dialog.showImageDialog(imageUrl);
    }

    /**
     * Opens the sample image for the slot. It depends on the sample fetch having filled
     * samplePhotoUrls.
     */
    private void previewSample(String photoType) {
        String imageUrl = samplePhotoUrls.get(photoType);
        CommonDialog dialog = new CommonDialog(AddPapersActivity.this,"");
        dialog.showImageDialog(imageUrl);
    }

    //右上角提交点击事件
	@Override
	protected void onRightClick(View v) {
    	//判断核发地显示3个选项中的哪个
		String itemcode="";
		String siteTitle = tvLevelSite.getText().toString();
		//判断号牌种类显示3个选项中的哪个
		String carType="";
		String carTypeString = tv_level_carnumber.getText().toString();
		//驾驶证照
		String docType="";
        //行驶证照
        String dbqrconfirmorderticket="";
		//第二个开关状态
        String secondSwitch="";
        //联系地址
        String address="";
        //车辆照片
        String cPhoto="";
		//车牌号码
		String carNumber="";
		//车主姓名
		String carHolder="";
		//车主手机号码
		String carHolderTel="";
		//车主身份证号
		String carHolderCardId="";
		//车主身份证正面照、反面照
		String carHolderCardPhoto="";
		String carHolderCardPhoto2="";
		// Every flow requires an address and the licence photo in slot 1. Vehicle binding adds
		// four text fields and slots 2 to 5. The checks stop at the first failure, showing one
		// toast.
		if("1".equals(bindFlag) || "0".equals(bindFlag)){
			if(TextUtils.isEmpty(edLevelSite.getText().toString().trim())){
				Toast.makeText(AddPapersActivity.this,"联系地址不能为空",Toast.LENGTH_SHORT).show();
				return;
			}
			if(uploadedPhotoValues.get("1") == null){
				Toast.makeText(AddPapersActivity.this,"驾驶证照必须上传",Toast.LENGTH_SHORT).show();
				return;
			}
			docType = uploadedPhotoValues.get("1");
			address = edLevelSite.getText().toString();
			String site = tvLevelSite.getText().toString();
			// Turns the displayed site title back into a code by its place in siteOptions. If the
			// label holds none of the three titles, itemcode stays "".
			if("本省外市".equals(site)){
				itemcode="1";
			}else if("长沙市内".equals(site)){
				itemcode="2";
			}else if("其他省市".equals(site)){
				itemcode="3";
			}
			// When no vehicle is bound, all vehicle values stay "" and are still sent in their
			// positions.
			if("1".equals(bindFlag)){
				//绑定车辆时校验车主信息
				if(TextUtils.isEmpty(edLevelNumber.getText().toString().trim())){
					Toast.makeText(AddPapersActivity.this,"车牌号码不能为空",Toast.LENGTH_SHORT).show();
					return;
				}
				if(TextUtils.isEmpty(edLevelName.getText().toString().trim())){
					Toast.makeText(AddPapersActivity.this,"车主姓名不能为空",Toast.LENGTH_SHORT).show();
					return;
				}
				if(TextUtils.isEmpty(edLevelCall.getText().toString().trim())){
					Toast.makeText(AddPapersActivity.this,"车主手机号码不能为空",Toast.LENGTH_SHORT).show();
					return;
				}
				if(TextUtils.isEmpty(edLevelIdcard.getText().toString().trim())){
					Toast.makeText(AddPapersActivity.this,"车主身份证号不能为空",Toast.LENGTH_SHORT).show();
					return;
				}
				if(uploadedPhotoValues.get("2") == null){
					Toast.makeText(AddPapersActivity.this,"行驶证照必须上传",Toast.LENGTH_SHORT).show();
					return;
				}
				if(uploadedPhotoValues.get("3") == null){
					Toast.makeText(AddPapersActivity.this,"车辆图片必须上传",Toast.LENGTH_SHORT).show();
					return;
				}
				if(uploadedPhotoValues.get("4") == null){
					Toast.makeText(AddPapersActivity.this,"车主身份证正面照必须上传",Toast.LENGTH_SHORT).show();
					return;
				}
				if(uploadedPhotoValues.get("5") == null){
					Toast.makeText(AddPapersActivity.this,"车主身份证反面照必须上传",Toast.LENGTH_SHORT).show();
					return;
				}
				//车辆照片
				cPhoto = uploadedPhotoValues.get("3");
				//行驶证照
				dbqrconfirmorderticket = uploadedPhotoValues.get("2");
				//车主身份证正面照
				carHolderCardPhoto = uploadedPhotoValues.get("4");
				//车主身份证反面照
				carHolderCardPhoto2 = uploadedPhotoValues.get("5");
				//车牌号码
				carNumber = edLevelNumber.getText().toString();
				//车主姓名
				carHolder = edLevelName.getText().toString();
				//车主手机号码
				carHolderTel = edLevelCall.getText().toString();
				//车主身份证号
				carHolderCardId = edLevelIdcard.getText().toString();
				secondSwitch = switch2Flag;
				// Plate-type titles map to "1", "2" and "3" in the order of carTypeOptions. If no
				// type was confirmed, carType stays "".
				if(carTypeString.equals("黄")){
					carType = "1";
				}else if(carTypeString.equals("蓝")){
					carType = "2";
				}else if(carTypeString.equals("黑")){
					carType = "3";
				}
			}
		}

		// The 20 values are positional and must line up with postAuthLite's parameters. Index 5 is
		// always "". Index 6 is "4" when a vehicle is bound and "2" when not. For example, an
		// unbound submission sends userId through pid, "", "2", itemcode, docType, address, then
		// blanks.
		new SubmitTask().execute(new String[]{userId,authUserId,username,userPhone,pid,"",
                "1".equals(bindFlag) ? "4":"0".equals(bindFlag) ? "2" : "", itemcode,docType,address,carNumber,carType,cPhoto,
                secondSwitch,dbqrconfirmorderticket,carHolder,carHolderTel,carHolderCardId,carHolderCardPhoto,carHolderCardPhoto2});
	}

	/**
	 * Runs the submit request on a worker thread and handles the JSON reply on the main thread,
	 * under a loading dialog.
	 */
	class SubmitTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			DialogUtil.showLoadingDialog(AddPapersActivity.this, "加载中...");
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			return submitRecord((String[])objects);
		}

		@Override
		protected void onPostExecute(Object results) {
			handleSubmitResult((JSONObject)results );
		}

		/**
		 * Forwards the 20 values by index to postAuthLite, so the array built in onRightClick must
		 * hold at least 20 entries.
		 */
		protected JSONObject submitRecord(String... params) {
            JSONObject object = apiClient.postAuthLite(params[0],params[1],params[2],params[3],params[4],params[5],params[6],params[7],params[8],params[9],params[10],params[11],params[12],params[13],params[14],params[15],params[16],params[17],params[18],params[19]);
            return object;
        }

		/**
		 * Runs on the main thread. On success it shows a confirmation that only its button can
		 * close. Otherwise it shows a timeout or server message. The loading dialog is dismissed
		 * on either path.
		 */
		protected void handleSubmitResult(JSONObject result) {
			super.onPostExecute(result);
			Log.e("fetchBsnClass===",String.valueOf(result));

			if (JsonFieldUtil.isStatusOk(result)) {
				// 屏蔽返回键
				DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
						// Consuming the back key's events with a repeat count of 0 means the back
						// key does not close the confirmation. Together with the outside-touch
						// setting, only the button can leave it.
						return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
					}
				};
				final CommonDialog dialog = new CommonDialog(AddPapersActivity.this,"认证待审中，请收到审核成功短信后再办理！");
				dialog.getDialog().setCanceledOnTouchOutside(false);
				dialog.getDialog().setOnKeyListener(keyListener);
				dialog.showActionDialog(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.getDialog().dismiss();
						// The flag is raised before navigating, so PoliceServiceHomeActivity sees
						// it and reloads the profile. finish then removes this form from the back
						// stack.
						CSCXYApplication.policeProfileNeedsReload = true;
						Intent intent = new Intent(AddPapersActivity.this,PoliceServiceHomeActivity.class);
						startActivity(intent);
						finish();
						ActivityUtil.applyPushRight(AddPapersActivity.this);
					}
				});
			} else {
				// A null result is treated as a connection timeout. Any other failure shows the
				// "msg" field from the reply.
				if (result == null) {
					DialogUtil.showToast(AddPapersActivity.this, "连接超时，请重试");
				} else {
					DialogUtil.showToast(AddPapersActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
				}
			}
			DialogUtil.dismissLoadingDialog();
		}
	}

	/**
	 * Uploads photoFile for one slot on a worker thread, then parses the reply and fills the slot
	 * on the main thread.
	 */
	class UploadTask extends AsyncTask{
    	/**
    	 * The slot number taken from the execute argument. handleUploadResult uses it to key both
    	 * maps and choose which view to fill.
    	 */
    	private String photoType = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(AddPapersActivity.this, "正在上传...");
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			return uploadPhoto((String [])objects);
		}

		@Override
		protected void onPostExecute(Object results) {
			handleUploadResult((String) results);
		}
		protected String uploadPhoto(String... strings){
			// photoFile is read here, when the task runs, not when it was created.
			photoType = strings[0];
			return AddPapersActivity.uploadImage(photoFile);
		}
		/**
		 * The reply must contain a comma. The image path is cut up to and including its extension,
		 * and the submit value is the text after the first comma, up to any ">".
		 */
		protected void handleUploadResult(String result){
			super.onPostExecute(result);
			// "0" is uploadImage's only failure value, whether from a null file, a non-200 status
			// or an exception.
			if ("0".equalsIgnoreCase(result)) {
				DialogUtil.showToast(AddPapersActivity.this, "连接超时，请重试");
			} else if (result != null) {
				String dest = "";
				// The checks run in order .jpg, .png, .jpeg, and a later match overwrites an
				// earlier one. An extension at index 0 is not matched, and with no match dest
				// stays "".
				if (result.indexOf(".jpg") > 0) {
					dest = result.substring(0, result.indexOf(".jpg")) + ".jpg";
				}
				if (result.indexOf(".png") > 0) {
					dest = result.substring(0, result.indexOf(".png")) + ".png";
				}
				if (result.indexOf(".jpeg") > 0) {
					dest = result.substring(0, result.indexOf(".jpeg")) + ".jpeg";
				}
				// Worked example: a reply of "/up/a.png,77>x" gives dest "/up/a.png". Splitting on
				// "," gives ["/up/a.png", "77>x"], and the text before ">" gives "77" as the
				// submitted value.
				String[] split = result.trim().split(",");
				if (split.length >= 2) {
					// The path and the value are both stored before showPhoto runs, because
					// showPhoto reads the path from the map.
					uploadedPhotoPaths.put(photoType, dest);
                    String [] gdxStrings = split[1].split(">");
                    uploadedPhotoValues.put(photoType, gdxStrings[0]);
					showPhoto(photoType);
				} else {
					// Nothing is stored here and showPhoto does not run, so the slot stays empty
					// and can be picked again.
					Toast.makeText(AddPapersActivity.this, "数据消失在二次元，请重新上传", Toast.LENGTH_SHORT).show();
				}
			}
			DialogUtil.dismissLoadingDialog();

		}
	}
	/**
	 * Fetches the user's status record once at start-up and stores the five sample image URLs
	 * under the same slot keys the photo slots use.
	 */
	class  SampleFetchTask extends  AsyncTask{

		@Override
		protected void onPreExecute() {
			DialogUtil.showLoadingDialog(AddPapersActivity.this, "加载中...");
			super.onPreExecute();
		}
		@Override
		protected Object doInBackground(Object[] objects) {
			return fetchPhotoSamples((String[])objects);
		}

		@Override
		protected void onPostExecute(Object results) {
			handleSamplesResult((JSONObject) results);
		}
		/**
		 * Runs on the worker thread. Its single argument is the userId loaded before the task
		 * started.
		 */
		protected JSONObject fetchPhotoSamples(String... params){
			return apiClient.fetchPoliceStatusForUser(params[0]);

		}
		/**
		 * On success it fills samplePhotoUrls. On failure it shows a toast and leaves the map
		 * empty, so sample previews get null URLs.
		 */
		protected void handleSamplesResult(JSONObject jsonObject){
			super.onPostExecute(jsonObject);
			Log.e("fetchBsnClass===",String.valueOf(jsonObject));

			if (JsonFieldUtil.isStatusOk(jsonObject)) {
				// Keys "1" to "5" match the slot numbers in onViewClicked. Changing the order here
				// changes which sample each slot previews.
				HeadPoliceBean.DataBean data = JsonParser.fromJson(jsonObject.toString(),HeadPoliceBean.class).getData();
				samplePhotoUrls.put("1",data.getDriverLicensePicSample());
				samplePhotoUrls.put("2",data.getDrivingLicensePic());
				samplePhotoUrls.put("3",data.getCarPicSample());
				samplePhotoUrls.put("4",data.getIdCardPic1Sample());
				samplePhotoUrls.put("5",data.getIdCardPic2Sample());
			}else {
				if (jsonObject == null) {
					DialogUtil.showToast(AddPapersActivity.this, "连接超时，请重试");
				} else {
					DialogUtil.showToast(AddPapersActivity.this, JsonFieldUtil.getStringOrEmpty(jsonObject, "msg"));
				}
			}
			// The loading dialog is dismissed on both the success and the failure path, so it
			// never stays on screen after the reply.
			DialogUtil.dismissLoadingDialog();
		}
	}
}
