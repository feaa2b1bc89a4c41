/*
 * Shows the user's registered vehicles with their violation totals, in either a view mode or an
 * edit mode. In mode "0", tapping a row opens the vehicle's violation details. In mode "1", a
 * delete button appears; after confirmation, DeleteCarTask calls the car API with the user id and
 * the plate's last five characters. A successful delete makes FetchCarListTask reload the user's
 * cars, replace the list and redraw, while network or server failures become toasts. Listeners
 * read the mode and user id set through updateList at press time, so these must be set before a
 * delete is possible.
 */
package com.belrero.cst.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.IllegalCarInfoActivity2;
import com.belrero.cst.R;
import com.belrero.cst.api.CarApi;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.model.IllegaCar;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class IllegalCarAdapter extends BaseAdapter {

    /**
     * Public, and replaced wholesale by FetchCarListTask after a delete, so anyone still holding
     * the old list will not see the refresh.
     */
    public List<IllegaCar> cars;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Set to "0" (view mode) by the constructor.
     */
    private String mode = "";
    private CarApi carService;
    /**
     * Empty until updateList supplies it; both the delete and the reload requests send this value.
     */
    private String userId = "";

    public IllegalCarAdapter(Context context, List<IllegaCar> cars) {
        this.cars = cars;
        inflater = LayoutInflater.from(context);
        this.context = context;
        mode = "0";
        carService = new CarApi(context);
    }

    /**
     * A new mode applies to listeners already attached as well, because they read the field on
     * each click.
     */
    public void updateList(List<IllegaCar> cars, String mode, String userId) {
        this.cars = cars;
        this.mode = mode;
        this.userId = userId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Object getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final IllegaCar car = cars.get(position);
        CarViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_illega_car, null);
            holder = new CarViewHolder();
            holder.tvCarNum = (TextView) convertView.findViewById(R.id.tvCarNum);
            holder.ivIsCertified = (ImageView) convertView.findViewById(R.id.ivIsCertified);
            holder.tvCertified = (TextView) convertView.findViewById(R.id.tvCertified);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvIllegaNum = (TextView) convertView.findViewById(R.id.tvIllegaNum);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
            holder.tvPoint = (TextView) convertView.findViewById(R.id.tvPoint);
            holder.ll2 = (RelativeLayout) convertView.findViewById(R.id.ll2);
            holder.ll2_flDelete = (FrameLayout) convertView.findViewById(R.id.ll2_flDelete);
            convertView.setTag(holder);
        } else {
            holder = (CarViewHolder) convertView.getTag();
        }

        bindView(holder, car, position);
        return convertView;
    }


    static class CarViewHolder {
        TextView tvCarNum;
        ImageView ivIsCertified;
        TextView tvCertified;
        TextView tvTime;
        TextView tvIllegaNum;
        TextView tvMoney;
        TextView tvPoint;
        RelativeLayout ll2;
        FrameLayout ll2_flDelete;
    }

    /**
     * Passes the car's fields plus activityFlag "0" to the detail screen. FLAG_ACTIVITY_NEW_TASK
     * lets startActivity succeed when the context is not an Activity.
     */
    private void openDetail(IllegaCar car) {
        Intent newintent = new Intent(context, IllegalCarInfoActivity2.class);
        newintent.putExtra("licensePlate", car.getLicensePlate());
        newintent.putExtra("engineNumber", car.getEngineNumber());
        newintent.putExtra("licenseType", car.getLicenseType());
        newintent.putExtra("isBind", car.getIsBind());
        newintent.putExtra("updateTime", car.getUpdateTime());
        newintent.putExtra("violateNumber", car.getViolateNumber());
        newintent.putExtra("violateFine", car.getViolateFine());
        newintent.putExtra("violateScore", car.getViolateScore());
        newintent.putExtra("id", car.getId());
        newintent.putExtra("activityFlag", "0");
        newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newintent);
    }

    private void bindView(final CarViewHolder mHolder, final IllegaCar car, int position) {
        // Both visibility branches run on every bind so recycled rows follow the current mode.
        if (mode.equalsIgnoreCase("1")) {
            mHolder.ll2_flDelete.setVisibility(View.VISIBLE);
        } else {
            mHolder.ll2_flDelete.setVisibility(View.GONE);
        }
        // Prepends a fixed one-character prefix to the stored plate.
        mHolder.tvCarNum.setText("湘" + car.getLicensePlate());
        // isBind "1" shows the certified icon and text; any other value shows the uncertified
        // ones.
        if (car.getIsBind().equalsIgnoreCase("1")) {
            mHolder.ivIsCertified.setImageResource(R.drawable.frame_illega_item_yes);
            mHolder.tvCertified.setText("已认证");
        } else {
            mHolder.ivIsCertified.setImageResource(R.drawable.frame_illega_item_no);
            mHolder.tvCertified.setText("未认证");
        }
        mHolder.tvTime.setText(car.getUpdateTime());
        mHolder.tvIllegaNum.setText(car.getViolateNumber());
        mHolder.tvMoney.setText(car.getViolateFine());
        mHolder.tvPoint.setText(car.getViolateScore());
        mHolder.ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row taps do nothing in edit mode, so pressing near the delete button does not
                // also open details.
                if (mode.equalsIgnoreCase("0")) {
                    openDetail(car);
                    Log.d("luhan", "map: " + car.toString());
                }
            }
        });
        mHolder.ll2_flDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the last five characters, for example "AB12345" gives "12345"; the delete
                // request identifies the car by this shortened plate.
                final String plate = car.getLicensePlate().substring(car.getLicensePlate().length() - 5, car.getLicensePlate().length());
                final CommonDialog dialog = new CommonDialog(context, "确定删除?");
                // The confirm action dismisses the dialog first, then starts the delete off the
                // main thread.
                dialog.showTwoButtonDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.getDialog().dismiss();
                        DeleteCarTask deleteCarTask = new DeleteCarTask();
                        deleteCarTask.execute(new String[]{userId, plate});
                    }
                });
            }
        });
    }

    /**
     * Reloads the list for params[0], the user id. doInBackground runs off the UI thread and
     * onPostExecute runs on it, so the list swap and the notify happen on the UI thread.
     */
    class FetchCarListTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return requestCars(params);
        }

        protected JSONObject requestCars(String... params) {
            return carService.fetchCarList(params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            showCarList(result);
        }

        protected void showCarList(JSONObject json) {
            super.onPostExecute(json);
            Log.e("fetchCarList===", String.valueOf(json));
            // On success, Gson parses the response into a Vector of IllegaCar that replaces the
            // list. A null result means no response and shows a timeout toast; any other failure
            // shows the server's "msg" text.
            if (JsonFieldUtil.isStatusOk(json)) {
                Type type = new TypeToken<Vector<IllegaCar>>() {
                }.getType();
                cars = (List<IllegaCar>) GsonParser.fromJsonObjectData(json, type);
                notifyDataSetChanged();
            } else if (json == null) {
                DialogUtil.showToast(context, "连接超时，请重试");
            } else {
                DialogUtil.showToast(context, JsonFieldUtil.getStringOrEmpty(json, "msg"));
            }
        }
    }

    /**
     * Expects params[0] as the user id and params[1] as the shortened plate, matching the order of
     * deleteCar's arguments.
     */
    class DeleteCarTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return requestDelete(params);
        }

        protected JSONObject requestDelete(String... params) {
            return carService.deleteCar(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            showDeleteResult(result);
        }

        protected void showDeleteResult(JSONObject json) {
            super.onPostExecute(json);
            Log.e("deleteCar===", String.valueOf(json));
            // Success chains a fresh FetchCarListTask instead of removing the row locally, so the
            // list reflects the server's state.
            if (JsonFieldUtil.isStatusOk(json)) {
                FetchCarListTask task = new FetchCarListTask();
                task.execute(new String[]{userId});
            } else if (json == null) {
                DialogUtil.showToast(context, "连接超时，请重试");
            } else {
                DialogUtil.showToast(context, JsonFieldUtil.getStringOrEmpty(json, "msg"));
            }
        }
    }
}
