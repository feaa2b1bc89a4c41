/*
 * Shows a user's authentication details and the cars bound to them. onCreate reads idCard, status
 * and authType from the launching Intent and posts a signed request carrying the idCard. On
 * success it fills the profile views, masking the id card, and picks the status label, colour and
 * icon from status and authType. It then builds the car list for the grid. When status is 2 or 3,
 * an empty entry is appended and addCarMode is set, so the adapter turns the last cell into a tile
 * that opens AddBindCarActivity; other cells open an image dialog.
 */
package com.belrero.cst;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.bean.CarListBean;
import com.belrero.cst.bean.ErrorResultBean;
import com.belrero.cst.bean.UserCarBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.util.ImageLoaderUtil;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.util.ParamsBuilder;
import com.belrero.cst.util.StringUtil;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TestByXn extends BaseActivity {
    @BindView(R.id.gv_car)
    GridView gvCar;
    @BindView(R.id.iv_user_tx)
    ImageView ivUserTx;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_auth)
    TextView tvAuth;
    @BindView(R.id.tv_idcard)
    TextView tvIdcard;
    @BindView(R.id.tv_tele)
    TextView tvTele;
    @BindView(R.id.iv_type)
    ImageView ivType;
    @BindView(R.id.tv_level_site)
    TextView tvLevelSite;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    /**
     * Filled from the first data entry of the response and passed on by onRightClick and the
     * add-car tile; it stays null until a successful response arrives.
     */
    private String username;
    private String idCard;
    /**
     * Read by CarListAdapter.getView; it becomes true only when status is 2 or 3 and the response
     * has a car list.
     */
    private boolean addCarMode;
    private HttpParams requestParams;

    private CarListAdapter carAdapter;
    /**
     * Because this list is static, every instance of the activity shares it; each onCreate
     * replaces it with a new empty list.
     */
    private static List<CarListBean> carList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_authentication_info);
        ButterKnife.bind(this);
        setTitle("用户认证信息");
        // This dialog is dismissed in onSuccess, onAfter and onError, so it closes whichever way
        // the request ends.
        DialogUtil.showLoadingDialog(this, "加载中...");

        Intent intent = getIntent();
        idCard = intent.getStringExtra("idCard");
        // When the extra is missing, status defaults to 0; no status branch below matches 0, so
        // tvAuth, ivType and the right button are left as the layout set them.
        final int status = intent.getIntExtra("status", 0);
        final String authType = intent.getStringExtra("authType");
        addCarMode = false;
        ParamsBuilder App1Params = new ParamsBuilder();
        carList = new ArrayList<>();
        // Colour 0 is fully transparent, so grid cells show no selection highlight when tapped.
        gvCar.setSelector(new ColorDrawable(0));
        requestParams = App1Params.build();
        // The sign is computed from requestParams after this put, so the idCard is already in the
        // params it is given.
        requestParams.put("idCard", idCard);
        ((com.lzy.okgo.request.PostRequest) com.lzy.okgo.OkGo.post(ApiClient.GetStaticMethodURLByFunCode("police/fetchAuthUserCar"))
                .cacheMode(CacheMode.NO_CACHE)
                .params(requestParams)
                .params("sign", StringUtil.signWithKeyPrefix(requestParams), new boolean[0])
                .tag("searchButtonss"))
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        // A null parse result or a status other than "OK" goes to the error
                        // branch; only the first element of getData is ever used.
                        UserCarBean userCarBean = JsonParser.fromJson(body, UserCarBean.class);
                        if (userCarBean != null && userCarBean.getStatus().equals("OK")) {
                            username = userCarBean.getData().get(0).getUsername();
                            tvUsername.setText(userCarBean.getData().get(0).getUsername());
                            // The id card is masked by keeping four characters at each end and
                            // starring the rest; for an 18-character number the loop adds 18 - 8 =
                            // 10 stars, giving 4 + 10 + 4 characters.
                            String startIdCard = userCarBean.getData().get(0).getIdCard().substring(0, 4);
                            String endIdCard = userCarBean.getData().get(0).getIdCard().substring(userCarBean.getData().get(0).getIdCard().length() - 4, userCarBean.getData().get(0).getIdCard().length());
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < userCarBean.getData().get(0).getIdCard().length() - 8; i++) {
                                sb.append("*");
                            }
                            tvIdcard.setText(startIdCard + sb + endIdCard);
                            tvTele.setText(userCarBean.getData().get(0).getMobile());

                            // Only the values 1, 2 and 3 set a label; any other value leaves
                            // tvLevelSite unchanged.
                            if (userCarBean.getData().get(0).getDriverLicenseAddr() == 1) {
                                tvLevelSite.setText("本省外市");
                            } else if (userCarBean.getData().get(0).getDriverLicenseAddr() == 2) {
                                tvLevelSite.setText("长沙市内");
                            } else if (userCarBean.getData().get(0).getDriverLicenseAddr() == 3) {
                                tvLevelSite.setText("其他省市");
                            }

                            tvAddress.setText(userCarBean.getData().get(0).getAddress());

                            // status 1 means pending, 2 or 3 means passed, and 4 means failed.
                            // Only the failed case shows the right button, whose click goes to
                            // onRightClick. authType "2", "3" or "4" picks the wording; any other
                            // authType changes the colour and icon but leaves the text unset.
                            if (status == 1) {
                                tvAuth.setTextColor(getResources().getColor(R.color.weishenghe));
                                ivType.setImageResource(R.drawable.iv_pending_audit_tuz);
                                if ("2".equals(authType)) {
                                    tvAuth.setText("（我是车主 待审核）");
                                } else if ("3".equals(authType)) {
                                    tvAuth.setText("（有驾照非车主 待审核）");
                                } else if ("4".equals(authType)) {
                                    tvAuth.setText("（有驾照 待审核）");
                                }
                            } else if (status == 2 || status == 3) {
                                tvAuth.setTextColor(getResources().getColor(R.color.yitongguo));
                                ivType.setImageResource(R.drawable.iv_pass_tz);
                                if ("2".equals(authType)) {
                                    tvAuth.setText("（我是车主 已认证）");
                                } else if ("3".equals(authType)) {
                                    tvAuth.setText("（有驾照非车主 已认证）");
                                } else if ("4".equals(authType)) {
                                    tvAuth.setText("（有驾照 已认证）");
                                }
                            } else if (status == 4) {
                                tvAuth.setTextColor(getResources().getColor(R.color.nopass));
                                ivType.setImageResource(R.drawable.iv_nopass);
                                if ("2".equals(authType)) {
                                    tvAuth.setText("（我是车主 未通过）");
                                } else if ("3".equals(authType)) {
                                    tvAuth.setText("（有驾照非车主 未通过）");
                                } else if ("4".equals(authType)) {
                                    tvAuth.setText("（有驾照 未通过）");
                                }
                                setRightBtn("再次认证", R.color.transparent);
                            }
                            // Each user car becomes a CarListBean of number, picture and status.
                            // If the list is null, no adapter is set and the grid stays empty.
                            if (userCarBean.getData().get(0).getUserCarList() != null) {
                                for (int i = 0; i < userCarBean.getData().get(0).getUserCarList().size(); i++) {
                                    carList.add(new CarListBean(userCarBean.getData().get(0).getUserCarList().get(i).getCarNum(), userCarBean.getData().get(0).getUserCarList().get(i).getCarPic(), userCarBean.getData().get(0).getUserCarList().get(i).getStatus()));
                                }
                                // The placeholder is added last so that the adapter's position ==
                                // size - 1 test finds it; its type 0 makes getView clear the
                                // status icon.
                                if (status == 2 || status == 3) {
                                    addCarMode = true;
                                    carList.add(new CarListBean("", "", 0));
                                }
                                carAdapter = new CarListAdapter(TestByXn.this, carList);
                                gvCar.setAdapter(carAdapter);
                            }
                            // The dismiss in onAfter runs as well; the error branch relies on that
                            // one.
                            DialogUtil.dismissLoadingDialog();
                        } else {
                            // Failure bodies are parsed a second time as ErrorResultBean; if that
                            // parse yields null, the fixed fallback text is shown instead of the
                            // server message.
                            ErrorResultBean errorResultBean = JsonParser.fromJson(body, ErrorResultBean.class);
                            DialogUtil.showTipDialog(TestByXn.this, errorResultBean != null ? errorResultBean.getMsg() : "加载失败");
                        }
                    }

                    @Override
                    public void onCacheSuccess(String body, Call call) {
                        // Cached bodies go through the same handling as network bodies; onSuccess
                        // never reads its response argument, so passing null is harmless.
                        onSuccess(body, call, null);
                    }

                    @Override
                    public void onAfter(String body, Exception e) {
                        super.onAfter(body, e);
                        // This runs after either success or error, so the loading dialog also
                        // closes on paths that skip the onSuccess dismiss.
                        DialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure no tip dialog is shown; the dialog is only closed and the
                        // views keep their layout defaults.
                        DialogUtil.dismissLoadingDialog();
                    }
                });

    }

    @Override
    protected void onRightClick(View view) {
        // Reached through the right button, which is shown only when status is 4; username comes
        // from the response and is null if it has not arrived.
        Intent intent = new Intent(this, StarLevelActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("idCard", idCard);
        startActivity(intent);
        ActivityUtil.applyPushLeft(this);
    }

    /**
     * An inner, non-static class, so getView reads the activity's addCarMode, username and idCard
     * directly and can start activities from it.
     */
    class CarListAdapter extends BaseAdapter {

        private ImageLoader imageLoader;

        private Activity activity;
        // 声明一个集合，用于封装item对象的数据
        private List<CarListBean> cars;
        // 声明一个布局渲染器对象，用于把item的xml的布局文件解析成view对象
        private LayoutInflater inflater;

        /**
         * 构造方法
         *
         * @param activity 要渲染到的activity对象
         * @param cars     要渲染的数据集合
         */
        public CarListAdapter(Activity activity, List<CarListBean> cars) {
            super();
            this.activity = activity;
            this.cars = cars;
            this.inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            // The count includes the placeholder entry when addCarMode is on.
            return this.cars.size();
        }

        @Override
        public Object getItem(int position) {
            return this.cars.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id because the beans carry no id of their own.
            return position;
        }

        // 缓存item控件的viewHolder
        class ViewHolder {
            private TextView nameText;
            /**
             * Captured once when the view is inflated, so a recycled view can get back its
             * original colour after it served as the placeholder tile.
             */
            private ColorStateList defaultTextColors;
            private ImageView typeImageView;
            private ImageView imageView;
        }

        // 获得view
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // The loader is fetched again on every getView call, not once per adapter.
            imageLoader = ImageLoaderUtil.getImageLoader(activity);
            View view = null;
            // 声明一个viewHolder，避免listView滑动时重新获得布局控件对象
            ViewHolder holder = null;
            // 判断view是否在滑动时已经缓存了，如果缓存了，则经行重用，否则就重新获得view对象
            if (convertView == null) {
                // 获得布局渲染器对象
                view = inflater.inflate(R.layout.item_gridview_cars, parent,
                        false);
                // 获得viewHolder对象
                holder = new ViewHolder();
                // 获得控件布局对象，并保留到viewHolder中
                holder.nameText = (TextView) view.findViewById(R.id.proName);
                holder.imageView = (ImageView) view.findViewById(R.id.imgUrl);
                holder.typeImageView = (ImageView) view.findViewById(R.id.iv_type);
                // This must be read before any setTextColor call on nameText, or the placeholder
                // colour would be saved as the default.
                holder.defaultTextColors = holder.nameText.getTextColors();
                // 把viewHolder对象保存到view中
                view.setTag(holder);
            } else {
                // 取出保存的view对象，并使用它
                view = convertView;
                // A recycled view carries its ViewHolder in the tag set when it was inflated.
                holder = (ViewHolder) view.getTag();
            }
            // 获得对应位置的item数据
            final CarListBean car = this.cars.get(position);
            // 渲染控件
            holder.nameText.setText("湘" + car.getProName());

            // 使用ImageLoader框架实现图片下载
            DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.iv_nothing)// 设置图片下载期间显示的图片,默认载入视图
                    .showImageOnFail(R.drawable.iv_nothing)// 设置图片加载失败时显示的图片,默认失败视图
                    .showImageForEmptyUri(R.drawable.iv_nothing) // 设置图片Uri为空或是错误的时候显示的图片，默认空图视图
                    .cacheInMemory()  // 设置下载的图片是否缓存在内存中
                    .cacheOnDisc()  // 设置下载的图片是否缓存在SD卡中
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片的缩放方式
                    .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                    .delayBeforeLoading(10)//int delayInMillis为你设置的下载前的延迟时间
                    .displayer(new RoundedBitmapDisplayer(10))// 设置图片圆角
                    .build(); // 构建完成

            // The URL is cut just after the first ".jpg", ".png" or ".jpeg", checked in that
            // order; for example "h/a.jpg?x=1" becomes "h/a.jpg". A match at index 0 is ignored
            // because of the > 0 test, and a URL with none of these extensions leaves imgUrl as
            // "".
            String imgUrl = "";
            if (car.getImgUrl().indexOf(".jpg") > 0) {
                imgUrl = car.getImgUrl().substring(0, car.getImgUrl().indexOf(".jpg")) + ".jpg";
            } else if (car.getImgUrl().indexOf(".png") > 0) {
                imgUrl = car.getImgUrl().substring(0, car.getImgUrl().indexOf(".png")) + ".png";
            } else if (car.getImgUrl().indexOf(".jpeg") > 0) {
                imgUrl = car.getImgUrl().substring(0, car.getImgUrl().indexOf(".jpeg")) + ".jpeg";
            }

            imageLoader.displayImage(imgUrl, holder.imageView, options);

            // Recycled views may come from the placeholder cell, so the colour and visibility are
            // reset before this item's values are applied.
            holder.nameText.setTextColor(holder.defaultTextColors);
            holder.typeImageView.setVisibility(View.VISIBLE);
            // Car type 1 and type 3 get their own icons; every other value, including the
            // placeholder's 0, clears the icon.
            if (car.getType() == 1) {
                holder.typeImageView.setImageResource(R.drawable.iv_yishen);
            } else if (car.getType() == 3) {
                holder.typeImageView.setImageResource(R.drawable.iv_daishen);
            } else {
                holder.typeImageView.setImageDrawable(null);
            }

            if (addCarMode) {
                // The last position is the appended placeholder; its image, text and colour are
                // set here, after the shared setup above.
                if (position == cars.size() - 1) {
                    holder.imageView.setImageResource(R.drawable.iv_rectangle);
                    holder.nameText.setText("继续绑定车辆");
                    holder.nameText.setTextColor(getResources().getColor(R.color.hei));
                    holder.typeImageView.setVisibility(View.GONE);
                }

                // The dialog here gets the trimmed URL, while the branch without addCarMode passes
                // the untrimmed getImgUrl.
                final String finalPositionImgUrl = imgUrl;
                // The listener is set again on every getView call so that a recycled view does not
                // keep the position of the item it showed before.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position == cars.size() - 1) {
                            Intent intent = new Intent(TestByXn.this, AddBindCarActivity.class);
                            intent.putExtra("username", username);
                            intent.putExtra("idCard", idCard);
                            startActivity(intent);
                            ActivityUtil.applyPushLeft(TestByXn.this);
                        } else {
                            CommonDialog commonDialog = new CommonDialog(TestByXn.this, "");
                            commonDialog.showImageDialog(finalPositionImgUrl);
                        }
                    }
                });
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog commonDialog = new CommonDialog(TestByXn.this, "");
                        commonDialog.showImageDialog(cars.get(position).getImgUrl());
                    }
                });
            }
            // 返回view对象
            return view;
        }
    }
}
