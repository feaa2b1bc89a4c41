/*
 * Shows one dish, fetched by the id from the "dishesId" extra. A background task calls FoodApi and
 * then fills the name, price, description and picture on the UI thread. The loading dialog covers
 * the fetch. On failure, a tip dialog shows either a timeout message or the server's "msg" field.
 */
package com.belrero.cst;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.api.FoodApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.model.Dishes;
import com.belrero.cst.util.ImageLoader2;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;
import com.belrero.util.StringUtil;

import org.json.JSONObject;

import java.lang.reflect.Type;

public class DishesDetailActivity extends BaseActivity {
	private Context context;
	
	private FoodApi dishesService;
	private String dishesId;
	private Dishes dishes;
	
	private TextView nameText,priceText,descriptionText;
	private ImageView picView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_dishes_detail);
		dishesId = getIntent().getStringExtra("dishesId");
		initViews();
		// The load runs off the UI thread. showResult dismisses the loading dialog on both the
		// success and error paths.
		new DishesLoadTask().execute("");
		// The dialog is shown right after the task starts. This is safe because onPostExecute is
		// posted to the UI thread and cannot run until onCreate returns.
		DialogUtil.showLoadingDialog(this, "正在加载");

	}

	private void initViews() {
		context = this;
		dishesService = new FoodApi(this);
		setTitle("菜品详情");
		nameText = (TextView) findViewById(R.id.tv_dishes_name);
		picView = (ImageView) findViewById(R.id.iv_dishes_pic);
		priceText = (TextView) findViewById(R.id.tv_dishes_price);
		descriptionText = (TextView) findViewById(R.id.tv_dishes_description);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	class DishesLoadTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... arg0) {
			return fetchDishes(arg0);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			showResult(result);
		}
		/**
		 * Runs on the UI thread and closes the loading dialog on both outcomes.
		 */
		protected void showResult(JSONObject result) {
			super.onPostExecute(result);

			if (JsonFieldUtil.isStatusOk(result)) {

				// TypeToken supplies the Gson target type for the parse.
				Type type = new TypeToken<Dishes>() {}.getType();
				dishes = (Dishes) GsonParser.fromJsonObjectData(result, type);
				nameText.setText(dishes.getName());
				priceText.setText(dishes.getPrice());
				descriptionText.setText(dishes.getDescription());
				// The picture is loaded only when a URL is present. The placeholder drawable is
				// used while loading and on error.
				if(!StringUtil.isEmpty(dishes.getUrl())){
					ImageLoader2.loadImage(DishesDetailActivity.this, picView, dishes.getUrl(),
							R.drawable.shop_detail_nopic, R.drawable.shop_detail_nopic,0,0);// 显示图片
				}

				DialogUtil.dismissLoadingDialog();

			} else {
				DialogUtil.dismissLoadingDialog();
				// A null result is reported as a connection timeout. Any other failure shows the
				// response's "msg" text.
				if (result == null) {
					DialogUtil.showTipDialog(DishesDetailActivity.this, "连接超时，请重试");
				}else {
					String msg = JsonFieldUtil.getStringOrEmpty(result, "msg");
					DialogUtil.showTipDialog(DishesDetailActivity.this, msg);
				}
				
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Runs on the background thread. It ignores its parameters and reads the dishesId field.
		 */
		protected JSONObject fetchDishes(String... params) {
			return dishesService.fetchDishDetail(dishesId);
		}
	}

	
}
