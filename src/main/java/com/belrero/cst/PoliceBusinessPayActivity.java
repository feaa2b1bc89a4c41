/*
 * Shows the payment page for one police-business order and pays it through Alipay or WeChat Pay.
 * onCreate reads either the order numbers or a returned pay code from the intent, loads userId and
 * pid from shared preferences, binds the views, then starts FetchPayInfoTask, whose reply fills
 * the amount, date, business name and paid flag that refreshPayView displays. Tapping the pay
 * button runs SubmitOrderTask for the chosen channel. Its reply carries a key plus encoded
 * parameters, which are decoded and either handed to Alipay's PayTask on a worker thread, with the
 * result coming back through payHandler, or packed into a WeChat PayReq. payStatus, set on
 * success, decides whether Back reports RESULT_OK to the caller.
 */
package com.belrero.cst;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belrero.cst.alipay.PayResult;
import com.belrero.cst.alipay.PayParamDecoder;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so the two channel rows, their icons and the pay button all
 * route into the one onClick switch.
 */
public class PoliceBusinessPayActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Any value other than "0" or "1" leaves both the order numbers and payCode untouched.
     */
    private String activityFlag = "";//页面跳转标号，0:带订单号进入，1:带支付结果进入

    private String unusedText = "";
    /**
     * Only set when activityFlag is "1"; onCreate compares it case-insensitively, and an empty
     * value matches none of its three branches.
     */
    private String payCode = "";//-1:异常情况，-2:不提示，0:支付成功
    /**
     * Becomes "1" on payCode "0" or an Alipay status of "9000"; Back reads it to choose the
     * activity result.
     */
    private String payStatus = "0";//支付完成标示
    /**
     * Static, so the order and user numbers outlive this instance; an entry with activityFlag "1"
     * does not set them and reuses whatever an earlier "0" entry stored, and both tasks send them
     * to the server.
     */
    private static String sdono = "";
    private static String suserno = "";
    private String totalCharge ="";//总费用
    private String serviceCharge = "";//服务费
    private String rechargeAmount = "";//充值金额
    private String unitName = "";//业务受理单位
    private String orderData = "";//受理日期
    private String orderContext = "";//订单状态
    private String busName = "";//业务名称
    private String busNo = "";//业务编号
    private String isPay = "";//是否已支付

    private String userId = "";
    private String pid = "";
    private SharedPreferences prefs;
    private String userInfoJson;
    private JSONObject userInfo;
    /**
     * Keeps the first FetchPayInfoTask from showing its loading dialog when onCreate has already
     * handled a "-1" or "-2" code; cleared once that fetch completes.
     */
    private Boolean skipLoading = false;
    private PoliceApi policeService;
    /**
     * Blocks a second SubmitOrderTask while one is in flight; reset in onOrderLoaded as soon as
     * the server reply is handled, which is before the Alipay worker thread finishes.
     */
    private boolean paying = false;
    //支付宝参数
    public String partner = "";//合作商户ID
    public String sellerId = "";//收款支付宝账号
    public String outTradeNo = "";//商户网站唯一订单号
    public String subject = "";//商品名称
    public String body = "";//商品详情
    public String totalFee = "";//商品金额
    public String notifyUrl = "";//服务器异步通知页面路径
    public String service = "";//服务接口名称
    public String paymentType = "";//支付类型
    public String inputCharset = "";//参数编码
    /**
     * Overwritten by each order reply; that one key decodes every field of the same reply.
     */
    public String signKey = "";//解密返回参数用的key
    public String sign = "";//签名
    public String payNote = "";

    //微信参数
    private IWXAPI wxApi;

    private TextView tvPayTitle;
    private TextView tvMoney;
    private TextView tvOrderInfo;
    private TextView tvOrderStatus;
    private ImageView ivAlipay;
    private ImageView ivWxpay;
    private Button btnPay;
    private RelativeLayout rlAlipay;
    private RelativeLayout rlWxpay;
    private LinearLayout llPayTypeAlipay;
    private LinearLayout llPayInfo;
    private ImageView ivDone;
    private TextView tvServiceCharge;
    private TextView tvRecharge;
    /**
     * Starts at 1, so WeChat is the channel if the user never taps a row.
     */
    private int payType = 1;//0:支付宝，1:微信

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_policebusinesspay);

        prefs = getSharedPreferences(AppConstants.packageName, 0);

        // Intent extras are read first because the payCode checks below depend on them, and
        // initViews must run before FetchPayInfoTask can call refreshPayView.
        readIntentExtras();
        loadUserInfo();
        initViews();

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");


        // "-1" and "-2" both skip the loading dialog, and only "-1" shows a toast; "0" marks the
        // payment done, so closing the dialog goes through Back with RESULT_OK.
        if (payCode.equalsIgnoreCase("-1")){
            skipLoading=true;
            showShortToast("异常情况，请稍后再试！");
        }else if (payCode.equalsIgnoreCase("-2")){
            skipLoading=true;
        }else if (payCode.equalsIgnoreCase("0")){
            payStatus = "1";
            final CommonDialog commonDialog=new CommonDialog(this,"恭喜你支付成功！");
            commonDialog.showActionDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.getDialog().dismiss();
                    Back();
                }
            });
        }

        // Runs for every pay code, including success, so the page still refreshes from the server
        // using the static sdono and suserno.
        new FetchPayInfoTask().execute();


    }

    @Override
    protected void onRightClick(View rightButton) {
        Back();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on any action other than ACTION_UP and consumes the event, so the default back
        // handling never runs and Back decides the result instead.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&&event.getAction() != KeyEvent.ACTION_UP
                ) {
            Back();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * A completed payment returns RESULT_OK with the extra backFlag "1"; any other payStatus,
     * including the initial "0", returns RESULT_CANCELED. Both paths then close through
     * BaseActivity.Back.
     */
    @Override
    public void Back() {
        if (payStatus.equalsIgnoreCase("1")){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("backFlag","1");
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            super.Back();
        }else {
            setResult(RESULT_CANCELED);
            super.Back();
        }
    }



    /**
     * Reads the saved user JSON; the length check skips both "" and "{}" (two characters). A
     * missing key raises JSONException, which is only logged, so userId or pid keep their earlier
     * value, "" at first: {"userId":"7"} sets userId to "7" and leaves pid empty.
     */
    public void loadUserInfo() {
        userInfoJson = prefs.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ",userInfoJson);
        if(userInfoJson.length() > 2) {
            userInfo = null;
            try {
                userInfo = new JSONObject(userInfoJson);
                userId = userInfo.getString("userId");
                pid = userInfo.getString("pid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Flag "0" carries the order numbers into the static fields, while flag "1" carries only
     * payCode. With no extras at all, every field keeps its initial value.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            activityFlag = extras.getString("activityFlag");
            if (activityFlag.equalsIgnoreCase("0")){
                PoliceBusinessPayActivity.sdono = extras.getString("sdono");
                PoliceBusinessPayActivity.suserno = extras.getString("suserno");
            }else if (activityFlag.equalsIgnoreCase("1")){
                payCode = extras.getString("payCode");
            }
        }
    }

    /**
     * Also creates policeService, which both tasks call from their background threads, so this
     * must run before either task starts. Each row shares the listener with its icon, so tapping
     * either one selects the channel.
     */
    private void initViews(){
        policeService = new PoliceApi(this);
        setTitle("支付");
        llPayTypeAlipay = (LinearLayout)findViewById(R.id.ll1);
        llPayInfo = (LinearLayout)findViewById(R.id.ll2);
        ivDone = (ImageView)findViewById(R.id.ivDone);

        tvServiceCharge = (TextView)findViewById(R.id.tvnsercharge);
        tvRecharge = (TextView)findViewById(R.id.tvnrecharge);

        tvPayTitle = (TextView)findViewById(R.id.tv_pay_title);
        tvMoney = (TextView)findViewById(R.id.tv_money);
        tvOrderInfo = (TextView)findViewById(R.id.tv_order_info);
        tvOrderStatus = (TextView)findViewById(R.id.tv_order_status);
        ivAlipay = (ImageView)findViewById(R.id.iv_alipay);
        ivWxpay = (ImageView)findViewById(R.id.iv_wxpay);
        btnPay = (Button)findViewById(R.id.btn_pay);
        rlAlipay = (RelativeLayout)findViewById(R.id.rl_alipay);
        rlWxpay = (RelativeLayout)findViewById(R.id.rl_wxpay);

        ivAlipay.setOnClickListener(this);
        ivWxpay.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        rlAlipay.setOnClickListener(this);
        rlWxpay.setOnClickListener(this);
    }

    /**
     * Selecting a channel only swaps the two check images and sets payType; nothing is sent to the
     * server until btn_pay is tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_alipay://支付宝支付label
            case R.id.iv_alipay://支付宝支付
                this.payType = 0;
                ivAlipay.setImageResource(R.drawable.frame_police_pay_yes);
                ivWxpay.setImageResource(R.drawable.frame_police_pay_no);
                break;
            case R.id.rl_wxpay://微信支付label
            case R.id.iv_wxpay://微信支付
                this.payType = 1;
                ivAlipay.setImageResource(R.drawable.frame_police_pay_no);
                ivWxpay.setImageResource(R.drawable.frame_police_pay_yes);
                break;
            case R.id.btn_pay:
                if (payType == 0){//支付宝
                    if (!paying){
                        paying=true;
                        // The string argument mirrors payType and becomes arg[0] in requestOrder.
                        new SubmitOrderTask().execute("0");
                    }

                }else if (payType == 1){//微信
                    if(!paying) {
                        // Compares the installed WeChat's supported API level with the constant
                        // named in the line's comment; below it no order is requested and paying
                        // stays false, so the button can be tapped again.
                        if(wxApi.getWXAppSupportAPI()>=570425345)//微信支付所需的最低API版本
                        {
                            paying=true;
                            showShortToast("获取订单中...");
                            new SubmitOrderTask().execute("1");
                        }else{
                            showShortToast("请安装微信后使用！");
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Joins the decoded Alipay fields as key="value" pairs separated by &, in this fixed order,
     * without escaping quotes inside values. With partner P and seller_id S the string starts
     * partner="P"&seller_id="S". The signature is appended later by onOrderLoaded, not here.
     */
    private String buildPayParams(){
        String param = "";
        param+="partner=\""+partner+"\"";
        param+="&seller_id=\""+sellerId+"\"";
        param+="&out_trade_no=\""+outTradeNo+"\"";
        param+="&subject=\""+subject+"\"";
        param+="&body=\""+body+"\"";
        param+="&total_fee=\""+totalFee+"\"";
        param+="&notify_url=\""+notifyUrl+"\"";
        param+="&service=\""+service+"\"";
        param+="&payment_type=\""+paymentType+"\"";
        param+="&_input_charset=\""+inputCharset+"\"";

        return param;
    }

    /**
     * isPay "1" shows the done icon and a right-hand 完成 button that reaches Back through
     * onRightClick; any other value hides that button and shows the payment block instead. The
     * amounts only get a ￥ prefix, so totalCharge "12.5" displays as ￥12.5, and four spaces
     * separate the date from the business name.
     */
    private void refreshPayView(){
        if (isPay.equalsIgnoreCase("1")){
            setRightBtn(" 完成  ",R.color.transparent);
            llPayInfo.setVisibility(View.GONE);
            ivDone.setVisibility(View.VISIBLE);
        }else {
            getRightButton().setVisibility(View.GONE);
            llPayInfo.setVisibility(View.VISIBLE);
            ivDone.setVisibility(View.GONE);
        }
        tvMoney.setText("￥" + totalCharge);
        tvServiceCharge.setText("￥"+serviceCharge);
        tvRecharge.setText("￥"+rechargeAmount);
        tvOrderInfo.setText(orderData + "    " + busName);
        tvOrderStatus.setText(orderContext);
    }

    /**
     * 获取支付信息
     */
    class FetchPayInfoTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... arg0) {
            JSONObject responseObject;
            responseObject = requestPayInfo(arg0);
            return responseObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            onPayInfoLoaded(result);
        }

        /**
         * Runs on the background thread; its arguments are ignored, and the request uses only the
         * static order and user numbers.
         */
        protected JSONObject requestPayInfo(String... arg){
            return ((policeService.fetchPay(PoliceBusinessPayActivity.sdono, PoliceBusinessPayActivity.suserno)));
        }

        /**
         * Only the first element of the returned list is used, and an empty list leaves the view
         * unchanged. A null result or a non-OK status shows a toast instead. Every path clears
         * skipLoading and dismisses the dialog, so later fetches show the loading dialog again.
         */
        protected void onPayInfoLoaded(JSONObject result){
            super.onPostExecute(result);
            Log.e("fetchPay===",String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                // The TypeToken tells Gson the element type, so the data payload comes back as a
                // Vector of PsStatus.
                List<PsStatus> statusList = (List<PsStatus>) GsonParser.fromJsonObjectData(result,new TypeToken<Vector<PsStatus>>() {}.getType());
                if (statusList.size()>0){
                    totalCharge = statusList.get(0).getNcharge();
                    serviceCharge = statusList.get(0).getNsercharge();
                    rechargeAmount = statusList.get(0).getNrecharge();
                    unitName = statusList.get(0).getSdounit();
                    orderData = statusList.get(0).getSdodata();
                    busName = statusList.get(0).getSbusname();
                    orderContext = statusList.get(0).getScontext();
                    busNo= statusList.get(0).getSbusno();
                    isPay = statusList.get(0).getIsPay();
                    refreshPayView();
                }
            } else {
                if (result == null) {
                    DialogUtil.showToast(PoliceBusinessPayActivity.this,
                            "连接超时，请重试");
                } else {
                    DialogUtil.showToast(PoliceBusinessPayActivity.this,
                            JsonFieldUtil.getStringOrEmpty(result, "msg"));
                }
            }

            skipLoading = false;
            DialogUtil.dismissLoadingDialog();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // False except on the first fetch after a "-1" or "-2" pay code.
            if(!skipLoading) {
                DialogUtil.showLoadingDialog(PoliceBusinessPayActivity.this,
                        "加载中...");
            }
        }

    }


    /**
     * 调用服务端接口获取支付信息
     */
    class SubmitOrderTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... arg0) {
            JSONObject responseObject;
            responseObject = requestOrder(arg0);
            return responseObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            onOrderLoaded(result);
        }

        /**
         * arg[0] is the channel code "0" for Alipay or "1" for WeChat, passed from onClick. The
         * server also receives pid and userId, the business number and name from the last fetch,
         * and the static order numbers. busNo and busName are still empty if FetchPayInfoTask has
         * not filled them.
         */
        protected JSONObject requestOrder(String... arg){
            return ((policeService.fetchBusinessOrder(pid, userId,
                    busNo,busName, PoliceBusinessPayActivity.sdono,
                    arg[0], PoliceBusinessPayActivity.suserno)));
        }

        protected void onOrderLoaded(JSONObject result){
            super.onPostExecute(result);
            Log.e("fetchBsnOrder===",String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                // Each field in data is decoded with the reply's own key. A missing field throws
                // JSONException, which stops the whole payment with a toast before PayTask is
                // created.
                if (payType == 0){//请求返回的参数需要用key解密
                    try {
                        JSONObject payObject = result.getJSONObject("data");
                        signKey = payObject.getString("key");
                        partner = PayParamDecoder.decode(payObject.getString("partner"),signKey);
                        sellerId = PayParamDecoder.decode(payObject.getString("seller_email"),signKey);
                        outTradeNo = PayParamDecoder.decode(payObject.getString("out_trade_no"),signKey);
                        subject = PayParamDecoder.decode(payObject.getString("subject"),signKey);
                        body = PayParamDecoder.decode(payObject.getString("body"),signKey);
                        totalFee = PayParamDecoder.decode(payObject.getString("total_fee"),signKey);
                        notifyUrl = PayParamDecoder.decode(payObject.getString("notify_url"),signKey);
                        service = PayParamDecoder.decode(payObject.getString("service"),signKey);
                        paymentType = PayParamDecoder.decode(payObject.getString("payment_type"),signKey);
                        inputCharset = PayParamDecoder.decode(payObject.getString("input_charset"),signKey);
                        sign = PayParamDecoder.decode(payObject.getString("sign"),signKey);

                        // The signature and sign_type go after the ten fields from buildPayParams.
                        final String payInfo = buildPayParams()+"&sign=\""+sign+"\"&sign_type=\"RSA\"";
                        Log.e("payInfo == ",payInfo);
                        // PayTask.pay blocks until Alipay returns, so it runs on a new thread; the
                        // result string goes back to the UI thread through payHandler with what =
                        // 1.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(PoliceBusinessPayActivity.this);
                                // 调用支付接口，获取支付结果
                                String result = alipay.pay(payInfo,true);
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                            }
                        };
                        // 在子线程中调用支付
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogUtil.showToast(PoliceBusinessPayActivity.this,
                                "异常情况，请稍后再试！");
                    }
                }else if (payType == 1){
                    try {
                        JSONObject payObject = result.getJSONObject("data");
                        signKey = payObject.getString("key");
                        // Each decoded value is copied into the matching PayReq field, and extData
                        // is a fixed string. MainFingerActivity.pendingCount is set to 1 before
                        // sending, and only the boolean from sendReq is logged; this path does not
                        // change payStatus in this class.
                        PayReq req = new PayReq();
                        req.appId = PayParamDecoder.decode(payObject.getString("appid"),signKey);
                        req.partnerId = PayParamDecoder.decode(payObject.getString("partnerid"),signKey);
                        req.prepayId = PayParamDecoder.decode(payObject.getString("prepayid"),signKey);
                        req.nonceStr = PayParamDecoder.decode(payObject.getString("noncestr"),signKey);
                        req.timeStamp = PayParamDecoder.decode(payObject.getString("timestamp"),signKey);
                        req.packageValue = PayParamDecoder.decode(payObject.getString("package"),signKey);
                        req.sign = PayParamDecoder.decode(payObject.getString("sign"),signKey);
                        req.extData = "app data";
                        MainFingerActivity.pendingCount = 1;
                        Log.e("sendReq ==", String.valueOf(wxApi.sendReq(req)));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogUtil.showToast(PoliceBusinessPayActivity.this,
                                "异常情况，请稍后再试！");
                    }
                }

            } else {
                if (result == null) {
                    DialogUtil.showToast(PoliceBusinessPayActivity.this,
                            "连接超时，请重试");
                } else {
                    DialogUtil.showToast(PoliceBusinessPayActivity.this,
                            JsonFieldUtil.getStringOrEmpty(result, "msg"));
                }
            }
            // Reached on every path, successful or not, so the button accepts another tap as soon
            // as the reply is processed.
            paying = false;
            DialogUtil.dismissLoadingDialog();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog is dismissed only at the end of onOrderLoaded.
            DialogUtil.showLoadingDialog(PoliceBusinessPayActivity.this,
                    "...");
        }

    }


    /**
     * 支付宝处理
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        // Created as a field, so it binds to the thread that constructs the activity, and
        // handleMessage runs there, which lets it show Toasts. Only what = 1 is handled. Status
        // "9000" sets payStatus to "1" so Back reports RESULT_OK; "8000" only shows the pending
        // toast and leaves payStatus alone; any other status passes silently.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    Log.e("resultInfo==",(String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PoliceBusinessPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        payStatus = "1";
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PoliceBusinessPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Gson target for one order record in the fetchPay reply. Gson fills fields by name, so each
     * field name must match its JSON key; keys with no matching field are skipped.
     */
    static class PsStatus implements Serializable{
        private String sdounit;
        private String sdodata;
        private String sbusname;
        private String sbusstatusname;
        private String sappname;
        private String splanno;
        private String ncharge;
        private String nexpcharge;
        /**
         * refreshPayView compares the copied value with "1" to choose between the paid and unpaid
         * layouts.
         */
        private String isPay;
        private String nsercharge;
        private String nrecharge;
        private String dstarttime;
        private String scontext;
        private String sconsignee;
        private String scontel;
        private String soperationsno;
        private String sexpno;
        private String sbusno;
        private String sexpaddress;
        private String sexppostcode;
        private String sreno;
        private String sreaddress;
        private String srepostcode;
        private String ssatisfactionimg;
        private String sapppid;
        private String srecontel;
        private String sprocity;
        private String srecon;
        private String suserno;
        private String sdono;

        /**
         * onPayInfoLoaded reads ncharge, nsercharge, nrecharge, sdounit, sdodata, sbusname,
         * scontext, sbusno and isPay through their getters.
         */
        public String getSuserno() {
            return suserno;
        }

        public void setSuserno(String suserno) {
            this.suserno = suserno;
        }

        public String getSdono() {
            return sdono;
        }

        public void setSdono(String sdono) {
            this.sdono = sdono;
        }

        public String getSdodata() {
            return sdodata;
        }

        public void setSdodata(String sdodata) {
            this.sdodata = sdodata;
        }

        public String getSbusname() {
            return sbusname;
        }

        public void setSbusname(String sbusname) {
            this.sbusname = sbusname;
        }

        public String getSdounit() {
            return sdounit;
        }

        public void setSdounit(String sdounit) {
            this.sdounit = sdounit;
        }

        public String getSapppid() {
            return sapppid;
        }

        public void setSapppid(String sapppid) {
            this.sapppid = sapppid;
        }

        /**
         * Stored as busNo and later sent with the order request in requestOrder.
         */
        public String getSbusno() {
            return sbusno;
        }

        public void setSbusno(String sbusno) {
            this.sbusno = sbusno;
        }

        public String getSappname() {
            return sappname;
        }

        public void setSappname(String sappname) {
            this.sappname = sappname;
        }

        /**
         * Copied into totalCharge, the amount shown in tv_money.
         */
        public String getNcharge() {
            return ncharge;
        }

        public void setNcharge(String ncharge) {
            this.ncharge = ncharge;
        }

        /**
         * Copied into serviceCharge and shown with a ￥ prefix in tvnsercharge.
         */
        public String getNsercharge() {
            return nsercharge;
        }

        public void setNsercharge(String nsercharge) {
            this.nsercharge = nsercharge;
        }

        public String getNexpcharge() {
            return nexpcharge;
        }

        public void setNexpcharge(String nexpcharge) {
            this.nexpcharge = nexpcharge;
        }

        public String getNrecharge() {
            return nrecharge;
        }

        public void setNrecharge(String nrecharge) {
            this.nrecharge = nrecharge;
        }

        public String getSexpno() {
            return sexpno;
        }

        public void setSexpno(String sexpno) {
            this.sexpno = sexpno;
        }

        public String getSexpaddress() {
            return sexpaddress;
        }

        public void setSexpaddress(String sexpaddress) {
            this.sexpaddress = sexpaddress;
        }

        public String getSexppostcode() {
            return sexppostcode;
        }

        public void setSexppostcode(String sexppostcode) {
            this.sexppostcode = sexppostcode;
        }

        public String getSconsignee() {
            return sconsignee;
        }

        public void setSconsignee(String sconsignee) {
            this.sconsignee = sconsignee;
        }

        public String getScontel() {
            return scontel;
        }

        public void setScontel(String scontel) {
            this.scontel = scontel;
        }

        public String getSreno() {
            return sreno;
        }

        public void setSreno(String sreno) {
            this.sreno = sreno;
        }

        public String getSprocity() {
            return sprocity;
        }

        public void setSprocity(String sprocity) {
            this.sprocity = sprocity;
        }

        public String getSreaddress() {
            return sreaddress;
        }

        public void setSreaddress(String sreaddress) {
            this.sreaddress = sreaddress;
        }

        public String getSrepostcode() {
            return srepostcode;
        }

        public void setSrepostcode(String srepostcode) {
            this.srepostcode = srepostcode;
        }

        public String getSrecon() {
            return srecon;
        }

        public void setSrecon(String srecon) {
            this.srecon = srecon;
        }

        public String getSrecontel() {
            return srecontel;
        }

        public void setSrecontel(String srecontel) {
            this.srecontel = srecontel;
        }

        public String getSbusstatusname() {
            return sbusstatusname;
        }

        public void setSbusstatusname(String sbusstatusname) {
            this.sbusstatusname = sbusstatusname;
        }

        public String getSoperationsno() {
            return soperationsno;
        }

        public void setSoperationsno(String soperationsno) {
            this.soperationsno = soperationsno;
        }

        public String getSsatisfactionimg() {
            return ssatisfactionimg;
        }

        public void setSsatisfactionimg(String ssatisfactionimg) {
            this.ssatisfactionimg = ssatisfactionimg;
        }

        /**
         * Copied into orderContext and shown as the order status text.
         */
        public String getScontext() {
            return scontext;
        }

        public void setScontext(String scontext) {
            this.scontext = scontext;
        }

        public String getSplanno() {
            return splanno;
        }

        public void setSplanno(String splanno) {
            this.splanno = splanno;
        }

        public String getDstarttime() {
            return dstarttime;
        }

        public void setDstarttime(String dstarttime) {
            this.dstarttime = dstarttime;
        }

        /**
         * Any value other than "1", including "0", shows the unpaid layout.
         */
        public String getIsPay() {
            return isPay;
        }

        public void setIsPay(String isPay) {
            this.isPay = isPay;
        }
    }

}
