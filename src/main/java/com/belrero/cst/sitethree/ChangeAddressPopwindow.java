package com.belrero.cst.sitethree;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrero.cst.R;
import com.belrero.cst.wheelview.OnWheelChangedListener;
import com.belrero.cst.wheelview.OnWheelScrollListener;
import com.belrero.cst.wheelview.WheelView;
import com.belrero.cst.wheelview.adapter.TextWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAddressPopwindow extends PopupWindow implements
		View.OnClickListener {

	private View contentLayout;
	private TextView confirmButton, cancelButton;
	private WheelView provinceWheel, cityWheel, areaWheel;
	private View backgroundLayout;
	private Context context;

	 private JSONObject rootObject;
	 private Map<String, String[]> provinceCities = new HashMap<String,
	 String[]>();
	 private Map<String, String[]> cityAreas = new HashMap<String, String[]>();
	 private Map<String, String> areaCodes = new HashMap<String, String>();
	 private Map<String, String> extraMapN = new HashMap<String, String>();
	 private Map<String, String> extraMapO = new HashMap<String, String>();
	 private String[] provinceKeys;
	 private Map<String, String> provinceCodes = new HashMap<String,
	 String>();
	 private Map<String, String> cityCodes = new HashMap<String, String>();
	 private ArrayList<String> provinceList = new ArrayList<String>(),
	 cityList = new ArrayList<String>(), areaList = new ArrayList<String>();
	 private String jsonText, selectedProvince = "", selectedCity = "",
	 selectedArea = "";
	 private int selectedTextSize = 14, textSize = 12;
	 private ListWheelAdapter provinceAdapter, cityAdapter, areaAdapter;
	private AddressSelectedListener selectedListener;

	public ChangeAddressPopwindow(Context context, String jsonText) {
		super(context);

		this.context = context;
		this.jsonText = jsonText;

		View view = View.inflate(context, R.layout.edit_changeaddress_pop_layout, null);

		provinceWheel = (WheelView) view.findViewById(R.id.wv_address_province);
		cityWheel = (WheelView) view.findViewById(R.id.wv_address_city);
		areaWheel = (WheelView) view.findViewById(R.id.wv_address_area);
		backgroundLayout = view.findViewById(R.id.ly_myinfo_changeaddress);
		contentLayout = view.findViewById(R.id.ly_myinfo_changeaddress_child);
		confirmButton = (TextView) view.findViewById(R.id.btn_myinfo_sure);
		cancelButton = (TextView) view.findViewById(R.id.btn_myinfo_cancel);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));

		contentLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// 解析json地址数据
		parseJson();
		// 解析json到map集合中
		parseAddressData();
		// 加载省份级联
		loadProvinces();

		provinceAdapter = new ListWheelAdapter(context, provinceList,
				getProvinceIndex(selectedProvince), selectedTextSize,textSize);
		provinceWheel.setVisibleItems(5);
		provinceWheel.setViewAdapter(provinceAdapter);
		provinceWheel.setCurrentItem(getProvinceIndex(selectedProvince));

		// 加载市区级联
		updateCities(provinceCities.get(selectedProvince));
		cityAdapter = new ListWheelAdapter(context, cityList, getCityIndex(selectedCity),selectedTextSize,textSize);

		cityWheel.setVisibleItems(5);
		cityWheel.setViewAdapter(cityAdapter);
		cityWheel.setCurrentItem(getCityIndex(selectedCity));

		// 县城级联
		updateAreas(cityAreas.get(selectedCity));

		areaAdapter = new ListWheelAdapter(context, areaList, getAreaIndex(selectedArea),selectedTextSize,textSize);
		areaWheel.setVisibleItems(5);
		areaWheel.setViewAdapter(areaAdapter);
		areaWheel.setCurrentItem(getAreaIndex(selectedArea));

		
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedProvince = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(selectedProvince, provinceAdapter);
				String[] citys = provinceCities.get(selectedProvince);				
				updateCities(citys);
				cityAdapter = new ListWheelAdapter(context, cityList, 0,selectedTextSize,textSize);				
				cityWheel.setVisibleItems(5);
				cityWheel.setViewAdapter(cityAdapter);
				cityWheel.setCurrentItem(0);
				highlightSelected("0", cityAdapter);
				String[] areas = cityAreas.get(citys[0]);
				updateAreas(areas);
				areaAdapter = new ListWheelAdapter(context, areaList, 0,selectedTextSize,textSize);
				areaWheel.setVisibleItems(5);
				areaWheel.setViewAdapter(areaAdapter);
				areaWheel.setCurrentItem(0);
				highlightSelected("0", areaAdapter);
			}
		});
		
		provinceWheel.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				String item = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(item, provinceAdapter);
			}
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				 
			}
		});
		
		cityWheel.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedCity = (String) cityAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(selectedCity, cityAdapter);
				String[] areas = cityAreas.get(selectedCity);
				updateAreas(areas);
				areaAdapter = new ListWheelAdapter(context, areaList, 0,selectedTextSize,textSize);
				areaWheel.setVisibleItems(5);
				areaWheel.setViewAdapter(areaAdapter);
				areaWheel.setCurrentItem(0);
				highlightSelected("0", areaAdapter);
			}
		});
		
		cityWheel.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				String item = (String) cityAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(item, cityAdapter);
			}
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
		});
		
		areaWheel.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedArea = (String) areaAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(selectedArea, areaAdapter);
			}
		});
		
		areaWheel.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				String item = (String) areaAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(item, areaAdapter);
			}
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
		});

	}
	
	/****
	 * 根据点击高亮地区
	 * 
	 * @param selectedItem
	 *            地区名
	 * @param adapter
	 *            地区滚轮适配器
	 */
	public void highlightSelected(String selectedItem, ListWheelAdapter adapter) {
		ArrayList<View> arrayList = adapter.getItemViews();
		int len = arrayList.size();
		for (int i = 0; i < len; i++) {
			TextView tv = (TextView) arrayList.get(i);
			if (selectedItem.equals(tv.getText().toString())) {
				tv.setTextSize(selectedTextSize);
			} else {
				tv.setTextSize(textSize);
			}
		}

	}

	public void setOnAddressSelectedListener(AddressSelectedListener listener) {
		selectedListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == confirmButton) {

			if (null != selectedListener) {
				String code = "";
				String cityCode = "";
				String provinceCode = "";
				code = areaCodes.get(selectedProvince + selectedCity
						+ selectedArea);
				cityCode = cityCodes.get(selectedProvince + selectedCity);
				provinceCode = provinceCodes.get(selectedProvince);

				selectedListener.onAddressSelected(selectedProvince,
						selectedCity, selectedArea, provinceCode, cityCode,
						code);
			}
			dismiss();

		}else if (v == cancelButton) {
			dismiss();

		} else if (v == contentLayout) {
			return;

		} else {
			dismiss();

		}

	}

	/* ************************解析json数据********************************* */

	private void parseJson() {
		try {
			rootObject = new JSONObject(jsonText);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析省市县名称及编码
	 */
	private void parseAddressData() {
		try {
			JSONArray provinceArray = rootObject.getJSONArray("data");

			provinceKeys = new String[provinceArray.length()];
			for (int i = 0; i < provinceArray.length(); i++) {
				JSONObject provinceObj = provinceArray.getJSONObject(i);

				String provinceName = provinceObj.getString("name");
				String provinceCode = provinceObj.getString("code");

				provinceCodes.put(provinceName, provinceCode);

				provinceKeys[i] = provinceName;

				JSONArray cityArray;
				try {
					cityArray = provinceObj.getJSONArray("children");
				} catch (Exception e) {
					continue;
				}
				String[] cityNames = new String[cityArray.length()];
				for (int j = 0; j < cityArray.length(); j++) {
					JSONObject cityObj = cityArray.getJSONObject(j);

					String cityName = cityObj.getString("name");

					String cityCode = cityObj.getString("code");

					cityCodes.put(provinceName + cityName, cityCode);

					cityNames[j] = cityName;

					JSONArray areaArray;
					try {
						areaArray = cityObj.getJSONArray("children");
					} catch (Exception e) {
						continue;
					}
					String[] areaNames = new String[areaArray.length()];
					for (int k = 0; k < areaArray.length(); k++) {
						String areaName = areaArray.getJSONObject(k)
								.getString("name");
						String areaCode = areaArray.getJSONObject(k).getString(
								"code");

						areaCodes.put(provinceName + cityName + areaName,
								areaCode);

						areaNames[k] = areaName;
					}
					cityAreas.put(cityName, areaNames);

				}
				provinceCities.put(provinceName, cityNames);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rootObject = null;
	}

	/**
	 * 初始化省份列表
	 */
	public void loadProvinces() {
		int len = provinceKeys.length;
		for (int i = 0; i < len; i++) {
			provinceList.add(provinceKeys[i]);
		}
	}

	/**
	 * 加载市区级联
	 * 
	 * @param cities
	 *            市区名数组
	 */
	public void updateCities(String cities[]) {

		int len;
		if (null != cities) {

			cityList.clear();
			len = cities.length;
			for (int i = 0; i < len; i++) {
				cityList.add(cities[i]);
			}
		} else {
			String[] cityArr = provinceCities.get(provinceList.get(0));

			cityList.clear();

			len = cityArr.length;
			for (int i = 0; i < len; i++) {
				cityList.add(cityArr[i]);
			}

		}
		if (null != cityList && cityList.size() > 0
				&& !cityList.contains(selectedCity)) {
			selectedCity = cityList.get(0);
		}

	}

	/***
	 * 加载县城级联
	 * 
	 * @param areas
	 *            县城名数组
	 */
	public void updateAreas(String areas[]) {

		int len;
		if (null != areas) {

			areaList.clear();

			len = areas.length;
			for (int i = 0; i < len; i++) {
				areaList.add(areas[i]);
			}
		} else {
			String[] areaArr = cityAreas.get(cityList.get(0));

			areaList.clear();
			len = areaArr.length;
			for (int i = 0; i < len; i++) {
				areaList.add(areaArr[i]);
			}
		}
		if (null != areaList && areaList.size() > 0
				&& !areaList.contains(selectedArea)) {
			selectedArea = areaList.get(0);
		}

	}

	/**
	 * 设置之前选择的省市县
	 * 
	 * @param provinceName
	 * @param cityName
	 * @param areaName
	 */
	public void setSelectedAddress(String provinceName, String cityName,
			String areaName) {
		if (null != provinceName && provinceName.length() > 0) {
			selectedProvince = provinceName;
		}

		if (null != cityName && cityName.length() > 0) {
			selectedCity = cityName;
		}

		if (null != areaName && areaName.length() > 0) {
			selectedArea = areaName;
		}
	}

	/**
	 * 获取之前选择省份的选框，找不到时清空已选省份并返回默认位置
	 * 
	 * @param s
	 *            选择的省份
	 * @return index返回省份的初始值
	 */
	public int getProvinceIndex(String s) {
		int len = provinceList.size();
		for (int i = 0; i < len; i++) {
			if (s.equals(provinceList.get(i))) {
				return i;
			}
		}
		selectedProvince = "";
		return 18;
	}

	/**
	 * 获取之前选择城市的选框，找不到时清空已选城市并返回默认位置
	 * 
	 * @param s
	 *            选择城市
	 * @return index同上
	 */
	public int getCityIndex(String s) {
		int len = cityList.size();
		for (int i = 0; i < len; i++) {
			System.out.println(cityList.get(i));
			if (s.equals(cityList.get(i))) {
				return i;
			}
		}
		selectedCity = "";
		return 2;
	}

	/**
	 * 获取之前选择县城的初始选框，找不到时清空已选县城并返回默认位置
	 * 
	 * @param s
	 *            选择的县城名
	 * @return index
	 */
	public int getAreaIndex(String s) {
		int len = areaList.size();
		for (int i = 0; i < len; i++) {
			System.out.println(areaList.get(i));
			if (s.equals(areaList.get(i))) {
				return i;
			}
		}
		selectedArea = "";
		return 1;
	}

	/**
	 * 选好的地址回调接口
	 * 
	 */
	public interface AddressSelectedListener {
		public void onAddressSelected(String provinceName, String cityName,
				String areaName, String provinceCode, String cityCode,
				String areaCode);
	}

	/**
	 * 滚轮的字符串列表适配器
	 */
	private class ListWheelAdapter extends TextWheelAdapter {

		ArrayList<String> items;

		protected ListWheelAdapter(Context context, ArrayList<String> items,
				int current, int selectedTextSize, int textSize) {
			super(context, R.layout.item_birth_year, 0, current, selectedTextSize,textSize);
			this.items = items;

			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "" + items.get(index);
		}
	}

}
