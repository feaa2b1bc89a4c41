/*
 * Lets the user edit one profile field: the "flag" extra picks which of four panels (name, sex,
 * favorites, birthday) is shown and how it is prefilled, and loadUserInfo reads the rest of the
 * stored profile from shared preferences. Taps on the sex and favorite rows update sexValue and
 * favorArray in place. The right title button copies the panel's value into its profile field and
 * starts SaveUserInfoTask, which sends all eight fields to CstApi. On a success status the task
 * writes the edited fields back to preferences, returns the changed value to the caller with
 * RESULT_OK and finishes. initViews runs before loadUserInfo because it sets prefs.
 */
package com.belrero.cst;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingActivity extends BaseActivity {
	private RelativeLayout sexLayout,favorContainer,birthdayLayout,nameLayout;
	private DatePicker birthdayPicker;
	private LinearLayout manLayout,womanLayout,favorLayout1,favorLayout2,favorLayout3,favorLayout4,favorLayout5,favorLayout6;
	private ImageView manIcon,womanIcon,favorIcon1,favorIcon2,favorIcon3,favorIcon4,favorIcon5,favorIcon6;
	private JSONObject userInfo;
	/**
	 * sexValue and birthdayValue hold what the panel shows; userName, sex, favor and birthday come
	 * from the stored profile and are the values actually sent, so onRightClick copies panel
	 * values into them before saving.
	 */
	private String userInfoData,isAuth,userId,userPhone,userPassword,userName,sexValue,sex,birthday,birthdayValue,favor,drivingTime;
	private int pageType;
	private SharedPreferences prefs;
	private CstApi userApi;
	/**
	 * Set to true just before a SaveUserInfoTask starts and back to false in handleResult, so
	 * repeated taps on save while a request is running only log instead of sending a second
	 * update.
	 */
	private boolean isSaving=false;
	private EditText nameEdit;
	/**
	 * Six objects, each with "name" and "pic" ("1" selected, "0" not); index i belongs to row
	 * llFavor(i+1) and icon ivFavor(i+1). It is built only when the favorites panel is opened.
	 */
	private JSONArray favorArray;
	/**
	 * Defaults to "0" so that, without extras, pageType stays 0 and the name panel is used.
	 */
	private String pageFlag="0";
	/**
	 * Sex rows set sexValue and show only the tapped row's icon; favorite rows flip their entry.
	 * The icon's current visibility decides the flip, so the icon and its "pic" value must stay in
	 * step.
	 */
	View.OnClickListener onItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.llMan) {
				sexValue="男"; 
				womanIcon.setVisibility(View.INVISIBLE);
				manIcon.setVisibility(View.VISIBLE);
			} else if (v.getId() == R.id.llWoman) {	
				sexValue="女"; 
				womanIcon.setVisibility(View.VISIBLE);
				manIcon.setVisibility(View.INVISIBLE);
			} else if (v.getId() == R.id.llFavor1) {	
				// Example: with ivFavor1 visible, a tap stores "0" in entry 0 and hides the icon;
				// the next tap stores "1" and shows it again.
				try {
					JSONObject object=(JSONObject) favorArray.get(0);
					if(favorIcon1.getVisibility()==View.VISIBLE){
						object.put("pic", "0");
						favorIcon1.setVisibility(View.INVISIBLE);
					}else{
						object.put("pic", "1");
						favorIcon1.setVisibility(View.VISIBLE);
					}		
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (v.getId() == R.id.llFavor2) {	
				try {
					JSONObject object=(JSONObject) favorArray.get(1);
					if(favorIcon2.getVisibility()==View.VISIBLE){
						object.put("pic", "0");
						favorIcon2.setVisibility(View.INVISIBLE);
					}else{
						object.put("pic", "1");
						favorIcon2.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
			} else if (v.getId() == R.id.llFavor3) {	
				try {
					JSONObject object=(JSONObject) favorArray.get(2);
					if(favorIcon3.getVisibility()==View.VISIBLE){
						object.put("pic", "0");
						favorIcon3.setVisibility(View.INVISIBLE);	
					}else{
						object.put("pic", "1");
						favorIcon3.setVisibility(View.VISIBLE);	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (v.getId() == R.id.llFavor4) {	
				try {
					JSONObject object=(JSONObject) favorArray.get(3);
					if(favorIcon4.getVisibility()==View.VISIBLE){
						object.put("pic", "0");
						favorIcon4.setVisibility(View.INVISIBLE);	
					}else{
						object.put("pic", "1");
						favorIcon4.setVisibility(View.VISIBLE);	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (v.getId() == R.id.llFavor5) {	
				try {
					JSONObject object=(JSONObject) favorArray.get(4);
					if(favorIcon5.getVisibility()==View.VISIBLE){
						object.put("pic", "0");
						favorIcon5.setVisibility(View.INVISIBLE);	
					}else{
						object.put("pic", "1");
						favorIcon5.setVisibility(View.VISIBLE);	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
			} else if (v.getId() == R.id.llFavor6) {	
				try {
					JSONObject object=(JSONObject) favorArray.get(5);
					if(favorIcon6.getVisibility()==View.VISIBLE){
						object.put("pic", "0");
						favorIcon6.setVisibility(View.INVISIBLE);	
					}else{
						object.put("pic", "1");
						favorIcon6.setVisibility(View.VISIBLE);	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_usersetting);

		initViews();
		loadUserInfo();

	}
	private void initViews() {
		// The right button's clicks arrive in onRightClick, which does the save.
		setRightBtn("保存", R.color.transparent,55,35);
		Bundle pageData=getIntent().getExtras();
		if (pageData != null){
			pageFlag=pageData.getString("flag");
		}
		userApi=new CstApi(this);
		prefs = getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);
		nameLayout=(RelativeLayout) findViewById(R.id.rlName);
		nameEdit=(EditText) findViewById(R.id.etName);
		sexLayout=(RelativeLayout) findViewById(R.id.rlSex);
		manLayout=(LinearLayout) findViewById(R.id.llMan);
		womanLayout=(LinearLayout) findViewById(R.id.llWoman);
		manIcon=(ImageView) findViewById(R.id.ivMan);
		womanIcon=(ImageView) findViewById(R.id.ivWoman);
		favorContainer=(RelativeLayout) findViewById(R.id.rlFavor);
		favorLayout1=(LinearLayout) findViewById(R.id.llFavor1);
		favorLayout2=(LinearLayout) findViewById(R.id.llFavor2);
		favorLayout3=(LinearLayout) findViewById(R.id.llFavor3);
		favorLayout4=(LinearLayout) findViewById(R.id.llFavor4);
		favorLayout5=(LinearLayout) findViewById(R.id.llFavor5);
		favorLayout6=(LinearLayout) findViewById(R.id.llFavor6);
		favorIcon1=(ImageView) findViewById(R.id.ivFavor1);
		favorIcon2=(ImageView) findViewById(R.id.ivFavor2);
		favorIcon3=(ImageView) findViewById(R.id.ivFavor3);
		favorIcon4=(ImageView) findViewById(R.id.ivFavor4);
		favorIcon5=(ImageView) findViewById(R.id.ivFavor5);
		favorIcon6=(ImageView) findViewById(R.id.ivFavor6);
		birthdayLayout=(RelativeLayout) findViewById(R.id.rlBirthday);
		birthdayPicker=(DatePicker) findViewById(R.id.datePicker);
		// Flag values 0 to 3 select a panel in the switch below; any other number matches no case
		// and leaves the panels as the layout defines them.
		if (pageFlag != null){
			pageType = Integer.parseInt(pageFlag);
		}
		switch (pageType) {
		case 0://修改昵称
			setTitle("昵称");
			nameEdit.setText(pageData.getString("name"));
			nameLayout.setVisibility(View.VISIBLE);
			favorContainer.setVisibility(View.INVISIBLE);
			sexLayout.setVisibility(View.INVISIBLE);
			birthdayLayout.setVisibility(View.INVISIBLE);
			break;
		case 1://性别
			setTitle("性别");
			sexValue=pageData.getString("sex");
			// Any value other than the first sex label selects the second icon.
			if(sexValue.equalsIgnoreCase("男")){
				manIcon.setVisibility(View.VISIBLE);
				womanIcon.setVisibility(View.INVISIBLE);
			}else{
				womanIcon.setVisibility(View.VISIBLE);
				manIcon.setVisibility(View.INVISIBLE);
			}
			nameLayout.setVisibility(View.INVISIBLE);
			favorContainer.setVisibility(View.INVISIBLE);
			sexLayout.setVisibility(View.VISIBLE);
			birthdayLayout.setVisibility(View.INVISIBLE);
			break;
		case 2://爱好
			setTitle("爱好");
			// The favorites arrive as one comma-separated string of labels.
			String favorTemp=pageData.getString("favor");
			try {
 				// Builds the six entries, all unselected, in the same fixed order as the rows and
 				// icons.
 				JSONObject favorJson1=new JSONObject();
				favorJson1.put("pic", "0");
				favorJson1.put("name", "音乐");
				JSONObject favorJson2=new JSONObject();
				favorJson2.put("pic", "0");
				favorJson2.put("name", "电影");
				JSONObject favorJson3=new JSONObject();
				favorJson3.put("pic", "0");
				favorJson3.put("name", "运动");
				JSONObject favorJson4=new JSONObject();
				favorJson4.put("pic", "0");
				favorJson4.put("name", "阅读");
				JSONObject favorJson5=new JSONObject();
				favorJson5.put("pic", "0");
				favorJson5.put("name", "旅行");
				JSONObject favorJson6=new JSONObject();
				favorJson6.put("pic", "0");
				favorJson6.put("name", "交友");
				favorArray=new JSONArray();
				favorArray.put(0, favorJson1);
				favorArray.put(1, favorJson2);
				favorArray.put(2, favorJson3);
				favorArray.put(3, favorJson4);
				favorArray.put(4, favorJson5);
				favorArray.put(5, favorJson6);
				/**
				 * string转为array
				 */
				if(favorTemp.length()>1){
					String favorTempArray[]=favorTemp.split(",");
					for(int i=0;i<favorTempArray.length;i++){
						if(favorTempArray[i].equalsIgnoreCase("音乐")){
							favorJson1.put("pic", "1");
						}
						if(favorTempArray[i].equalsIgnoreCase("电影")){
							favorJson2.put("pic", "1");
						}
						if(favorTempArray[i].equalsIgnoreCase("运动")){
							favorJson3.put("pic", "1");
						}
						if(favorTempArray[i].equalsIgnoreCase("阅读")){
							favorJson4.put("pic", "1");
						}
						if(favorTempArray[i].equalsIgnoreCase("旅行")){
							favorJson5.put("pic", "1");
						}
						if(favorTempArray[i].equalsIgnoreCase("交友")){
							favorJson6.put("pic", "1");
						}
					}
					// Shows or hides each icon from its entry's "pic", so the icons start in step
					// with favorArray.
					for (int j=0;j<favorArray.length();j++){
						switch(j){
						case 0:
							if ( ((JSONObject)favorArray.get(j)).getString("pic").equalsIgnoreCase("1")){
								favorIcon1.setVisibility(View.VISIBLE);
							}else{
								favorIcon1.setVisibility(View.INVISIBLE);
							}
							break;
						case 1:
							if ( ((JSONObject)favorArray.get(j)).getString("pic").equalsIgnoreCase("1")){
								favorIcon2.setVisibility(View.VISIBLE);
							}else{
								favorIcon2.setVisibility(View.INVISIBLE);
							}
							break;
						case 2:
							if ( ((JSONObject)favorArray.get(j)).getString("pic").equalsIgnoreCase("1")){
								favorIcon3.setVisibility(View.VISIBLE);
							}else{
								favorIcon3.setVisibility(View.INVISIBLE);
							}
							break;
						case 3:
							if ( ((JSONObject)favorArray.get(j)).getString("pic").equalsIgnoreCase("1")){
								favorIcon4.setVisibility(View.VISIBLE);
							}else{
								favorIcon4.setVisibility(View.INVISIBLE);
							}
							break;
						case 4:
							if ( ((JSONObject)favorArray.get(j)).getString("pic").equalsIgnoreCase("1")){
								favorIcon5.setVisibility(View.VISIBLE);
							}else{
								favorIcon5.setVisibility(View.INVISIBLE);
							}
							break;
						case 5:
							if ( ((JSONObject)favorArray.get(j)).getString("pic").equalsIgnoreCase("1")){
								favorIcon6.setVisibility(View.VISIBLE);
							}else{
								favorIcon6.setVisibility(View.INVISIBLE);
							}
							break;
						 
						}
					}
				}else{
					favorIcon1.setVisibility(View.INVISIBLE);
					favorIcon2.setVisibility(View.INVISIBLE);
					favorIcon3.setVisibility(View.INVISIBLE);
					favorIcon4.setVisibility(View.INVISIBLE);
					favorIcon5.setVisibility(View.INVISIBLE);
					favorIcon6.setVisibility(View.INVISIBLE);
					Log.i("favorArray========", favorArray.toString());
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			nameLayout.setVisibility(View.INVISIBLE);
			sexLayout.setVisibility(View.INVISIBLE);
			birthdayLayout.setVisibility(View.INVISIBLE);
			favorContainer.setVisibility(View.VISIBLE);
			break;
		case 3://生日		
			setTitle("生日");
			birthdayValue=pageData.getString("birthday");
			
			Log.e("thisBirthday===",String.valueOf(birthdayValue));
			// A missing value or one shorter than eight characters falls back to a default date;
			// the value is expected as year-month-day.
			if(birthdayValue==null || birthdayValue.length()<8){
				birthdayValue="1980-1-1";
			}
			String[] birtday=birthdayValue.split("-");
			int year= Integer.parseInt(birtday[0]);
			int month= Integer.parseInt(birtday[1]);
			int dayofmonth= Integer.parseInt(birtday[2]);
			// DatePicker months are zero-based, so "1990-5-20" becomes updateDate(1990, 4, 20).
			birthdayPicker.updateDate(year,month-1,dayofmonth);
			birthdayLayout.setVisibility(View.VISIBLE);
			favorContainer.setVisibility(View.INVISIBLE);
			nameLayout.setVisibility(View.INVISIBLE);
			sexLayout.setVisibility(View.INVISIBLE);

			break;
		}
	
		// The listener is attached to every row whatever pageType is.
		manLayout.setOnClickListener(onItemClickListener);
		womanLayout.setOnClickListener(onItemClickListener);
		favorLayout1.setOnClickListener(onItemClickListener);
		favorLayout2.setOnClickListener(onItemClickListener);
		favorLayout3.setOnClickListener(onItemClickListener);
		favorLayout4.setOnClickListener(onItemClickListener);
		favorLayout5.setOnClickListener(onItemClickListener);
		favorLayout6.setOnClickListener(onItemClickListener);
		
	}
	/**
	 * Reads the profile JSON stored under "cst_userInfoData"; strings of two characters or fewer
	 * (empty or "{}") are skipped and all fields stay null. The keys are read in order, so a
	 * missing key throws and leaves it and every later field unset.
	 */
	public void loadUserInfo(){
		userInfoData=prefs.getString("cst_userInfoData", "");
		if(userInfoData.length()>2){
			userInfo=null;
			try {
				userInfo=new JSONObject(userInfoData);
				userId=userInfo.getString("userId");
				userName=userInfo.getString("userName");
				sex=userInfo.getString("sex");
				favor=userInfo.getString("favor");
				birthday=userInfo.getString("birthday");
				drivingTime=userInfo.getString("drivingTime");
				isAuth=userInfo.getString("isAuth");
				userPhone=userInfo.getString("userPhone");
				userPassword=userInfo.getString("userPassword");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Shows a loading dialog, sends the update off the UI thread, then handles the response on the
	 * UI thread through handleResult.
	 */
	class SaveUserInfoTask extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(UserSettingActivity.this, "正在保存...");
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			return doRequest(params);
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			handleResult(result);
		}
		protected JSONObject doRequest(String... params) {
				// Parameter order is userId, userName, sex, favor, birthday, userPassword,
				// userPhone, drivingTime, the same order every execute call in onRightClick uses.
				return userApi.updateUserInfo(params[0],params[1],params[2],params[3],params[4],params[5],params[6],params[7]);
		}

		protected void handleResult(JSONObject jsData) {
			super.onPostExecute(jsData);
			Log.i("ChangeUserInfo=========", jsData+"");
			// The guard is reset and the dialog closed before the status is checked, so a failed
			// save can be retried.
			isSaving=false;
			DialogUtil.dismissLoadingDialog();
			if(JsonFieldUtil.isStatusOk(jsData)){
				try {
					// Only the four editable fields are written back, into the userInfo object
					// parsed by loadUserInfo, and then the whole object is stored again under the
					// same key.
					userInfo.put("userName",userName);
					userInfo.put("sex",sex );
					userInfo.put("favor",favor);
					userInfo.put("birthday",birthday);
					userInfoData=userInfo.toString();
					SharedPreferences.Editor editor = prefs.edit();	
					editor.putString("cst_userInfoData",userInfoData);
					editor.commit();
					Intent pendIntent = new Intent();
					Bundle pendData=new Bundle();
					// The result carries "pageFlag" plus the one changed value under a key that
					// depends on the page, for example "sexChange" for pageType 1.
					if (pageType== 0){
						pendData.putString("pageFlag", "0");
						pendData.putString("userNameChange", userName);
					}else if (pageType == 1){
						pendData.putString("pageFlag", "1");
						pendData.putString("sexChange", sex);
					}else if (pageType == 2){
						pendData.putString("pageFlag", "2");
						pendData.putString("favorChange", favor);
					}else if (pageType == 3){
						pendData.putString("pageFlag", "3");
						pendData.putString("birthdayChange", birthday);
					}
					pendIntent.putExtras(pendData);
					setResult(RESULT_OK,pendIntent);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				showShortToast("修改成功");
			}else{
				// On failure the server's "msg" field is shown and the screen stays open.
				showShortToast(JsonFieldUtil.getStringOrEmpty(jsData, "msg"));
			}
		}
	}
	@Override
	protected void onRightClick(View v) {
		switch (pageType) {
		case 0://修改昵称
			userName=nameEdit.getText().toString();
			if(isSaving){
				Log.i("isTask=========", "true");
			}else{
				isSaving=true;
				new SaveUserInfoTask().execute(userId,userName,sex,favor,birthday,userPassword,userPhone,drivingTime);
			}
			break;
		case 1://性别
			sex=sexValue;
			if(isSaving){
				Log.i("isTask=========", "true");
			}else{
				isSaving=true;
				new SaveUserInfoTask().execute(userId,userName,sex,favor,birthday,userPassword,userPhone,drivingTime);
			}
			break;
		case 2://爱好
			try {
				String thisFavor="";
				// Joins the selected names: entries 0 to 4 each add "name,", entry 5 adds its name
				// without a comma, and otherwise the trailing comma is cut off. Example: entries 0
				// and 2 give "A,C," and then "A,C"; entries 1 and 5 give "B,F"; none gives "".
				for(int i=0;i<favorArray.length()-1;i++){
					JSONObject object=(JSONObject) favorArray.get(i);
					if(object.getString("pic").equalsIgnoreCase("1")){
						thisFavor=thisFavor+object.get("name")+",";
					}
				}
				JSONObject object=(JSONObject) favorArray.get(5);
				if(object.getString("pic").equalsIgnoreCase("1")){
					thisFavor=thisFavor+object.get("name");
				}else{
					if(thisFavor.length()>1){
						thisFavor=thisFavor.substring(0, thisFavor.length()-1);
					}
				}
				Log.e("thisFavor ==", thisFavor);
				favor=thisFavor;
				if(isSaving){
					Log.i("isTask=========", "true");
				}else{
					isSaving=true;
					new SaveUserInfoTask().execute(userId,userName,sex,favor,birthday,userPassword,userPhone,drivingTime);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3://生日
			// The month goes back to one-based, so a picker showing 2000, month 0, day 9 gives
			// "2000-1-9", the format initViews parses.
			int thisMonth=birthdayPicker.getMonth()+1;
			birthday=birthdayPicker.getYear()+"-"+thisMonth+"-"+birthdayPicker.getDayOfMonth();
			if(isSaving){
				Log.i("isTask=========", "true");
			}else{
				isSaving=true;
				new SaveUserInfoTask().execute(userId,userName,sex,favor,birthday,userPassword,userPhone,drivingTime);
			}
			break;
		}
	}
}
