/*
 * Shows a read-only list of shipment entries that the caller passes in as a serialized list under
 * the extra "sendDataBeanList". The adapter reads straight from that list. Each row shows the
 * entry's item and remark text, and a thumbnail loaded from the base image URL joined with the
 * entry's image path. Tapping the thumbnail opens a dialog with the same URL.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.SendDataBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.util.ImageCompressor;

import java.util.List;

public class ShowSendDataActivity extends BaseActivity {

	private ListView listView;

	/**
	 * Holds one row's child views so that findViewById runs once per inflated row, not on every
	 * bind.
	 */
	public class ViewHolder {
		public TextView tvItem;
		public TextView tvRemark;
		public ImageView ivSamplePic;
	}

	private PoliceApi sendHelper;
	private SendDataAdapter adapter;
	private List<SendDataBean> sendDataList;
	/**
	 * Copied from the static MainFingerActivity.imageUrl when this activity is constructed, so
	 * later changes to that static are not seen here.
	 */
	private String imageBaseUrl=MainFingerActivity.imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_show_send_data);
		// This is an unchecked cast, and getCount calls size() on the result, so the extra must be
		// present or the list throws on first layout.
		sendDataList = (List<SendDataBean>) getIntent().getSerializableExtra(
				"sendDataBeanList");
		initView();
	}

	private void initView() {
		setTitle("寄送清单");
		sendHelper = new PoliceApi(ShowSendDataActivity.this);
		adapter = new SendDataAdapter();
		listView = (ListView) findViewById(R.id.listview_send);
		listView.setAdapter(adapter);
	}

	public class SendDataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sendDataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed as an Integer, not the bean; the beans are reached only
			// through sendDataList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means a fresh row must be inflated; otherwise the recycled row's
			// holder is taken back from its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ShowSendDataActivity.this)
						.inflate(R.layout.item_send_list, parent, false);
				holder = new ViewHolder();
				holder.tvItem = (TextView) convertView
						.findViewById(R.id.tv_sitem);
				holder.tvRemark = (TextView) convertView
						.findViewById(R.id.tv_sremark);
				holder.ivSamplePic = (ImageView) convertView
						.findViewById(R.id.iv_sample_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String item = sendDataList.get(position).getSitem();
			String sremark = sendDataList.get(position).getSremark();
			String picUrl = sendDataList.get(position).getImgurl();
			holder.tvItem.setText(item);
			holder.tvRemark.setText(sremark);
			final String fullUrl=imageBaseUrl+picUrl;
			ImageCompressor compressor = ImageCompressor
					.getInstance(ShowSendDataActivity.this);
			compressor.displayImage(fullUrl, holder.ivSamplePic);
			// A new listener is set on every bind, so a recycled row opens the URL of the entry it
			// now shows.
			holder.ivSamplePic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonDialog dialog = new CommonDialog(
							ShowSendDataActivity.this, "");
					dialog.showImageDialog(fullUrl);
				}
			});
			return convertView;
		}

	}
}
