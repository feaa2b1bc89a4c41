/*
 * Shows a paged list of mailbox letters fetched through PoliceApi, with pull-to-refresh, load-more
 * and, for logged-in users, a choice between all letters and the user's own. Every fetch goes
 * through MailListTask, which reads the shared page, isRefresh, showProgress and filterMode fields
 * on the UI thread before and after the background request, so callers set those fields before
 * calling execute. The right button routes by loginFlag to the compose screen or to one of two
 * login screens. onActivityResult either reloads after a letter is sent or adopts the returned
 * user number after a login. Tapping a row passes that letter's fields to the detail screen.
 */
package com.belrero.cst;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class PoliceBossEmailActivity extends BaseActivity {
	private ListView listView; 
	private RelativeLayout filterLayout;
	private MailAdapter mailAdapter;
	private RefreshLayout refreshLayout;
	/**
	 * Backing list for MailAdapter; handleMailList clears it on refresh and appends to it on
	 * load-more.
	 */
	private List<PsStatus> mails;
	private TextView titleText;
	private PoliceApi mailApi;
	private String userNo = "";
	/**
	 * Only "0", "1" and "2" are acted on: "1" shows the filter bar and enables writing, while "0"
	 * and "2" send the right button to different login screens.
	 */
	private String loginFlag = "0";
	/**
	 * Next page number to request; reset to 1 before each full reload and incremented only after a
	 * successful response.
	 */
	private int page = 1;
	/**
	 * 0 requests letters without a user number and 1 passes userNo; requestMails reads this on the
	 * background thread.
	 */
	private int filterMode = 0; //过滤方式
    /**
     * Tells handleMailList whether to clear mails before adding the new items (true) or to append
     * them to the end (false).
     */
    private boolean isRefresh = true;
	/**
	 * When true, the task shows a loading dialog before the request and dismisses it afterwards;
	 * it is cleared after every response, so later pulls and loads run without the dialog.
	 */
	private boolean showProgress=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_policebossemail);
		// Without extras the defaults stay, so the screen treats the user as not logged in
		// (loginFlag "0").
		Bundle bn = this.getIntent().getExtras();
		if(bn != null){
			userNo = bn.getString("userno");
			loginFlag = bn.getString("loginFlag");
		}
		initViews();
	}
	private void initViews() {
		//设置当前页面标题
        setTitle("局长信箱");
        //设置右侧按钮文字
        setRightBtn(" 我要写信  ", R.color.transparent);
		mailApi = new PoliceApi(this);
		mails = new ArrayList<PsStatus>();

		listView = (ListView)findViewById(R.id.listView);
		filterLayout = (RelativeLayout)findViewById(R.id.rl1);
		titleText = (TextView)findViewById(R.id.tvTitle);
		mailAdapter = new MailAdapter(this);
		listView.setAdapter(mailAdapter);
		filterLayout.setOnClickListener(filterClickListener);
		
		// The "my letters" filter needs a user number, so the filter bar is offered only when the
		// flag is "1".
		if(loginFlag.equalsIgnoreCase("1")){
			filterLayout.setVisibility(View.VISIBLE);
		}else{
			filterLayout.setVisibility(View.GONE);
		}
		setupRefresh();
	}
	
	@Override
    protected void onRightClick(View rightView) {
		if(loginFlag.equalsIgnoreCase("1")){
			// This one hard-coded user number gets an explanatory dialog instead of the compose
			// screen.
			if("1234567891011123".equals(userNo)){
				new CommonDialog(this, "游客无法使用，请在【办事大厅】注销游客，并注册。").showTitleDialog();
			}else{
				Intent intent = new Intent(PoliceBossEmailActivity.this, PoliceBossEmailSendActivity.class);
				Bundle bn = new Bundle();
				bn.putString("suserno", userNo);
				intent.putExtras(bn);
				// Request code 20001 lets onActivityResult reload the list from page 1 after a
				// letter is sent.
				startActivityForResult(intent, 20001);
				ActivityUtil.applyPushLeft(this);
			}
		}else if(loginFlag.equalsIgnoreCase("0")){
			Intent intent = new Intent(PoliceBossEmailActivity.this, PoliceServiceLogin1Activity.class);
			// Codes 10001 and 10002 tell onActivityResult to take the returned user number and
			// switch to logged-in mode.
			startActivityForResult(intent, 10001);
			ActivityUtil.applyPushLeft(this);
		}else if(loginFlag.equalsIgnoreCase("2")){
			Intent intent = new Intent(PoliceBossEmailActivity.this, PoliceServiceLogin2Activity.class);
			startActivityForResult(intent, 10002);
			ActivityUtil.applyPushLeft(this);
		}
	}
	
	//开启选择过滤方式对话框
	public void showFilterDialog(Context context){
		// show() comes first, so the custom layout set on the window afterwards replaces the
		// default alert content.
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		
		Window window = dialog.getWindow();
		window.setContentView(R.layout.base_police_dialog);
		FrameLayout flOut =(FrameLayout)window.findViewById(R.id.flOut);
		FrameLayout flDone =(FrameLayout)window.findViewById(R.id.flDone);
		ListView mListView =(ListView)window.findViewById(R.id.lvDialog);
		mListView.setAdapter(new FilterDialogAdapter(context));
		// Cancelling leaves filterType untouched; the discarded pick is overwritten when the
		// filter bar next resets pendingFilterType.
		flOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}
		});
		flDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commits the row picked in the dialog; for example, picking row 1 sets filterMode
				// 1, retitles the bar and reloads page 1 with the user number.
				filterType = pendingFilterType;
                if (filterType == 0) {
                	filterMode = 0; //取所有数据
                    titleText.setText("全部");
                } else if (filterType == 1) {
                	filterMode = 1; //取我发送的数据
                    titleText.setText("我的");
                }
                
                page=1;//每次重置过滤方式,请求数据时,都从第一页数据,开始分页
				isRefresh=true;// 是刷新并不是加载
				showProgress=true;// 每次重置过滤方式,都需要菊花图
				// userNo travels as params[1] but is only sent to the server when filterMode is 1.
				new MailListTask().execute(new String[]{page+"",userNo});
				dialog.dismiss();				
			}
		});
		
	}
	
	//选择过滤方式弹窗
	private int filterType;
	/**
	 * pendingFilterType is the row marked in the open dialog, while filterType is the committed
	 * choice; the first is copied from the second when the dialog opens and copied back only on
	 * confirm.
	 */
	private int pendingFilterType;
	/**
	 * Row positions 0 and 1 double as the filter type values stored in pendingFilterType.
	 */
	public class FilterDialogAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private Context context;

        public FilterDialogAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }
		@Override
		public int getCount() {
			// Fixed at two rows: 0 for all letters and 1 for the user's own.
			return 2;
		}
		@Override
		public Object getItem(int i) {
			return i;
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			final FilterItemHolder holder;
			// Recycled rows are reused through the holder stored as the view tag; a row is
			// inflated only when none is given.
			if(view == null){
				view = inflater.inflate(R.layout.item_policedialog, null);
				holder = new FilterItemHolder();
				holder.container = (RelativeLayout)view.findViewById(R.id.rl1);
                holder.selectIcon = (ImageView)view.findViewById(R.id.ivSelect);
                holder.labelText = (TextView)view.findViewById(R.id.tvContent);
                view.setTag(holder);
            } else {
                holder = (FilterItemHolder)view.getTag();
            }
			bindFilterItem(holder, position);
			return view;
		}
		private void bindFilterItem(final FilterItemHolder holder, final int position) {
			// The mark follows pendingFilterType, so once notifyDataSetChanged redraws the rows
			// after a tap, only the chosen row stays marked.
			if(pendingFilterType == position){
				holder.selectIcon.setImageResource(R.drawable.frame_police_select);
			}else{
				holder.selectIcon.setImageResource(R.drawable.frame_police_select1);
			}
			if (position==0) {
                holder.labelText.setText("全部");
            } else if (position==1) {
                holder.labelText.setText("我的");
            }
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramAnonymousView) {
					// Marks this row at once; the notifyDataSetChanged that follows then clears
					// the mark on the other row.
					holder.selectIcon.setImageResource(R.drawable.frame_police_select);
					pendingFilterType = position;
					notifyDataSetChanged();
				}
			});			
		}
	}
	static class FilterItemHolder {
        RelativeLayout container;
        ImageView selectIcon;
        TextView labelText;
    }
	
	//初始化刷新功能
    private void setupRefresh() {
        refreshLayout = (RefreshLayout)findViewById(R.id.swipe_layout);
        RefreshHelper.setup(refreshLayout);

        //下拉刷新页面
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
				// A pull always restarts at page 1 and replaces the list; showProgress is not set
				// here, so no loading dialog covers the spinner.
				page = 1;
				isRefresh=true;
				new MailListTask().execute(new String[]{page+"",userNo});
            }
        });
        //加载更多
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
				// page is not reset, so this requests the page after the last successful one, for
				// example page 3 after two successful pages.
				isRefresh=false;  //是加载不是刷新
				new MailListTask().execute(new String[]{page+"",userNo});
            }
        });
    }
    
    View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View paramAnonymousView) {
            // Before the dialog opens, pendingFilterType is reset to the committed choice, so a
            // pick cancelled earlier is not shown.
            int i = paramAnonymousView.getId();
            if (i == R.id.rl1) {
            	pendingFilterType = filterType;
                showFilterDialog(PoliceBossEmailActivity.this);        
            }
        }
    };
    
    /**
     * 获取邮件列表数据任务
     */
    class MailListTask extends AsyncTask{

		/**
		 * Runs the network call off the UI thread; params are the page number and userNo, both as
		 * strings.
		 */
		@Override
        protected Object doInBackground(Object[] params) {
			return requestMails((String[])params);
        }

		@Override
	    protected void onPostExecute(Object result) {
			// Runs on the UI thread, so mails, the adapter and the dialogs can be touched here; a
			// null result is treated as a failed connection.
			handleMailList((JSONObject)result);
	    }
		
		protected void handleMailList(JSONObject json) {
			super.onPostExecute(json);
			Log.e("fetchDirectorMailList=", String.valueOf(json));
			// On success, the returned data is parsed into PsStatus items; for example, a refresh
			// that returns 10 items clears mails, adds the 10 and moves page from 1 to 2.
			if (JsonFieldUtil.isStatusOk(json)) {
				List<PsStatus> psStatusList = (List<PsStatus>) GsonParser.fromJsonObjectData(json,
						new TypeToken<Vector<PsStatus>>() {}.getType());
				if (psStatusList.size() >= 0) {
					if(isRefresh){ //刷新时先清空
						mails.clear();
					}
					mails.addAll(psStatusList);
					mailAdapter.refresh();
					page++;
					// The item count and mode go to RefreshHelper so it can end the matching
					// refresh or load-more state.
					RefreshHelper.finishLoad(isRefresh, refreshLayout, psStatusList.size());
				}
			} else {
				// On failure page stays unchanged, so the next pull or load retries the same page;
				// null JSON shows a timeout message, otherwise the response's msg field is shown.
				if(null == json)
					DialogUtil.showTipDialog(PoliceBossEmailActivity.this,"连接超时，请重试");
				else
					DialogUtil.showTipDialog(PoliceBossEmailActivity.this,JsonFieldUtil.getStringOrEmpty(json, "msg"));
				// Zero items are reported so the refresh or load indicator still stops.
				RefreshHelper.finishLoad(isRefresh, refreshLayout, 0);
			}
			// The dialog is dismissed only if onPreExecute showed it, and then the flag is cleared
			// for the next request.
			if(showProgress){
				DialogUtil.dismissLoadingDialog();
			}
			showProgress=false;
	    }
		
		protected JSONObject requestMails(String...params) {
			// Mode 0 sends an empty user number, and mode 1 sends params[1], the user number.
			return filterMode == 0
				? mailApi.fetchDirectorMailList(params[0],"")
				: mailApi.fetchDirectorMailList(params[0],params[1]);
	    }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(showProgress){
				DialogUtil.showLoadingDialog(PoliceBossEmailActivity.this,"查询中...");
			}
		}			
    }





    /**
     * Renders mails directly, so any change to that list must be followed by refresh() before the
     * ListView shows it.
     */
    public class MailAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        
        public MailAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }
        
        public void refresh(){
    		notifyDataSetChanged();
     	}

        @Override
        public int getCount() {
            return mails.size();
        }

        @Override
        public Object getItem(int position) {
            return mails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PsStatus item = mails.get(position);
			final MailItemHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_policebossemail,null);
				holder = new MailItemHolder();
				holder.layout = (LinearLayout) convertView.findViewById(R.id.ll1);
				holder.subjectText = (TextView) convertView.findViewById(R.id.tvssubject);
				holder.nameText = (TextView) convertView.findViewById(R.id.tvsname);
				holder.dateText = (TextView) convertView.findViewById(R.id.tvdindate);
				convertView.setTag(holder);
			} else {
				holder = (MailItemHolder) convertView.getTag();
			}

			bindMailItem(holder, item, position);
			return convertView;
		}

		/**
		 * Passes each letter field as a separate string extra under the keys that
		 * PoliceBossEmailInfoActivity reads back.
		 */
		private void openMailDetail(PsStatus item) {
			Intent intent = new Intent(context, PoliceBossEmailInfoActivity.class);
			Bundle bn = new Bundle();
			bn.putString("typename", item.getTypename());
			bn.putString("sorgname", item.getSorgname());
			bn.putString("dcreatedate", item.getDcreatedate());
			bn.putString("dreplydate", item.getDreplydate());
			bn.putString("scontent", item.getScontent());
			bn.putString("sreply", item.getSreply());
			intent.putExtras(bn);
			PoliceBossEmailActivity.this.startActivity(intent);
		}

		private void bindMailItem(MailItemHolder holder, final PsStatus item, int position) {
			holder.subjectText.setText(item.getStitle());
			holder.nameText.setText(item.getTypename());
			holder.dateText.setText(item.getDcreatedate());

			// The listener is rebound on every getView, so a recycled row opens the letter it now
			// shows rather than the one it was created for.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openMailDetail(item);
				}
			});
		}
    }
	/**
	 * One letter as parsed by Gson; the field names are what Gson matches against the JSON keys.
	 */
	static class PsStatus implements Serializable {
		private String stitle;
		private String typename;
		private String dcreatedate;
		private String sorgname;
		private String scontent;
		private String sreply;
		private String dreplydate;
		public String getStitle() {return stitle;}
		public void setStitle(String stitle) {this.stitle = stitle;}
		public String getTypename() {return typename;}
		public void setTypename(String typename) {this.typename = typename;}
		public String getDcreatedate() {return dcreatedate;}
		public void setDcreatedate(String dcreatedate) {this.dcreatedate = dcreatedate;}
		public String getSorgname() {return sorgname;}
		public void setSorgname(String sorgname) {this.sorgname = sorgname;}
		public String getScontent() {return scontent;}
		public void setScontent(String scontent) {this.scontent = scontent;}
		public String getSreply() {return sreply;}
		public void setSreply(String sreply) {this.sreply = sreply;}
		public String getDreplydate() {return dreplydate;}
		public void setDreplydate(String dreplydate) {this.dreplydate = dreplydate;}
	}

	static class MailItemHolder {
        LinearLayout layout;
        TextView subjectText;
        TextView nameText;
        TextView dateText;
    }
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results act: a sent letter reloads page 1 with a loading dialog, and a
		// login from either login screen adopts the returned user number and reveals the filter
		// bar without reloading.
		if (resultCode == RESULT_OK) {
			if(requestCode == 20001){
				page = 1;
				isRefresh=true;
				showProgress=true;
				new MailListTask().execute(new String[]{page+"",userNo});
			}
			if(data != null){
				if(requestCode == 10001){//登录
					userNo = data.getExtras().getString("userno"); 
					loginFlag = "1";
					filterLayout.setVisibility(View.VISIBLE);
				}else if(requestCode == 10002){
					userNo = data.getExtras().getString("userno"); 
					loginFlag = "1";
					filterLayout.setVisibility(View.VISIBLE);
				}
			}
	    }
	}
}
