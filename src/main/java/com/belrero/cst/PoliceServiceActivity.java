/*
 * Shows the materials a business record needs, lets the user choose a group of items and a vehicle
 * plate, opens an upload screen for each item, and passes the chosen item numbers and image names
 * to the next step. onCreate reads the extras and checks for a cached file keyed by sbusno plus
 * "1". It then either asks whether to reuse that file or starts LoadTask right away. LoadTask
 * fills allServices and groupNames, filters selectedServices to the first group, and may restore
 * the cache or open the group or plate dialog. The list adapter, both dialogs and onRightClick all
 * read and write the same fields: selectedServices, carNumber, selectedCarIndex and zones.
 */
package com.belrero.cst;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.PhotoSaveBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.model.PoliceService;
import com.belrero.cst.model.PoliceServiceDetail;
import com.belrero.cst.model.PoliceServiceMsg;
import com.belrero.cst.util.FileCache;
import com.belrero.cst.util.JsonParser;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class PoliceServiceActivity extends BaseActivity {

	/**
	 * Replaced by the "psm" extra when extras exist; onRightClick fills in its exec type, SMS
	 * flag, group and item fields, then forwards it.
	 */
	private PoliceServiceMsg policeMsg;
	private PoliceApi api;

	private ListView listView;
	private ServiceAdapter serviceAdapter;
	private RelativeLayout groupSwitchLayout;
	/**
	 * Every item returned by the server; selectedServices holds the items of the shown group and
	 * is the list that is drawn, uploaded and cached.
	 */
	private List<PoliceService> allServices;
	private List<PoliceService> selectedServices;
	/**
	 * One entry is added per qualifying item, not per distinct group, so a name can repeat (see
	 * handleResult).
	 */
	private List<String> groupNames;
	private FileCache cacheStore;
	private List<PoliceServiceDetail> serviceDetails;
	private TextView titleText;
	private String selectedGroup;
	/**
	 * Plate handed to the upload screen; set from a single-car item, the plate dialog or a
	 * restored cache.
	 */
	private String carNumber = "";
	private String realName;
	private String sbusno;
	private String pid;
	private String isCameraOnly;
	AlertDialog cacheDialog;
	private SharedPreferences prefs;
	/**
	 * Cleared by restoreCache so a restored screen does not pop the group dialog on load.
	 */
	private boolean showGroupOnLoad = true;
	/**
	 * Cleared when the user declines the cache or none existed at start, so handleResult refreshes
	 * instead of restoring.
	 */
	private boolean allowCacheRestore = true;
	private boolean hasCache;
	/**
	 * Together with groupsNeedReset, decides whether groupNames keeps groups of all items or only
	 * of items whose norder is "1".
	 */
	private boolean includeAllGroups = true;
	private boolean groupsNeedReset = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_policeservice);
		policeMsg = new PoliceServiceMsg();
		serviceDetails = new ArrayList<PoliceServiceDetail>();
		cacheStore = new FileCache();
		zones = new ArrayList<PoliceServiceActivity.PsZone>();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Extras carry the same keys that onRightClick writes, so this screen can be reopened
			// with a forwarded bundle.
			policeMsg = (PoliceServiceMsg) bundle.getSerializable("psm");
			serviceDetails = (List<PoliceServiceDetail>) bundle.getSerializable("psDetail");
			realName = bundle.getString("realname");
			sbusno = bundle.getString("sbusno");
			pid = bundle.getString("pid");
		}
		prefs = getSharedPreferences(AppConstants.packageName,Context.MODE_PRIVATE);
		initViews();
		// The cache file name is the sbusno extra plus "1"; a declined cache also removes the "2"
		// and "3" files.
		hasCache = cacheStore.exists(sbusno + "1");
		if (hasCache) {
			showCacheDialog();
		} else {
			// The request uses the message's own sbusno, while cache keys use the sbusno extra.
			new LoadTask().executeOnExecutor(CSCXYApplication.threadPool, policeMsg.getSbusno(), pid);
			// Setting this after execute still takes effect because onPostExecute runs later on
			// the UI thread.
			allowCacheRestore = false;
		}
	}

	private void initViews() {
		setTitle("上传材料");
		setRightBtn(" 下一步  ", R.color.transparent);
		api = new PoliceApi(this);
		allServices = new ArrayList<PoliceService>();
		selectedServices = new ArrayList<PoliceService>();
		groupNames = new ArrayList<String>();
		listView = (ListView) findViewById(R.id.listView);
		serviceAdapter = new ServiceAdapter(this);
		listView.setAdapter(serviceAdapter);
		groupSwitchLayout = (RelativeLayout) findViewById(R.id.rl1);
		titleText = (TextView) findViewById(R.id.tvTitle);
		groupSwitchLayout.setOnClickListener(groupClickListener);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Builds a non-cancelable prompt; both buttons start LoadTask, and the choice only decides
	 * whether handleResult may call restoreCache.
	 */
	private void showCacheDialog() {
		cacheDialog = new AlertDialog.Builder(this).create();
		cacheDialog.show();
		cacheDialog.setCancelable(false);
		Window window = cacheDialog.getWindow();
		window.setContentView(R.layout.dialog_base8);
		TextView title = (TextView) window.findViewById(R.id.tvTitle);
		Button no = (Button) window.findViewById(R.id.btnLeft);
		Button yes = (Button) window.findViewById(R.id.btnRight);
		title.setText("检查到您有暂存的业务数据，是否加载？ \n提示：如果【否】：将丢失暂存数据。");
		// "No" clears allowCacheRestore and deletes the cached files, so the fresh server list is
		// shown.
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cacheDialog.dismiss();
				new LoadTask().execute(policeMsg.getSbusno(), pid);
				allowCacheRestore = false;
				cacheStore.deleteFile(sbusno + "1");
				cacheStore.deleteFile(sbusno + "2");
				cacheStore.deleteFile(sbusno + "3");
			}
		});
		// "Yes" leaves allowCacheRestore true, so handleResult finds the file and restores it.
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cacheDialog.dismiss();
				new LoadTask().execute(policeMsg.getSbusno(), pid);
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any back event other than key-up calls Back() and is consumed; all other keys take the
		// default path.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			this.Back();
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	/**
	 * Blocks when an item marked "是" has no image. It then joins the selected items' numbers with
	 * commas and their images per item with commas, separating items with ";". Items A(sno 11,
	 * images a,b), B(12, none), C(13, c) give "11,12,13" and "a,b;;c". It reads index 0 of both
	 * selectedServices and serviceDetails, so it expects each to hold at least one entry.
	 */
	@Override
	protected void onRightClick(View v) {
		for (int i = 0; i < selectedServices.size(); i++) {
			if (selectedServices.get(i).getSmust().equalsIgnoreCase("是")
					&& selectedServices.get(i).getImgList().size() < 1) {
				DialogUtil.showToast(this,"*标记的材料为必传项,请上传材料");
				return;
			}
		}
		policeMsg.setLvexectype(selectedServices.get(0).getExectype());
		// The SMS flag is "1" only when the first detail's isSend is "1" (case-insensitive);
		// anything else sends "0".
		if (serviceDetails.get(0).getIsSend().equalsIgnoreCase("1")) {
			policeMsg.setLvsemssend("1");
		} else {
			policeMsg.setLvsemssend("0");
		}
		String sitemSno = "";
		String sitemFiles = "";
		String sitemSno1 = "", sitemFiles1 = "";
		for (int i = 0; i < selectedServices.size(); i++) {
			// The first item starts both strings; later items append to the running values kept in
			// sitemSno1 and sitemFiles1.
			if (i == 0) {
				sitemSno1 = selectedServices.get(i).getSno();
				if (selectedServices.get(i).getImgList().size() > 0) {
					sitemFiles1 = "";
					for (int j = 0; j < selectedServices.get(i).getImgList()
							.size(); j++) {
						if (j == 0)
							sitemFiles1 = selectedServices.get(i).getImgList()
									.get(j);
						else
							sitemFiles1 += ","
									+ selectedServices.get(i).getImgList()
											.get(j);
					}
				} else {
					sitemFiles1 = "";
				}
			} else {
				sitemSno = sitemSno1 + "," + selectedServices.get(i).getSno();
				sitemSno1 = sitemSno;
				if (selectedServices.get(i).getImgList().size() > 0) {
					sitemFiles = "";
					for (int j = 0; j < selectedServices.get(i).getImgList()
							.size(); j++) {
						if (j == 0)
							sitemFiles = selectedServices.get(i).getImgList()
									.get(j);
						else
							sitemFiles += ","
									+ selectedServices.get(i).getImgList()
											.get(j);
					}
				} else {
					sitemFiles = "";
				}
				// An item with no images still adds its ";" separator, so file slots stay aligned
				// with the item numbers.
				sitemFiles = sitemFiles1 + ";" + sitemFiles;
				sitemFiles1 = sitemFiles;
			}
		}
		// The master type is the group of the first selected item, which is the whole group after
		// filtering.
		policeMsg.setLvmastertypesno(selectedServices.get(0).getSgroup());
		policeMsg.setLvsitem_sno(sitemSno1);
		policeMsg.setLvsitem_files(sitemFiles1);
		Log.e(" psm.setLvsitem_sno=", sitemSno1);
		Log.e(" psm.setLvsitem_files=", sitemFiles1);
		Intent it = new Intent(this, PoliceServiceInfoActivity.class);
		Bundle bd = new Bundle();
		bd.putSerializable("psm", policeMsg);
		bd.putSerializable("psDetail", (Serializable) serviceDetails);
		bd.putString("realname", realName);
		bd.putString("sbusno", sbusno);
		bd.putString("pid", pid);
		it.putExtras(bd);
		startActivity(it);
		ActivityUtil.applyPushLeft(this);
	}

	/**
	 * Group highlighted inside the group dialog; it is copied from selectedGroup when the dialog
	 * opens and committed only by Done.
	 */
	private String pendingGroup;
	View.OnClickListener groupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.rl1) {
				pendingGroup = selectedGroup;
				showGroupDialog(PoliceServiceActivity.this, groupNames);
			}
		}
	};

	/**
	 * GroupAdapter draws groupNames directly, and rows change pendingGroup until Done applies it.
	 */
	public void showGroupDialog(Context context, List<String> data) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.base_police_dialog);
		FrameLayout flOut = (FrameLayout) window.findViewById(R.id.flOut);
		FrameLayout flDone = (FrameLayout) window.findViewById(R.id.flDone);
		ListView lvDialog = (ListView) window.findViewById(R.id.lvDialog);
		GroupAdapter adapter = new GroupAdapter(context);
		lvDialog.setAdapter(adapter);

		// Closing without Done leaves selectedGroup unchanged; pendingGroup is reset the next time
		// the dialog opens.
		flOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		flDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Done refilters allServices by the chosen group, redraws, and titles the screen
				// from the first matching item. It then resets carNumber and re-runs plate
				// handling for items coded vechiclelicenseinfo or carpic.
				selectedGroup = pendingGroup;
				selectedServices.clear();
				for (PoliceService m : allServices) {
					if (m.getSgroup().equalsIgnoreCase(selectedGroup)) {
						selectedServices.add(m);
					}
				}
				if (selectedServices.size() > 0) {
					serviceAdapter.refresh();
				}
				titleText.setText(selectedServices.get(0).getSitemtype());
				carNumber = "";
				boolean firstOnly = true;
				for (final PoliceService policeService : selectedServices) {
					if (policeService.getUserCarList() != null) {
						// An item with more than one car refills zones with its plates; only the
						// first such item opens the plate dialog.
						if (("vechiclelicenseinfo".equals(policeService.getSmastercode()) && policeService.getUserCarList().size() > 1)
								|| (
									"carpic".equals(policeService.getSmastercode()) && policeService.getUserCarList().size() > 1
								)
						) {
							zones.clear();
							for (PoliceService.UserCarListBean car : policeService
									.getUserCarList()) {
								PsZone zone = new PsZone();
								zone.setTitle(car.getCarNum());
								zones.add(zone);
							}
							if (firstOnly) {
								firstOnly = false;
								showCarDialog(context,policeService);
							}
						} else if ((
								"vechiclelicenseinfo".equals(policeService.getSmastercode()) && policeService.getUserCarList().size() == 1
							) || (
								"carpic".equals(policeService.getSmastercode())
							) && policeService.getUserCarList().size() == 1)
						{
								carNumber = policeService.getUserCarList().get(0).getCarNum();
						}
					}
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * The dialog can only be closed with Done: outside touches are ignored, the cancel frame is
	 * hidden, and back is swallowed.
	 */
	private void showCarDialog(Context context,final PoliceService ps) {
		// Swallows the back key so a plate has to be chosen
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			}
		};
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(keyListener);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.base_police_dialog);
		FrameLayout flOut = (FrameLayout) window.findViewById(R.id.flOut);
		FrameLayout flDone = (FrameLayout) window.findViewById(R.id.flDone);
		ListView lvDialog = (ListView) window.findViewById(R.id.lvDialog);
		TextView tvTip = (TextView) window.findViewById(R.id.tvTip);
		tvTip.setText("请选择车牌");
		CarAdapter adapter = new CarAdapter(context);
		lvDialog.setAdapter(adapter);
		flOut.setVisibility(View.GONE);
		flOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		flDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Done with no row tapped uses selectedCarIndex as last set, which starts at 0.
				tempCarIndex = selectedCarIndex;
				carNumber = ps.getUserCarList().get(tempCarIndex).getCarNum();
				// Storing the plate on the item lets saveCache persist it and restoreCache read it
				// back into carNumber.
				ps.setCarNumber(carNumber);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Row chosen in the plate dialog; bindItem also uses it to pick which car's pictures a row
	 * shows, so it must be a valid index into that item's car list.
	 */
	private int selectedCarIndex;
	private int tempCarIndex;

	/**
	 * Lists the plates held in zones, reading the field live on each call.
	 */
	public class CarAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public CarAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return zones.size();
		}

		@Override
		public Object getItem(int position) {
			return zones.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DialogItemHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_savedialog, null);
				holder = new DialogItemHolder();
				holder.row = (RelativeLayout) convertView
						.findViewById(R.id.rl1);
				holder.selectIcon = (ImageView) convertView
						.findViewById(R.id.ivSelect);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			} else {
				holder = (DialogItemHolder) convertView.getTag();
			}
			bindCarItem(holder, position);
			return convertView;
		}

		private void bindCarItem(final DialogItemHolder holder,
				final int position) {
			if (selectedCarIndex == position) {
				holder.selectIcon.setImageResource(R.drawable.frame_police_select);
			} else {
				holder.selectIcon
						.setImageResource(R.drawable.frame_police_select1);
			}
			// Each plate is shown with a fixed character in front of the stored plate text.
			holder.contentText.setText("湘" + zones.get(position).getTitle());
			holder.row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The icon is set at once for feedback; notifyDataSetChanged then redraws
					// every row so only the new index stays marked.
					holder.selectIcon
							.setImageResource(R.drawable.frame_police_select);
					selectedCarIndex = position;
					notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Lists groupNames for the group dialog, marking the row equal (ignoring case) to
	 * pendingGroup.
	 */
	public class GroupAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public GroupAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return groupNames.size();
		}

		@Override
		public Object getItem(int position) {
			return groupNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DialogItemHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_policedialog, null);
				holder = new DialogItemHolder();
				holder.row = (RelativeLayout) convertView
						.findViewById(R.id.rl1);
				holder.selectIcon = (ImageView) convertView
						.findViewById(R.id.ivSelect);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			} else {
				holder = (DialogItemHolder) convertView.getTag();
			}
			bindGroupItem(holder, position);
			return convertView;
		}

		private void bindGroupItem(final DialogItemHolder holder,
				final int position) {
			if (groupNames.get(position).equalsIgnoreCase(pendingGroup)) {
				holder.selectIcon
						.setImageResource(R.drawable.frame_police_select);
			} else {
				holder.selectIcon
						.setImageResource(R.drawable.frame_police_select1);
			}
			// The label is the item type of the first item in allServices belonging to that group.
			for (PoliceService m : allServices) {
				if (m.getSgroup().equalsIgnoreCase(groupNames.get(position))) {
					holder.contentText.setText(m.getSitemtype());
					break;
				}
			}
			holder.row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.selectIcon
							.setImageResource(R.drawable.frame_police_select);
					pendingGroup = groupNames.get(position);
					notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10001 comes from openUpload. The returned list replaces selectedServices, and
		// the adapter reads that field live, so redrawing shows it. The new state is then written
		// to the cache.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 10001) {
				selectedServices = (List<PoliceService>) data.getExtras()
						.getSerializable("result");
				serviceAdapter.refresh();
				saveCache();
				Log.e("Services-result = ", selectedServices.toString());
			}
		}
	}

	/**
	 * Wraps selectedServices in a PhotoSaveBean, serializes it with Gson and writes it under
	 * sbusno plus "1"; a failed createFile is only printed, and the write is still attempted.
	 */
	private void saveCache() {
		PhotoSaveBean savebean = new PhotoSaveBean();
		savebean.setPoliceServices(selectedServices);
		try {
			cacheStore.createFile(sbusno + "1");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		String json = gson.toJson(savebean).toString();
		cacheStore.writeFile(json, sbusno + "1");
	}

	/**
	 * Replaces the freshly filtered list with the cached one, read back by a path built from the
	 * same key.
	 */
	private void restoreCache() {
		if (cacheStore.exists(sbusno + "1")) {
			showGroupOnLoad = false;
			String cacheString = "/" + sbusno + "1.txt";
			PhotoSaveBean json = JsonParser.fromJson(cacheStore.readFile(cacheString), PhotoSaveBean.class);
			selectedServices = json.getPoliceServices();
			// When several items carry a plate, the last non-empty one wins.
			for (PoliceService m : selectedServices) {
				if (!"".equals(m.getCarNumber())) {
					carNumber = m.getCarNumber();
				}
			}
			serviceAdapter.refresh();
		}
	}

	/**
	 * Draws selectedServices; each row opens the upload screen for its item.
	 */
	public class ServiceAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public ServiceAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		public void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return selectedServices.size();
		}

		@Override
		public Object getItem(int position) {
			return selectedServices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PoliceService policeService = selectedServices.get(position);
			final int index = position;
			ServiceItemHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_policeservice, null);
				holder = new ServiceItemHolder();
				holder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.ll1);
				holder.mustMark = (TextView) convertView
						.findViewById(R.id.tvMust);
				holder.itemName = (TextView) convertView.findViewById(R.id.tvItem);
				holder.numText = (TextView) convertView.findViewById(R.id.tvNum);
				holder.explainText = (TextView) convertView
						.findViewById(R.id.tvExplain);
				holder.numFrame = (FrameLayout) convertView
						.findViewById(R.id.flNum);
				convertView.setTag(holder);
			} else {
				holder = (ServiceItemHolder) convertView.getTag();
			}
			bindItem(holder, policeService, index);
			return convertView;
		}

		/**
		 * Sends the whole picked list plus the tapped item's number, so the upload screen can
		 * return the updated list under "result".
		 */
		private void openUpload(PoliceService policeService) {
			Intent intent = new Intent(context,PoliceServiceUploadActivity.class);
			Bundle bd = new Bundle();
			bd.putSerializable("policeServicesPicked",
					(Serializable) selectedServices);
			bd.putString("sno", policeService.getSno());
			bd.putString("sbusno", sbusno);
			bd.putString("isCameraOnly", policeService.getIsCameraOnly());
			bd.putString("carNumber", carNumber);
			intent.putExtras(bd);
			PoliceServiceActivity.this.startActivityForResult(intent, 10001);
			ActivityUtil.applyPushLeft(PoliceServiceActivity.this);
		}

		/**
		 * Marks items marked "是" with "*" and shows the remark with a prefix only when it is
		 * non-empty. The picture count comes from the server's picPostList first, then from the
		 * car at selectedCarIndex, then from showList. The first two sources are also copied into
		 * imgList and showList, so drawing a row updates the lists onRightClick later checks.
		 */
		private void bindItem(final ServiceItemHolder holder,final PoliceService policeService,final int index) {
			if (policeService.getSmust().equalsIgnoreCase("是")) {
				holder.mustMark.setText("*");
			} else {
				holder.mustMark.setText("");
			}
			holder.itemName.setText(policeService.getNorder() + "."
					+ policeService.getSitem());
			if (policeService.getSremark().length() > 0) {
				holder.explainText.setText("说明:" + policeService.getSremark());
			} else {
				holder.explainText.setText(policeService.getSremark());
			}
			if (policeService.getPicPostList()!=null&&policeService.getPicPostList().size() > 0) {
				holder.numFrame.setBackgroundResource(R.drawable.frame_police_item1);
				holder.numText.setText(policeService.getPicPostList().size()+ "");
				policeService.setImgList(policeService.getPicPostList());
				policeService.setShowList(policeService.getPicShowList());
			}else if (policeService.getUserCarList()!=null&&
					policeService.getUserCarList().size()>0
					&&policeService.getUserCarList().get(selectedCarIndex).getPicPostList().size()>0){
				holder.numFrame.setBackgroundResource(R.drawable.frame_police_item1);
				holder.numText.setText(policeService.getUserCarList().get(selectedCarIndex).getPicPostList().size()+ "");
				policeService.setImgList(policeService.getUserCarList().get(selectedCarIndex).getPicPostList());
				policeService.setShowList(policeService.getUserCarList().get(selectedCarIndex).getPicShowList());
			} else {
				// A count above zero uses the filled frame; zero uses the empty one.
				if (policeService.getShowList().size() > 0) {
					holder.numFrame.setBackgroundResource(R.drawable.frame_police_item1);
				} else {
					holder.numFrame.setBackgroundResource(R.drawable.frame_police_item2);
				}
				holder.numText.setText(policeService.getShowList().size() + "");
			}
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openUpload(policeService);
				}
			});
		}
	}

	/**
	 * Called with the message's sbusno and pid; fetching runs off the UI thread and handleResult
	 * runs on it.
	 */
	class LoadTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			DialogUtil.showLoadingDialog(PoliceServiceActivity.this, "加载中...");
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return requestData(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleResult(result);
		}

		protected JSONObject requestData(String... params) {
			return api.fetchBusinessMaterialByPid(params[0],params[1]);
		}

		protected void handleResult(JSONObject result) {
			super.onPostExecute(result);
			// On success the data is parsed as a Vector of PoliceService. A null result shows a
			// timeout toast, and any other failure shows the server's "msg". The loading dialog is
			// closed in every case.
			if (JsonFieldUtil.isStatusOk(result)) {
				allServices = (List<PoliceService>) GsonParser.fromJsonObjectData(
								result, new TypeToken<Vector<PoliceService>>() {}.getType());
				// Until an item with norder "1" appears, every item's group is added. The first
				// such item clears the list, and from then on only norder "1" items add. For
				// norders "2","1","2","1" in groups A, A, B, B, the result is [A, B]; with no "1"
				// at all it is one entry per item.
				for (PoliceService m : allServices) {
					if (m.getNorder().equalsIgnoreCase("1")) {
						includeAllGroups = false;
						if (groupsNeedReset) {
							groupNames.clear();
							groupsNeedReset = false;
						}
						groupNames.add(m.getSgroup());
					} else {
						if (includeAllGroups) {
							groupNames.add(m.getSgroup());
						}
					}
				}
				Log.e("groupList==", String.valueOf(groupNames.size()));
				if (allServices.size() > 0) {
					// Every item adds a name when no norder is "1", and at least one adds
					// otherwise, so groupNames is non-empty here.
					selectedGroup = groupNames.get(0);
					selectedServices.clear();
					for (PoliceService m : allServices) {
						if (m.getSgroup().equalsIgnoreCase(selectedGroup)) {
							selectedServices.add(m);
						}
					}
					if (selectedServices.size() > 0) {
						// The cache is used only if the file still exists and the user did not
						// decline it.
						if (cacheStore.exists(sbusno + "1")&& allowCacheRestore) {
							restoreCache();
						} else {
							serviceAdapter.refresh();
						}
					}
					if (groupNames.size() > 1) {
						// A list like [A, A] comes from the all-items case of one group, so there
						// is nothing to switch between.
						if (groupNames.get(0).equals(groupNames.get(1))) {
							groupSwitchLayout.setVisibility(View.GONE);
						} else {
							groupSwitchLayout.setVisibility(View.VISIBLE);
							titleText.setText(selectedServices.get(0).getSitemtype());
							pendingGroup = selectedGroup;
							if (showGroupOnLoad) {
								showGroupDialog(PoliceServiceActivity.this,groupNames);
							}
						}
					} else {
						// With one group or none, the switch is hidden and plate handling runs
						// here; with several groups it runs when the user confirms a group.
						boolean firstOnly = true;
						groupSwitchLayout.setVisibility(View.GONE);
						for (final PoliceService policeService : selectedServices) {
							if (policeService.getUserCarList() != null) {
								if (
									("vechiclelicenseinfo".equals(policeService.getSmastercode()) && policeService.getUserCarList().size() > 1)
									|| 
										("carpic".equals(policeService.getSmastercode()) && policeService.getUserCarList().size() > 1)
								) {
									zones.clear();
									for (PoliceService.UserCarListBean car : policeService
											.getUserCarList()) {
										PsZone zone = new PsZone();
										zone.setTitle(car.getCarNum());
										zones.add(zone);
									}
									if (firstOnly) {
										firstOnly = false;
										showCarDialog(PoliceServiceActivity.this,policeService);
									}
								} else if ((
											"vechiclelicenseinfo".equals(policeService.getSmastercode()) && policeService.getUserCarList().size() == 1
										) || ("carpic".equals(policeService.getSmastercode()) && policeService.getUserCarList().size() == 1)
								) {
									carNumber = policeService.getUserCarList().get(0).getCarNum();
								}
							}
						}
					}
					// Keeps the first item's camera flag; openUpload sends each item's own flag
					// instead.
					isCameraOnly = allServices.get(0).getIsCameraOnly();
				}
			} else if (result == null) {
				DialogUtil.showToast(PoliceServiceActivity.this, "连接超时，请重试");
			} else {
				DialogUtil.showToast(PoliceServiceActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
			DialogUtil.dismissLoadingDialog();
		}
	}

	/**
	 * Plates of the item whose dialog is shown; CarAdapter reads it on every draw.
	 */
	private List<PsZone> zones;

	/**
	 * Holds one plate as its title for a plate dialog row.
	 */
	static class PsZone implements Serializable {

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
	 * Caches the view lookups of a recycled service row so getView skips findViewById.
	 */
	static class ServiceItemHolder {
		LinearLayout itemLayout;
		TextView mustMark;
		TextView itemName, numText;
		TextView explainText;
		FrameLayout numFrame;
	}

	/**
	 * Used by both dialog adapters, since both row layouts share the same view ids.
	 */
	static class DialogItemHolder {
		RelativeLayout row;
		ImageView selectIcon;
		TextView contentText;
	}
}
