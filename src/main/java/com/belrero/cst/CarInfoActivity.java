/*
 * Shows the details of one vehicle, plus its driver's details when the vehicle is bound, and lets
 * the user delete it. onCreate binds the views and reads the id, isBind, userId and hphm extras.
 * It then posts a signed fetchCarDetail request whose callback fills the text views. The right
 * button opens a confirm dialog whose positive action posts a signed deleteCar request with userId
 * and hphm. On success it sets an application refresh flag and closes the screen. Each request
 * adds a sign parameter computed from the already-built params, so every other param must be in
 * place before signing.
 */
package com.belrero.cst;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.bean.CarDeleBean;
import com.belrero.cst.bean.CarInfoBeans;
import com.belrero.cst.bean.ErrorResultBean;
import com.belrero.cst.common.BaseActivityCopy;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.util.ParamsBuilder;
import com.belrero.cst.util.StringUtil;
import com.belrero.util.DialogUtil;

import okhttp3.Call;
import okhttp3.Response;

public class CarInfoActivity extends BaseActivityCopy {
    @BindView(R.id.tv_car_type)
    TextView tvCarType;
    @BindView(R.id.tv_car_num)
    TextView tvCarNum;
    @BindView(R.id.tv_car_fa)
    TextView tvCarFa;
    @BindView(R.id.tv_car_shibie)
    TextView tvCarShibie;
    @BindView(R.id.tv_ns)
    TextView tvNs;
    @BindView(R.id.tv_car_time)
    TextView tvCarTime;
    @BindView(R.id.ll_car)
    LinearLayout llCar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_drivernum)
    TextView tvDrivernum;
    @BindView(R.id.tv_da_num)
    TextView tvDaNum;
    @BindView(R.id.tv_exchange_num)
    TextView tvExchangeNum;
    @BindView(R.id.tv_scr)
    TextView tvScr;
    @BindView(R.id.tv_time_driver)
    TextView tvTimeDriver;
    @BindView(R.id.ll_driver)
    LinearLayout llDriver;
    /**
     * typeNames and typeCodes pair by index: a licenseType of "52" matches index 2 and shows
     * typeNames[2]. A code not found in typeCodes leaves tvCarType unchanged.
     */
    private String[] typeNames = {"小型汽车", "大型汽车", "小型新能源汽车", "大型新能源汽车"};
    private String[] typeCodes = {"02", "01", "52", "51"};
    /**
     * "1" shows the driver section and driver data; any other value, or a missing extra, hides it.
     */
    private String isBind;
    private String userId;
    private String plateNumber;
    private HttpParams params;
    private String carId;
    private HttpParams deleteParams;
    Integer index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutById(R.layout.activity_carinfo);
        ButterKnife.bind(this);
        setTitleText("车辆详情");
        setRightButton("", R.drawable.iv_de_carnum);
        // The loading dialog is dismissed on a successful parse and again in onAfter or onError.
        DialogUtil.showLoadingDialog(this, "加载中...");
        Intent intent = getIntent();
        carId = intent.getStringExtra("id");
        isBind = intent.getStringExtra("isBind");
        userId = intent.getStringExtra("userId");
        plateNumber = intent.getStringExtra("hphm");
        // Visibility is set before the request, so the driver block is shown or hidden even if the
        // request fails.
        if ("1".equals(isBind)) {
            llDriver.setVisibility(View.VISIBLE);
        } else {
            llDriver.setVisibility(View.GONE);
        }
        // ParamsBuilder supplies the base params and id is added to them. The sign is computed
        // from params after that, so it is derived from a set that already includes id.
        params = new ParamsBuilder().build();
        params.put("id", carId, new boolean[0]);
        OkGo.post(ApiClient.GetStaticMethodURLByFunCode("home/fetchCarDetail"))
                .cacheMode(CacheMode.NO_CACHE) // 缓存模式
                .params(params)
                .params("sign", StringUtil.signWithKeyPrefix(params), new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        CarInfoBeans carInfoBeans = JsonParser.fromJson(s, CarInfoBeans.class);
                        // Views are filled only when status is OK. Otherwise the body is parsed
                        // again as ErrorResultBean and its msg is shown as a toast; if that parse
                        // also yields null, nothing is shown.
                        if (carInfoBeans != null && carInfoBeans.getStatus().equals("OK")) {
                            String licenseType = carInfoBeans.getData().getCarInfo().getLicenseType();
                            for (int i = 0; i < typeCodes.length; i++) {
                                if (licenseType.equals(typeCodes[i])) {
                                    tvCarType.setText(typeNames[i]);
                                }
                            }
                            String licensePlate = carInfoBeans.getData().getCarInfo().getLicensePlate();
                            // A fixed prefix character is placed before the plate the server
                            // returns.
                            tvCarNum.setText("湘" + licensePlate);
                            tvCarFa.setText(carInfoBeans.getData().getCarInfo().getEngineNumber());
                            tvCarShibie.setText(carInfoBeans.getData().getCarInfo().getClsbdh());
                            tvNs.setText(carInfoBeans.getData().getCarInfo().getYxqz());
                            tvCarTime.setText("更新于：" + carInfoBeans.getData().getCarInfo().getUpdateTime());
                            // Driver fields are filled only when isBind is "1", matching the
                            // visibility chosen in onCreate.
                            if ("1".equals(isBind)) {
                                tvName.setText(carInfoBeans.getData().getDriverInfo().getQueryName());
                                tvDrivernum.setText(carInfoBeans.getData().getDriverInfo().getQueryID());
                                tvDaNum.setText(carInfoBeans.getData().getDriverInfo().getFileNumber());
                                tvExchangeNum.setText(carInfoBeans.getData().getDriverInfo().getEffectiveData());
                                tvScr.setText(carInfoBeans.getData().getDriverInfo().getKeepScore() + "分");
                                tvTimeDriver.setText("更新于：" + carInfoBeans.getData().getDriverInfo().getUpdateTime());
                            }
                            DialogUtil.dismissLoadingDialog();
                        } else {
                            ErrorResultBean errerBean = JsonParser.fromJson(s, ErrorResultBean.class);
                            if (errerBean != null) {
                                DialogUtil.showToast(CarInfoActivity.this, errerBean.getMsg());
                            }
                        }

                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        // A cached body takes the same path as a network one, with a null
                        // Response.
                        onSuccess(s, call, null);
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        DialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogUtil.dismissLoadingDialog();
                    }
                });
    }

    /**
     * Deletion needs confirmation. The request runs only from the dialog's confirm button, which
     * dismisses the dialog first.
     */
    @Override
    protected void onRightClick(View v) {
        final CommonDialog dialog = new CommonDialog(this, "确认删除车辆？");
        dialog.showTwoButtonDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.getDialog().dismiss();
                ParamsBuilder paramsBuilder = new ParamsBuilder();
                deleteParams = paramsBuilder.build();
                // The delete is keyed by userId and the plate number from the intent extras, not
                // by carId.
                deleteParams.put("userId", userId, new boolean[0]);
                deleteParams.put("hphm", plateNumber, new boolean[0]);
                OkGo.post(ApiClient.GetStaticMethodURLByFunCode("home/deleteCar"))
                        .cacheMode(CacheMode.NO_CACHE) // 缓存模式
                        .params(deleteParams)
                        .params("sign", StringUtil.signWithKeyPrefix(deleteParams), new boolean[0])
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                CarDeleBean carDeleBean = JsonParser.fromJson(s, CarDeleBean.class);
                                if (carDeleBean != null && carDeleBean.getStatus().equals("OK")) {

                                    DialogUtil.showToast(CarInfoActivity.this, "删除成功");
                                    // Set before finish, so any code that reads this
                                    // application-wide flag afterwards sees the deletion.
                                    CSCXYApplication.violationsNeedRefresh = true;
                                    finish();
                                    DialogUtil.dismissLoadingDialog();
                                } else {
                                    ErrorResultBean errerBean = JsonParser.fromJson(s, ErrorResultBean.class);
                                    if (errerBean != null) {
                                        DialogUtil.showToast(CarInfoActivity.this, errerBean.getMsg());
                                    }
                                }

                            }

                            @Override
                            public void onCacheSuccess(String s, Call call) {
                                onSuccess(s, call, null);
                            }

                            @Override
                            public void onAfter(String s, Exception e) {
                                // dismissLoadingDialog runs once the request ends, whether it
                                // succeeded or failed.
                                super.onAfter(s, e);
                                DialogUtil.dismissLoadingDialog();
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                DialogUtil.dismissLoadingDialog();
                            }
                        });
            }
        });
    }
}
