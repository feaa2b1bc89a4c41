/*
 * Pager of car cards: the last position is always an add-car card, and each earlier position shows
 * the violation count, fine, points, update time and binding state for the car at that index. Taps
 * open the detail, identification, car info or login screens. Each instantiateItem first reloads
 * login data from SharedPreferences, and the click handlers read the userId and isLogin fields
 * when tapped, so they use the latest values. notifyDataSetChanged and getItemPosition cooperate
 * through pendingResets so the pager rebuilds its pages after the data changes.
 */
package com.belrero.cst.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.cst.CarInfoActivity;
import com.belrero.cst.IllegaCarAddActiviy;
import com.belrero.cst.IllegaIdentificationActivity;
import com.belrero.cst.IllegalCarInfoActivity2;
import com.belrero.cst.R;
import com.belrero.cst.UserLoginActivity;
import com.belrero.cst.bean.IllegalNewBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarNumPageAdapter extends PagerAdapter {

    Context context;
    List<IllegalNewBean.DataBean> cars;
    FragmentActivity activity;
    private SharedPreferences prefs;
    private String userInfoJson;
    private JSONObject userInfo;
    private String userId = "";
    private String isLogin = "";
    /**
     * The number of upcoming getItemPosition calls that should still answer POSITION_NONE.
     */
    private int pendingResets = 0;
    public CarNumPageAdapter(FragmentActivity activity, Context context, List<IllegalNewBean.DataBean> cars) {
        this.context = context;
        this.cars = cars;
        this.activity=activity;
        // Mode 0 is private mode; loadUserInfo reads the stored user JSON from this preferences
        // file.
        prefs = this.activity.getSharedPreferences(AppConstants.packageName, 0);
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // Arms one POSITION_NONE answer per current item (for example, 3 cars give 3) before the
        // pager queries positions during super.notifyDataSetChanged.
        pendingResets = getCount();
        super.notifyDataSetChanged();
    }

    // after a data change, report every page as gone so the pager rebuilds them
    @Override
    public int getItemPosition(Object object) {

        // The counter counts calls, not pages, so any surplus left when the pager holds fewer
        // pages carries over to later calls; once it reaches 0, the default POSITION_UNCHANGED
        // applies.
        if (pendingResets > 0) {
            pendingResets--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        loadUserInfo();
        View view;
        // The last element of cars is never drawn as a car because its position always gets the
        // add card; an empty list shows no pages, and a one-element list shows only the add card.
        if (cars.size() - 1 == position) {
            view = View.inflate(context, R.layout.add_car_item, null);
            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only "1" counts as logged in; otherwise the login screen opens and a toast
                    // is shown.
                    if (isLogin.equalsIgnoreCase("1")){
                        Bundle bundle = new Bundle();
                        bundle.putString("userId",userId);
                        ActivityUtil.startActivityWithExtras(activity, IllegaCarAddActiviy.class,bundle);
                    }else{
                        activity.startActivity(new Intent(activity,UserLoginActivity.class));
                        DialogUtil.showToast(context, "请您先登录用户才能使用！");
                    }

                }
            });

        } else {
            view = View.inflate(context, R.layout.car_show_item, null);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            TextView tv_car_num = (TextView) view.findViewById(R.id.tv_car_num);
            ImageView iv_isapprove = (ImageView) view.findViewById(R.id.iv_isapprove);
            ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            TextView tv_car_point = (TextView) view.findViewById(R.id.tv_car_point);
            TextView tv_Illegal_number = (TextView) view.findViewById(R.id.tv_Illegal_number);
            TextView tv_fine = (TextView) view.findViewById(R.id.tv_fine);
            TextView tv_points = (TextView) view.findViewById(R.id.tv_points);
            TextView tv_car_time = (TextView) view.findViewById(R.id.tv_car_time);
            TextView tv_car_yue = (TextView) view.findViewById(R.id.tv_car_yue);
            TextView tv_once_pay = (TextView) view.findViewById(R.id.tv_once_pay);

            final IllegalNewBean.DataBean dataBean = cars.get(position);
            // A fixed character is put in front of the stored plate.
            tv_car_num.setText("湘" + dataBean.getLicensePlate());
            tv_Illegal_number.setText(dataBean.getViolateNumber());
            tv_fine.setText(dataBean.getViolateFine());
            tv_points.setText(dataBean.getViolateScore());
            tv_car_time.setText("违章更新于：" + dataBean.getUpdateTime());
            tv_car_yue.setText(dataBean.getCarTip());
            // Bound cars ("1") show the approved icon and the score tip; unbound cars show the
            // other icon and empty point text, and tapping that icon opens identification.
            if (dataBean.getIsBind().equalsIgnoreCase("1")) {
                iv_isapprove.setImageResource(R.drawable.iv_yes_approve);
                tv_car_point.setText(dataBean.getScoreTip());

            } else {
                iv_isapprove.setImageResource(R.drawable.iv_no_approve);
                tv_car_point.setText("");
                iv_isapprove.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Sends the plate as "hphm" and getSyr as "name", along with userId and
                        // the car id.
                        String car_num = dataBean.getLicensePlate();
                        Log.d("kankan1", "onClick: " + car_num);
                        Intent intent = new Intent(activity, IllegaIdentificationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", userId);
                        bundle.putString("hphm", car_num);
                        bundle.putString("id", dataBean.getId());
                        bundle.putString("name", dataBean.getSyr());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });

            }
            tv_once_pay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the violation detail screen for this car.
                    openIllegalCarInfo(dataBean);

                }
            });
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String car_num = dataBean.getLicensePlate();
                    // Opens the car info screen with the id, binding state, userId and the plate
                    // as "hphm".
                    Intent intent = new Intent(activity, CarInfoActivity.class);
                    intent.putExtra("id", dataBean.getId());
                    intent.putExtra("isBind", dataBean.getIsBind());
                    intent.putExtra("userId", userId);
                    intent.putExtra("hphm", car_num);
                    activity.startActivity(intent);

                }
            });
            container.addView(view);
        }
        return view;
    }

    private void openIllegalCarInfo(IllegalNewBean.DataBean dataBean) {
        Intent intent = new Intent(context, IllegalCarInfoActivity2.class);
        intent.putExtra("licensePlate", dataBean.getLicensePlate());
        intent.putExtra("engineNumber", dataBean.getEngineNumber());
        intent.putExtra("licenseType", dataBean.getLicenseType());
        intent.putExtra("isBind", dataBean.getIsBind());
        intent.putExtra("updateTime", dataBean.getUpdateTime());
        intent.putExtra("violateNumber", dataBean.getViolateNumber());
        intent.putExtra("violateFine", dataBean.getViolateFine());
        intent.putExtra("violateScore", dataBean.getViolateScore());
        intent.putExtra("id", dataBean.getId());
        intent.putExtra("dealedCount", dataBean.getDealedCount());
        // The extras mirror the car's fields, with activityFlag fixed at "0"; NEW_TASK is needed
        // because context may not be an Activity.
        intent.putExtra("activityFlag", "0");
        intent.putExtra("syr", dataBean.getSyr());
        intent.putExtra("userId", userId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);



    }

    public void loadUserInfo(){
        userInfoJson = prefs.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ",userInfoJson);
        // Strings of two characters or fewer, such as "" or "{}", count as logged out and set
        // isLogin to "0" without touching userId.
        if(userInfoJson.length()>2){
            userInfo = null;
            try {
                userInfo = new JSONObject(userInfoJson);
                // getString throws when a key is missing, and the catch then leaves userId and
                // isLogin at their previous values; if userId was already read, only isLogin keeps
                // its old value.
                userId = userInfo.getString("userId");
                isLogin = userInfo.getString("isLogin");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            isLogin = "0";
            Log.i("isLogin ===== ",isLogin);
        }
    }
}
