/*
 * Shows the detail of one police-service business record and, when its status is "待提交", lets the
 * user edit and resave it. onCreate reads the record number, user number and status name from the
 * Intent extras, then starts LoadSendDataTask and LoadDetailTask. LoadDetailTask parses the server
 * reply into seven list fields, and refreshViews draws every section from those lists. The edit
 * screens opened by clickListener send changed data back through onActivityResult, which replaces
 * the fields and redraws the page. Saving runs a chain of tasks, SaveBookingTask when the
 * appointment is shown, then SaveTextTask, then SubmitEditTask, guarded by isSubmitting, and a
 * success is reported to the caller by Back.
 */
package com.belrero.cst;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.SendDataBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.model.ApplyContentData;
import com.belrero.cst.model.PoliceGetTypeData;
import com.belrero.cst.model.PoliceSentTypeData;
import com.belrero.cst.model.PoliceServiceMsg;
import com.belrero.cst.model.PoliceStatusData;
import com.belrero.cst.model.PoliceUploadFileData;
import com.belrero.cst.util.ImageCompressor;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the fetched lists in mutable fields that the UI-thread callbacks and the background
 * doInBackground methods both use. buildSubmitMessage runs inside doInBackground and reads these
 * fields while the page stays interactive.
 */
public class PoliceMyBusinessContentActivity extends BaseActivity {

    // ====*/ 常量值 =============================*/
    private final int APPLY_CONTENT = 20004;       //申办信息修改后的返回标记
    /**
     * Each request code passed to startActivityForResult must stay distinct, because
     * onActivityResult matches on these values to decide which list to replace.
     */
    private final int SERVICE_AREA = 20001;        //服务单位修改后的返回标记
    private final int BOOKING_DATE = 20003;        //预约时间和日期修改后的返回标记
    private final int DELIVERY_INFO = 20005;       //收送件信息修改后的返回标记
    private final int UPLOAD_FILE = 20002;         //提交材料修改后的返回标记
    /**
     * These hold the same values as the platform's Activity.RESULT_OK (-1) and RESULT_CANCELED
     * (0). onActivityResult compares the returned resultCode with this field, and Back passes both
     * values to setResult.
     */
    private final int RESULT_OK = -1;              //数据返回成功的标记值
    private final int RESULT_CANCELED = 0;         //数据返回失败的标记值

    // ====*/ 控件变量 =============================*/
    // 布局
    private LinearLayout contentRoot;       // 内容容器
    private LinearLayout photoSection;      // 提交材料清单 区域
    private LinearLayout uploadListContainer;  // 提交材料清单 展示区域
    private LinearLayout appointmentSection;    // 预约时间信息 区域
    private LinearLayout applyInfoSection;      // 申办信息 区域
    private LinearLayout applyInfoContainer;    // 申办信息 展示区域
    private LinearLayout deliverySection;       // 收送件信息 区域
    private LinearLayout sendInfoSection;       // 送件信息 区域
    private LinearLayout backInfoSection;       // 退领件信息 区域
    /**
     * For back-type labels that refreshViews recognises, it shows exactly one of backPostSection,
     * backEntrustSection and backSelfSection and hides the other two. Any other label leaves all
     * three as they were.
     */
    private LinearLayout backPostSection;       // 退领件信息 邮政方式 区域
    private LinearLayout backEntrustSection;    //退领件信息 委托方式
    private LinearLayout backSelfSection;       //退领件信息 亲自方式
    private LinearLayout chargeSection;         // 收费信息 区域
    private LinearLayout sendDataSection;       // 处理材料送达区域
    // 按钮
    private FrameLayout areaButton;        // 修改服务单位
    /**
     * onCreate makes the five buttons visible only in the "待提交" state, and all of them share
     * clickListener, which routes by view id. refreshViews later sets areaButton's visibility
     * again from choiceDeptFlag, whatever the status is.
     */
    private FrameLayout uploadButton;      // 修改材料清单
    private FrameLayout appointmentButton; // 预约时间修改
    private FrameLayout applyInfoButton;   // 申办信息修改
    private FrameLayout sendButton;        // 收送件信息修改
    // 文本
    private TextView unitText;         // 服务单位
    private TextView dateText;         // 预约日期
    private TextView timeText;         // 预约时间
    private TextView sendTypeText;     // 送件方式
    private TextView contactTelText;   // 联系电话
    private TextView expAddressText;   // 寄送地址
    private TextView expPostcodeText;  // 邮政编码
    private TextView consigneeText;    // 收件人
    private TextView backTypeText;     // 退领件方式
    private TextView readAddressText;  // 自取地址
    private TextView reconText;        // 领证人
    private TextView reconTelText;     // 领证人电话
    private TextView reconPostcodeText; // 领取人邮编
    private TextView wtrIdText;        // 委托人号码
    private TextView wtrNameText;      // 委托人姓名
    private TextView wtrTelText;       // 委托人电话联系方式
    private TextView pickupAddressText; // 材料领取地址
    private TextView pickupUnitText;   // 领取单位
    private TextView chargeText;       // 收费金额
    private TextView serviceChargeText; // 标准服务费
    private TextView rechargeText;     // 投递费

    // ====*/ 业务数据相关 =========================*/
    private String docNo;          // 业务单号
    /**
     * Comes from the "suserno" extra. It is sent to fetchBusinessMainDetail and becomes lvsuserno
     * in the submit message.
     */
    private String userNo;         // 用户编号
    /**
     * Comes from the "sbusstatusname" extra. onCreate compares it case-insensitively with "待提交" to
     * choose between view mode and edit mode.
     */
    private String statusName;     // 状态名称
    /**
     * Stays unset until LoadSendDataTask gets a non-empty data array. The whole list is handed to
     * ShowSendDataActivity when sendDataSection is tapped.
     */
    private List<SendDataBean> sendDataList; //处理材料送达信息
    /**
     * These are boxed so that null can mean the amounts have not been parsed yet. refreshViews
     * fills all three with Float.parseFloat, but only in its pay branch.
     */
    Float totalCharge;
    Float rechargeAmount;
    Float serviceChargeAmount;
    // ====*/ 变量 =============================*/
    private String saveResult = "0";            //信息提交结果

    /**
     * Created in initViews. onCreate calls initViews before starting any task, so every background
     * call finds it set.
     */
    private PoliceApi api;
    private LayoutInflater inflater;
    /**
     * Copied from element 0 of the status list once the detail loads. The value "0" hides
     * areaButton in refreshViews, and any other value shows it.
     */
    private String choiceDeptFlag;   // 是否可选择办事单位
    /**
     * Copied from element 0 of the status list and passed unchanged to the zone editor as
     * "isChoiceArea".
     */
    private String choiceAreaFlag;   // 是否可选择区域
    /**
     * Read once when the activity object is built. It is the prefix for the thumbnail URL and for
     * grid paths that do not contain "group".
     */
    private String imageBaseUrl = MainFingerActivity.imageUrl;   // 图片基础链接
    /**
     * A single instance is reused for every save. buildSubmitMessage overwrites its fields each
     * time, except that the send type and back type are set only when their labels match.
     */
    private PoliceServiceMsg submitMsg = new PoliceServiceMsg();   //数据传送对象
    /**
     * Set in onRightClick and cleared at every end of the save chain. A second tap on save while a
     * chain runs is logged and ignored.
     */
    private boolean isSubmitting = false;        // 是否正在提交中

    // 图片地址
    private String imageUrlPrefix = ApiClient.getSetting("police.pic.url");

    /**
     * Replaced by LoadDetailTask and again by each APPLY_CONTENT result. Its shown items feed both
     * the apply-info rows and the text save.
     */
    private List<ApplyContentData> applyContentList = new ArrayList<ApplyContentData>(); // 申办信息 列表
    /**
     * Only element 0 is read. Its dbookingdate holds the date and time joined by a comma, and its
     * isshow decides whether the booking check runs before saving.
     */
    private List<AppointmentData> appointmentList = new ArrayList<AppointmentData>();    //预约日期和时间 列表容器
    private List<PoliceGetTypeData> getTypeList = new ArrayList<PoliceGetTypeData>();   //领件信息 列表容器
    private List<PoliceSentTypeData> sentTypeList = new ArrayList<PoliceSentTypeData>(); //收件信息 列表容器
    private List<PoliceUploadFileData> uploadFileList = new ArrayList<PoliceUploadFileData>(); //上传材料 列表容器
    private List<PoliceStatusData> statusList = new ArrayList<PoliceStatusData>();  //业务明细数据
    /**
     * Only element 0 is read. Its amounts are strings, parsed in refreshViews and rewritten after
     * a delivery edit.
     */
    private List<PayData> payList = new ArrayList<PayData>();

    /**
     * fieldNameList and contentList are parallel: entry i of fieldNameList names the field whose
     * value is entry i of contentList. onRightClick rebuilds both before every save.
     */
    private List<String> fieldNameList = new ArrayList<String>(); // 申办请求
    private List<String> contentList = new ArrayList<String>(); // 申办请求

    /**
     * bookingDate and bookingTime are split out of dbookingdate in refreshViews and stay "" while
     * the appointment is hidden. They feed the booking check, the submit message and the
     * appointment editor's "lvdbookingdate" extra.
     */
    private String bookingDate = ""; //预约日期
    private String bookingTime = ""; //预约时间
    // =====================================//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置页面布局
        setBaseContentLayout(R.layout.activity_policemybusinesscontent);

        // docNo, userNo and statusName are assigned only from these extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            docNo = bundle.getString("sdono");
            userNo = bundle.getString("suserno");
            statusName = bundle.getString("sbusstatusname");
        }

        // initViews has to run before either task starts, because both tasks use api, and their
        // callbacks use the views and refreshViews.
        initViews();

        //读取“处理材料”接收清单的数据
        new LoadSendDataTask().execute(docNo);

        // 1.1、判断业务状态
        if(statusName.equalsIgnoreCase("待提交")){
            // The title and the right-hand save button are set only in edit mode, and onRightClick
            // handles taps on that button. Both branches start the same LoadDetailTask, so they
            // differ only in title and buttons.
            setTitle("详情编辑");
            setRightBtn(" 保存  ", R.color.transparent); //设置标题栏上右侧保存按钮
            areaButton.setVisibility(View.VISIBLE);        // 服务单位
            uploadButton.setVisibility(View.VISIBLE);      // 材料清单
            appointmentButton.setVisibility(View.VISIBLE); // 预约日期和时间
            applyInfoButton.setVisibility(View.VISIBLE);   // 申办信息
            sendButton.setVisibility(View.VISIBLE);        // 送件信息
            // 1、读取详情，填充页面
            new LoadDetailTask().execute();

        }else{
            // 1、读取详情，填充页面
            new LoadDetailTask().execute();
        }


    }

    /**
     * 监听返回
     * **/
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The Back key is handled on every action except ACTION_UP and reported as consumed. The
        // release and all other keys go through the default dispatch.
        boolean flag = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            Back();
        } else {
            flag = super.dispatchKeyEvent(event);
        }

        return flag;
    }

    @Override
    public void Back() {
        // A successful save reaches the caller as RESULT_OK with a "backFlag" extra of "1".
        // Otherwise the caller gets RESULT_CANCELED with no data. In both branches setResult runs
        // before super.Back.
        if (saveResult.equalsIgnoreCase("1")) {
            Intent intent2 = new Intent();
            Bundle bundle2 = new Bundle();
            bundle2.putString("backFlag", saveResult);
            intent2.putExtras(bundle2);
            setResult(RESULT_OK, intent2);
            super.Back();
        } else {
            setResult(RESULT_CANCELED);
            super.Back();
        }
    }

    // =====================================//
    /**
     * 初始化界面
     */
    private void initViews() {
        // This default title is overwritten by onCreate in edit mode, since onCreate calls
        // setTitle after initViews returns.
        setTitle("详情查看");

        // api and inflater are created before the views are looked up, and every later task and
        // refreshViews call depends on them.
        api      = new PoliceApi(this);
        inflater = LayoutInflater.from(this);
        // 分块信息区域

        contentRoot         = (LinearLayout) findViewById(R.id.ll0);
        // 1、提交材料清单
        photoSection        = (LinearLayout) findViewById(R.id.ll1);
        uploadListContainer = (LinearLayout) findViewById(R.id.ll1_ll1);
        // 2、预约时间信息
        appointmentSection  = (LinearLayout) findViewById(R.id.ll2);
        // 3、申办信息
        applyInfoSection    = (LinearLayout) findViewById(R.id.ll3);
        applyInfoContainer  = (LinearLayout) findViewById(R.id.ll3_ll1);
        // 4、收送件信息
        deliverySection     = (LinearLayout) findViewById(R.id.ll4);
        // 4-1、送件信息
        sendInfoSection     = (LinearLayout) findViewById(R.id.ll5_1);
        // 4-2、退领件信息
        backInfoSection     = (LinearLayout) findViewById(R.id.ll5_2);
        backPostSection     = (LinearLayout) findViewById(R.id.ll5_ll1);
        backEntrustSection  = (LinearLayout) findViewById(R.id.ll5_ll2);
        backSelfSection     = (LinearLayout) findViewById(R.id.ll5_ll3);
        // 5、收费信息
        chargeSection       = (LinearLayout) findViewById(R.id.ll6);
        // 6、处理材料送达信息
        sendDataSection = (LinearLayout)findViewById(R.id.ll_clqd_jscl);

        // 按钮编辑区域
        areaButton        = (FrameLayout) findViewById(R.id.flBtnBsdw);
        uploadButton      = (FrameLayout) findViewById(R.id.flBtnClqd);
        appointmentButton = (FrameLayout) findViewById(R.id.flBtnYysj);
        applyInfoButton   = (FrameLayout) findViewById(R.id.flBtnSbxx);
        sendButton        = (FrameLayout) findViewById(R.id.flBtnJsxx);
        // 文本内容显示
        unitText         = (TextView) findViewById(R.id.tvsdounit);         //服务单位
        dateText         = (TextView) findViewById(R.id.tvDate);            //预约日期
        timeText         = (TextView) findViewById(R.id.tvTime);            //预约时间
        sendTypeText     = (TextView) findViewById(R.id.tvssendtype);       //送件方式
        contactTelText   = (TextView) findViewById(R.id.tvscontel);         //联系电话
        expAddressText   = (TextView) findViewById(R.id.tvsexpaddress);     //寄送地址
        expPostcodeText  = (TextView) findViewById(R.id.tvsexppostcode);    //邮编
        consigneeText    = (TextView) findViewById(R.id.tvsconsignee);      //收件人
        backTypeText     = (TextView) findViewById(R.id.tvssbacktype);      //退领件方式
        readAddressText  = (TextView) findViewById(R.id.tvsreaddress);      //自取地址
        reconText        = (TextView) findViewById(R.id.tvsrecon);          //领件人
        reconTelText     = (TextView) findViewById(R.id.tvsrecontel);       //领取人电话
        reconPostcodeText= (TextView) findViewById(R.id.tvsrepostcode);     // 领取人邮编
        wtrIdText        = (TextView) findViewById(R.id.tvswtrpid);         //委托人证件号
        wtrNameText      = (TextView) findViewById(R.id.tvswtrname);        //委托人姓名
        wtrTelText       = (TextView) findViewById(R.id.tvswtrtel);         //委托人电话
        pickupUnitText   = (TextView) findViewById(R.id.tvLqdw);            //领取单位
        pickupAddressText= (TextView) findViewById(R.id.tvLqdz);            //领取地址
        chargeText       = (TextView) findViewById(R.id.tvncharge);         //总共收费
        serviceChargeText= (TextView) findViewById(R.id.tvnsercharge);      // 标准服务费
        rechargeText     = (TextView) findViewById(R.id.tvnrecharge);       // 投递费

        // 设置事件监听器
        areaButton.setOnClickListener(clickListener);
        uploadButton.setOnClickListener(clickListener);
        appointmentButton.setOnClickListener(clickListener);
        applyInfoButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        // A tap on sendDataSection opens the received-materials screen. The section is only
        // visible after LoadSendDataTask finds a non-empty list.
        sendDataSection.setOnClickListener(clickListener);
    }

    /**
     * 保存编辑后的信息
     */
    @Override
    protected void onRightClick(View v) {
        // Prevents a second save chain from starting while one is still running. The flag is
        // cleared by whichever task ends the chain.
        if (isSubmitting) {
            Log.i("isTask=========", "true");
            return;
        }
        else
        {
            // Both lists are cleared first so that repeated saves do not append duplicates. Only
            // items whose isshow equals "true", ignoring case, are sent. Given items A (shown), B
            // (hidden) and C (shown), the lists become [A name, C name] and [A content, C
            // content].
            fieldNameList.clear();
            contentList.clear();
            for (ApplyContentData bean : applyContentList) {
                if (bean.getIsshow().equalsIgnoreCase("true")) {
                    fieldNameList.add(bean.getSfieldname());
                    contentList.add(bean.getContent());
                }
            }
            // The flag is set before either task starts. When the appointment is shown, the
            // booking check must pass before the text is saved; otherwise the chain starts
            // straight at SaveTextTask.
            isSubmitting = true;
            // 1.2、判断是否需要保存预约日期和时间
            if (appointmentList.get(0).getIsshow().equalsIgnoreCase("true")) {
                //需要保存预约时间信息，先保存预约时间
                new SaveBookingTask().execute();
            }
            else {
                // 2、不需要，直接保存信息
                new SaveTextTask().execute();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 页面刷新
     */
    public void refreshViews() {

        // 内容区域
        contentRoot.setVisibility(View.VISIBLE);
        // Each section reads element 0 of its list, so this method works from the lists that
        // LoadDetailTask stored. It is called again after every edit result and redraws the whole
        // page.
        unitText.setText(statusList.get(0).getSdounit());
        // Only the exact string "0" hides the service-unit button. A null flag or any other value
        // makes it visible.
        if ("0".equals(choiceDeptFlag)) {
            areaButton.setVisibility(View.GONE);
        } else {
            areaButton.setVisibility(View.VISIBLE);
        }
        // The upload section is hidden only when the list is empty. A non-empty list makes it
        // visible as soon as one entry has isshow "true".
        if (uploadFileList.size() > 0) {
            // Rows from the previous draw are removed first, so redraws after an edit do not stack
            // duplicate rows.
            uploadListContainer.removeAllViews();
            for (PoliceUploadFileData fileData : uploadFileList) {

                // Entries whose isshow is not "true" still get a row. Only photoSection's
                // visibility depends on the flag.
                if (fileData.getIsshow().equalsIgnoreCase("true")) {
                    photoSection.setVisibility(View.VISIBLE);
                }
                // 获取UI视图
                View fileView = inflater.inflate(R.layout.item_policemybusinessupload, null);
                GridView gridView = (GridView) fileView.findViewById(R.id.gridView);       //提交材料第三栏的图片区域
                TextView name = (TextView) fileView.findViewById(R.id.tvsmasterialsname);  //材料清单名称
                TextView num = (TextView) fileView.findViewById(R.id.tvImgNum);            //材料清单上传图片数量
                ImageView imageView = (ImageView) fileView.findViewById(R.id.ivImg);           //单张材料图片
                FrameLayout fl4 = (FrameLayout) fileView.findViewById(R.id.fl4);
                String imgPath = fileData.getSmasterialspath();


                // smasterialspath is a comma-separated list of image paths. Empty pieces are
                // skipped, so "a,,b," gives the imgList [a, b] and the count text "(2张)".
                String str[] = imgPath.split(",");
                // Only the first comma-separated piece of imgurl is used, as the thumbnail,
                // prefixed with imageBaseUrl. An empty first piece leaves imageView without an
                // image or a click listener.
                String imgUrl = fileData.getImgurl();
                String str1[] = imgUrl.split(",");

                // imgList is cleared because the same fileData objects are redrawn on every
                // refresh. Without the clear, each redraw would append the paths again.
                fileData.getImgList().clear();
                for (int i = 0; i < str.length; i++) {
                    if (str[i].length() > 0) {
                        fileData.getImgList().add(str[i]);
                    }
                }

                name.setText(fileData.getSmasterialsname());
                num.setText("(" + fileData.getImgList().size() + "张)");

                if (str1.length > 0 && str1[0].length() > 0) {

                    final String imageUrl = imageBaseUrl + str1[0];
                    ImageCompressor.getInstance(PoliceMyBusinessContentActivity.this).displayImage(imageUrl, imageView);
                    // 图片点击事件
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonDialog dialog = new CommonDialog(PoliceMyBusinessContentActivity.this, "");
                            dialog.showImageDialog(imageUrl);

                        }
                    });

                }

                // This item_policeserviceupload view is inflated only to read rl1's layout height,
                // which sets the height of each grid row.
                View view = LayoutInflater.from(this).inflate(R.layout.item_policeserviceupload, null);
                RelativeLayout rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
                ViewGroup.LayoutParams params1 = rl1.getLayoutParams();
                ViewGroup.LayoutParams params0 = fl4.getLayoutParams();

                // 按每行三张图片计算区域高度
                if (fileData.getImgList().size() % 3 == 0) {
                    // The row count is the image count divided by three and rounded up, and each
                    // row takes the cell height plus 5. With a cell height of 100 and 4 images, 4
                    // % 3 is not 0, so the height is 105 * (4 / 3 + 1) = 210. With 6 images it is
                    // 105 * 2 = 210, and with 0 images it is 0.
                    params0.height = (params1.height + 5) * (fileData.getImgList().size() / 3);
                } else {

                    params0.height = (params1.height + 5) * (fileData.getImgList().size() / 3 + 1);
                }
                // The adapter is given fileData's own imgList, so it shows exactly the paths kept
                // above.
                ImageGridAdapter adapter = new ImageGridAdapter(this, fileData.getImgList());

                gridView.setAdapter(adapter);

                uploadListContainer.addView(fileView);
            }
        } else {
            photoSection.setVisibility(View.GONE);     //提交材料清单的图片为空隐藏
        }

        // 预约时间和日期信息
        if (appointmentList.get(0).getIsshow().equalsIgnoreCase("true")) {
            // The text before the first comma becomes the date and the rest becomes the time.
            // "D,T" gives "D" and "T", while "D,T1,T2" gives the date "D" and the time "T1,T2".
            appointmentSection.setVisibility(View.VISIBLE);    //提交预约时间和日期区域
            String dateTime = appointmentList.get(0).getDbookingdate();
            int commaIndex = dateTime.indexOf(",");
            bookingDate = dateTime.substring(0, commaIndex);   //预约日期
            bookingTime = dateTime.substring(commaIndex + 1, dateTime.length());  //预约时间
            dateText.setText(bookingDate);
            timeText.setText(bookingTime);
        } else {
            appointmentSection.setVisibility(View.GONE);
        }

        // 申办信息
        applyInfoContainer.removeAllViews();
        for (ApplyContentData bean : applyContentList) {
            if (bean.getIsshow().equalsIgnoreCase("true")) {

                // The section becomes visible once any item is shown. It is not hidden here when
                // no item is shown.
                applyInfoSection.setVisibility(View.VISIBLE);

                View itemView = inflater.inflate(R.layout.item_policeserviceinfo, null);

                TextView textHint      = (TextView) itemView.findViewById(R.id.tvSfieldnamecn);
                TextView textContent   = (TextView) itemView.findViewById(R.id.tvSfieldname);
                FrameLayout flayHide   = (FrameLayout) itemView.findViewById(R.id.fl2);
                FrameLayout flayShow   = (FrameLayout) itemView.findViewById(R.id.fl3);

                textHint.setText(bean.getSfieldnamecn()); // 申办信息项描述

                textContent.setText(bean.getContent());   // 申办信息内容描述
                textContent.setHint("");    //申办信息内容
                textHint.setTextColor(Color.parseColor("#4e4d4d"));
                textHint.setTextSize(12);
                textContent.setTextSize(12);

                // Every row hides flayHide and shows flayShow, with fixed grey label colour and
                // 12-sp text, so each row is display-only on this page.
                flayHide.setVisibility(View.INVISIBLE);
                flayShow.setVisibility(View.VISIBLE);
                applyInfoContainer.addView(itemView);

            }
        }

        // 收送件信息
        // 1是否需要显示收送件信息
        if(sentTypeList.get(0).getIsshow().equalsIgnoreCase("true") ||
                getTypeList.get(0).getIsshow().equalsIgnoreCase("true")){
            // The parent section is shown when either the send part or the back part is shown. It
            // is never hidden here.
            deliverySection.setVisibility(View.VISIBLE);
        }
        // 2送件信息
        if (sentTypeList.get(0).getIsshow().equalsIgnoreCase("true")) {
            sendInfoSection.setVisibility(View.VISIBLE);

            // 文本
            sendTypeText.setText(sentTypeList.get(0).getSsendtype());
            contactTelText.setText(sentTypeList.get(0).getScontel());
            expAddressText.setText(sentTypeList.get(0).getSexpaddress());
            expPostcodeText.setText(sentTypeList.get(0).getSexppostcode());
            consigneeText.setText(sentTypeList.get(0).getSconsignee());


        } else {
            sendInfoSection.setVisibility(View.GONE);
        }
        // 3、退领件信息
        if (getTypeList.get(0).getIsshow().equalsIgnoreCase("true")) {
            backInfoSection.setVisibility(View.VISIBLE);
            // 退领件方式
            backTypeText.setText(getTypeList.get(0).getSsbacktype());

            // The two postal labels, "邮政速递" and "邮政快递货到付款", both show the postal section. The
            // entrust and self-pickup labels each show their own section.
            if (getTypeList.get(0).getSsbacktype().equalsIgnoreCase("邮政速递")) {
                backPostSection.setVisibility(View.VISIBLE);
                backEntrustSection.setVisibility(View.GONE);
                backSelfSection.setVisibility(View.GONE);
            } else if (getTypeList.get(0).getSsbacktype().equalsIgnoreCase("邮政快递货到付款")) {
                backPostSection.setVisibility(View.VISIBLE);
                backEntrustSection.setVisibility(View.GONE);
                backSelfSection.setVisibility(View.GONE);
            } else if (getTypeList.get(0).getSsbacktype().equalsIgnoreCase("委托他人到办理单位领取")) {
                backPostSection.setVisibility(View.GONE);
                backEntrustSection.setVisibility(View.VISIBLE);
                backSelfSection.setVisibility(View.GONE);
            } else if (getTypeList.get(0).getSsbacktype().equalsIgnoreCase("亲自到办理单位领取")) {
                backPostSection.setVisibility(View.GONE);
                backEntrustSection.setVisibility(View.GONE);
                backSelfSection.setVisibility(View.VISIBLE);
            }

            // 文本
            readAddressText.setText(getTypeList.get(0).getSreaddress());
            reconText.setText(getTypeList.get(0).getSrecon());
            reconTelText.setText(getTypeList.get(0).getSrecontel());
            reconPostcodeText.setText(getTypeList.get(0).getSrepostcode());
            wtrIdText.setText(getTypeList.get(0).getSwtrpid());
            wtrNameText.setText(getTypeList.get(0).getSwtrname());
            wtrTelText.setText(getTypeList.get(0).getSwtrtel());
            // The pickup unit and address sentences are built from sentTypeList's consignee and
            // express address, not from getTypeList.
            pickupUnitText.setText("业务办理后，请到" + sentTypeList.get(0).getSconsignee() + "领取资料。");
            pickupAddressText.setText("地址：" + sentTypeList.get(0).getSexpaddress());

        } else {
            backInfoSection.setVisibility(View.GONE);
        }
        // 收费信息 费用
        // 1、是否需要显示费用
        if (payList.get(0).getIsshow().equalsIgnoreCase("true")) {
            // 需要显示金额
            chargeSection.setVisibility(View.VISIBLE);
            // The three amounts are parsed and kept so that onActivityResult can recompute the
            // total after a delivery edit. The text shown below uses the original strings, not the
            // parsed floats.
            totalCharge = Float.parseFloat(payList.get(0).getNcharge());
            rechargeAmount = Float.parseFloat(payList.get(0).getNrecharge());
            serviceChargeAmount =Float.parseFloat(payList.get(0).getNsercharge());
            chargeText.setText("总金额 ¥ " + payList.get(0).getNcharge());  // 总金额
            rechargeText.setText(payList.get(0).getNrecharge()+"元"); // 投递费
            serviceChargeText.setText(payList.get(0).getNsercharge() + "元"); //标准服务费

        } else {
            chargeSection.setVisibility(View.GONE);
        }

    }

    /**
     * 组装提交反馈对象
     */
    public void buildSubmitMessage() {
        //1sbusno;//业务标志
        submitMsg.setSbusno(statusList.get(0).getLvsbusno());
        //2stablename;//表名
        submitMsg.setStablename(statusList.get(0).getStablename());
        //3dobus_sdono;//工作单号
        submitMsg.setDobus_sdono(docNo);
        //4procflag;//处理标志-提交
        submitMsg.setProcflag("PMSUBMIT");
        //5procmode;//处理标志-修改
        submitMsg.setProcmode("PMUPDATE");
        //6lvsdono;//业务流水号
        submitMsg.setLvsdono(docNo);
        //7lvsbusno;//办事单号
        submitMsg.setLvsbusno(statusList.get(0).getLvsbusno());

        //8lvsdodata;//工作日期
        submitMsg.setLvsdodata(statusList.get(0).getSdodata());
        //9lvsdounit;//办事单位
        submitMsg.setLvsdounit(statusList.get(0).getSdounit());
        //10lvsdounitno;//办事单位编号
        submitMsg.setLvsdounitno(statusList.get(0).getLvsdounitno());
        //11lvsuserno;//用户编号
        submitMsg.setLvsuserno(userNo);
        //12lvsbusdotype;//业务类型
        submitMsg.setLvsbusdotype(statusList.get(0).getLvsbusdotype());

        //13lvncharge;//总金额
        submitMsg.setLvncharge(payList.get(0).getNcharge());
        //14lvnsercharge;//服务费
        submitMsg.setLvnsercharge(payList.get(0).getNsercharge());
        //15lvnexpcharge;//快递收费
        submitMsg.setLvnexpcharge(payList.get(0).getNexpcharge());
        //16lvnrecharge;//投递费
        submitMsg.setLvnrecharge(payList.get(0).getNrecharge());
        //17lvsemssend
        submitMsg.setLvsemssend(statusList.get(0).getLvsemssend());


        //18lvssendtype;//送件方式
        if (sentTypeList.get(0).getSsendtype().equalsIgnoreCase("快递寄送到办事单位")) {
            // The displayed send-type label is turned into a code: "快递寄送到办事单位" → "1", "亲自送到办事单位" →
            // "2", "邮政快递到办事单位" → "3", "委托他人送到办理单位" → "4". When nothing matches, submitMsg keeps
            // whatever send type it already held.
            submitMsg.setLvssendtype("1");
        } else if (sentTypeList.get(0).getSsendtype().equalsIgnoreCase("邮政快递到办事单位")) {
            submitMsg.setLvssendtype("3");
        } else if (sentTypeList.get(0).getSsendtype().equalsIgnoreCase("亲自送到办事单位")) {
            submitMsg.setLvssendtype("2");
        } else if (sentTypeList.get(0).getSsendtype().equalsIgnoreCase("委托他人送到办理单位")) {
            submitMsg.setLvssendtype("4");
        }
        //19lvsexpaddress;//寄送地址
        submitMsg.setLvsexpaddress(sentTypeList.get(0).getSexpaddress());
        //20lvsexppostcode
        submitMsg.setLvsexppostcode(sentTypeList.get(0).getSexppostcode());
        //21lvsconsignee
        submitMsg.setLvsconsignee(sentTypeList.get(0).getSconsignee());
        //22lvscontel
        submitMsg.setLvscontel(sentTypeList.get(0).getScontel());


        //23lvsreems
        submitMsg.setLvsreems(statusList.get(0).getLvsreems());
        //24lvssbacktype;//退领件方式
        if (getTypeList.get(0).getSsbacktype().equalsIgnoreCase("邮政速递")) {
            // The back-type label is turned into a code: "邮政速递" → "1", "邮政快递货到付款" → "2",
            // "亲自到办理单位领取" → "3", "委托他人到办理单位领取" → "4". When nothing matches, submitMsg keeps its
            // previous value.
            submitMsg.setLvssbacktype("1");
        } else if (getTypeList.get(0).getSsbacktype().equalsIgnoreCase("邮政快递货到付款") ) {
            submitMsg.setLvssbacktype("2");
        } else if (getTypeList.get(0).getSsbacktype().equalsIgnoreCase("亲自到办理单位领取")) {
            submitMsg.setLvssbacktype("3");
        } else if (getTypeList.get(0).getSsbacktype().equalsIgnoreCase("委托他人到办理单位领取") ) {
            submitMsg.setLvssbacktype("4");
        }
        //25lvsrecon
        submitMsg.setLvsrecon(getTypeList.get(0).getSrecon());
        //26lvsrecontel
        submitMsg.setLvsrecontel(getTypeList.get(0).getSrecontel());
        //27lvsprocity
        submitMsg.setLvsprocity(getTypeList.get(0).getSprocity());
        //28lvsreaddress;//自取地址
        submitMsg.setLvsreaddress(getTypeList.get(0).getSreaddress());
        //29lvsrepostcode
        submitMsg.setLvsrepostcode(getTypeList.get(0).getSrepostcode());
        //30lvswtrpid;//委托人证件号
        submitMsg.setLvswtrpid(getTypeList.get(0).getSwtrpid());
        //31lvswtrname;//委托人姓名
        submitMsg.setLvswtrname(getTypeList.get(0).getSwtrname());
        //32lvswtrtel;//委托人联系电话
        submitMsg.setLvswtrtel(getTypeList.get(0).getSwtrtel());
        //33lvmastertypesno
        submitMsg.setLvmastertypesno(uploadFileList.get(0).getMastertypesno());

        // 1、拼接图片编号和路径
        String lvsItemSno = "";
        // Material numbers are joined with commas, but paths are joined with semicolons because
        // each path entry is itself a comma-separated list. Entries ("n1", "p1,p2") and ("n2",
        // "p3") give "n1,n2" and "p1,p2;p3".
        String lvsItemPath = "";
        //34lvsitem_sno;//上传文件编号
        //35lvsitem_files路径
        for (int i = 0; i < uploadFileList.size(); i++) {
            if (i == 0) {
                lvsItemSno = uploadFileList.get(i).getSmasterialsno();
                lvsItemPath = uploadFileList.get(i).getSmasterialspath();
            } else {
                lvsItemSno = lvsItemSno + "," + uploadFileList.get(i).getSmasterialsno();
                lvsItemPath = lvsItemPath + ";" + uploadFileList.get(i).getSmasterialspath();
            }
        }
        // 2、赋值到提交类中
        submitMsg.setLvsitem_sno(lvsItemSno);
        submitMsg.setLvsitem_files(lvsItemPath);

        //36lvexectype
        submitMsg.setLvexectype(statusList.get(0).getLvexectype());
        //37lvcsource
        submitMsg.setLvcsource(statusList.get(0).getLvcsource());
        //38lvdbookingdate;//预约日期
        submitMsg.setLvdbookingdate(bookingDate);
        //39lvsbotime;//预约时间
        submitMsg.setLvsbotime(bookingTime);

    }
    // =====================================//
    // 1、事件监听器  点击事件
    View.OnClickListener clickListener = new View.OnClickListener() {
        // The listener routes by view id. Each editor is started with its own request code, and
        // its result comes back to onActivityResult.
        @Override
        public void onClick(View v) {
            // 服务单位编辑界面
            if (v.getId() == R.id.flBtnBsdw) {
                // The zone editor receives the status list and the sent-type list and returns
                // both. Its area choice is governed by choiceAreaFlag.
                Intent intent = new Intent(PoliceMyBusinessContentActivity.this, PoliceServiceZoneEditActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("policeStatusData", (Serializable) statusList);
                mBundle.putSerializable("policeSentTypeData", (Serializable) sentTypeList);
                mBundle.putString("isChoiceArea", choiceAreaFlag);
                intent.putExtras(mBundle);
                startActivityForResult(intent, SERVICE_AREA); //跳转服务单位，服务单位修改后的返回标记为20001
                ActivityUtil.applyPushLeft(PoliceMyBusinessContentActivity.this);

                // 材料清单编辑界面
            } else if (v.getId() == R.id.flBtnClqd) {
                // The materials editor receives the full upload list and the business number, and
                // returns the edited list under the same key.
                Intent intent = new Intent(PoliceMyBusinessContentActivity.this, PoliceServiceUploadListActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("policeUploadFileData", (Serializable) uploadFileList);
                mBundle.putString("sbusno", statusList.get(0).getLvsbusno());
                intent.putExtras(mBundle);
                startActivityForResult(intent, UPLOAD_FILE);//跳转材料清单
                ActivityUtil.applyPushLeft(PoliceMyBusinessContentActivity.this);

                // 预约时间修改
            } else if (v.getId() == R.id.flBtnYysj) {
                // The appointment editor receives the current date, the unit number and the
                // business number, which is sent under both "appointmentData" and "sbusno". It
                // returns the new "date,time" string as "result".
                Intent intent = new Intent(PoliceMyBusinessContentActivity.this, PoliceServiceAppointmentEditActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("appointmentData", statusList.get(0).getLvsbusno());
                mBundle.putString("lvdbookingdate", bookingDate);
                mBundle.putString("lvsdounitno", statusList.get(0).getLvsdounitno());
                mBundle.putString("sbusno", statusList.get(0).getLvsbusno());
                intent.putExtras(mBundle);
                startActivityForResult(intent, BOOKING_DATE);//跳转预约日期时间编辑
                ActivityUtil.applyPushLeft(PoliceMyBusinessContentActivity.this);

                // 申办信息界面
            } else if (v.getId() == R.id.flBtnSbxx) {
                // The apply-info editor receives the whole apply list, hidden items included, and
                // returns its replacement as "result".
                Intent intent = new Intent(PoliceMyBusinessContentActivity.this, PoliceMyBusinessInfoEditActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("applyContentData", (Serializable) applyContentList);
                mBundle.putString("sbusno", statusList.get(0).getLvsbusno());
                intent.putExtras(mBundle);
                startActivityForResult(intent, APPLY_CONTENT);//跳转申办信息编辑
                ActivityUtil.applyPushLeft(PoliceMyBusinessContentActivity.this);

                // 送件信息修改
            } else if (v.getId() == R.id.flBtnJsxx) {
                // The delivery editor receives the current delivery fee along with both delivery
                // lists. The fee it returns drives the total recomputed in onActivityResult.
                Intent intent = new Intent(PoliceMyBusinessContentActivity.this, PoliceServiceSendEditActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("policeGetTypeData", (Serializable) getTypeList);
                mBundle.putSerializable("policeSentTypeData", (Serializable) sentTypeList);
                mBundle.putString("sbusno", statusList.get(0).getLvsbusno());
                mBundle.putString("nrecharge",payList.get(0).getNrecharge());
                intent.putExtras(mBundle);
                startActivityForResult(intent, DELIVERY_INFO);//跳转送件信息编辑 收件信息同步修改送和收
                ActivityUtil.applyPushLeft(PoliceMyBusinessContentActivity.this);

            }else if (v.getId() == R.id.ll_clqd_jscl){
                //跳转：显示处理材料接收情况的界面
                Intent intent = new Intent(PoliceMyBusinessContentActivity.this,ShowSendDataActivity.class);
                intent.putExtra("sendDataBeanList", (Serializable) sendDataList);
                PoliceMyBusinessContentActivity.this.startActivity(intent);
            }
        }
    };


    // =====================================//
    /**
     * 更新处理页面接收到的信息
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are applied, and a cancelled editor leaves all fields as they
        // were. A result with null data is also ignored. Each applied branch replaces its data and
        // redraws the whole page.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // 申办信息接收信息
            if (requestCode == APPLY_CONTENT) {
                if (data != null) {
                    // The returned list replaces the field, so the next onRightClick sends the
                    // edited contents.
                    applyContentList = (List<ApplyContentData>) data.getExtras().getSerializable("result");
                    refreshViews();
                }

                // 服务单位接收信息
            } else if (requestCode == SERVICE_AREA) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // Both lists are replaced together, so the service unit shown and the pickup
                    // sentences built from sentTypeList change in one redraw.
                    statusList   = (List<PoliceStatusData>) bundle.getSerializable("policeStatusData");
                    sentTypeList = (List<PoliceSentTypeData>) bundle.getSerializable("policeSentTypeData");
                    refreshViews();
                }

                // 预约日期和时间接收信息
            } else if (requestCode == BOOKING_DATE) {

                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // Only dbookingdate on the existing element is changed. refreshViews splits it
                    // again into bookingDate and bookingTime, which the next save sends.
                    appointmentList.get(0).setDbookingdate(bundle.getString("result"));
                    refreshViews();
                }

                // 收送件信息
            } else if (requestCode == DELIVERY_INFO) {

                if (data != null) {
                    Bundle bundle = data.getExtras();
                    getTypeList   = (List<PoliceGetTypeData>) bundle.getSerializable("policeGetTypeData");
                    sentTypeList  = (List<PoliceSentTypeData>) bundle.getSerializable("policeSentTypeData");
                    // The returned delivery fee is stored as a string first, so the redraw and the
                    // submit message both use the new value.
                    payList.get(0).setNrecharge(bundle.getString("nrecharge"));
                    float requestCharge = Float.parseFloat(payList.get(0).getNrecharge());
                    // The new total is the stored service charge plus the returned delivery fee.
                    // The express fee is not added. Service 20 plus delivery 10 is stored as the
                    // string "30.0". serviceChargeAmount is assigned only in the pay branch of
                    // refreshViews, so the total is recomputed only when that branch has run.
                    if (serviceChargeAmount != null) {
                        totalCharge=serviceChargeAmount+requestCharge;
                        payList.get(0).setNcharge(""+totalCharge);
                    }
                    refreshViews();
                }

                //材料清单界面选择
            } else if (requestCode == UPLOAD_FILE) {

                if (data != null) {
                    // The returned list replaces the field. refreshViews then clears each entry's
                    // imgList and refills it from the new paths.
                    uploadFileList = (List<PoliceUploadFileData>) data.getExtras().getSerializable("policeUploadFileData");
                    refreshViews();
                }
            }
        }
    }

    /**
     * 保存预约日期和时间
     */
    class SaveBookingTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This loading dialog stays up through the later tasks and is dismissed by whichever
            // task ends the chain.
            DialogUtil.showLoadingDialog(PoliceMyBusinessContentActivity.this, "正在提交...");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // buildSubmitMessage runs on the background thread. The booking check needs the
            // business number and the unit number that it fills in.
            buildSubmitMessage();    //组装提交信息
            Log.d("kankan","doInBackground:   "+submitMsg.getSbusno()+"         "+bookingTime+"   "+bookingDate);
            // The server check gets the business number, the time, the date and the unit number,
            // in that order.
            return api.fetchAppointExceed(submitMsg.getSbusno(),bookingTime,bookingDate,submitMsg.getLvsdounitno());
        }


        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            Log.e("postMainContent===", String.valueOf(result));

            // 成功则继续保存文本信息
            if (JsonFieldUtil.isStatusOk(result)) {

                // Text content is saved only after the booking save succeeds. The later tasks
                // clear isSubmitting and dismiss the dialog when the chain ends.
                new SaveTextTask().execute();

            } else if(result == null){
                // isStatusOk is checked before the null test, so a null reply reaches this branch
                // only if isStatusOk returns false for it. Both failure branches stop the chain,
                // clear the flag and dismiss the dialog.
                DialogUtil.showToast(PoliceMyBusinessContentActivity.this, "连接超时，请重试");
                isSubmitting = false;
                DialogUtil.dismissLoadingDialog();
            }else{
                DialogUtil.showToast(PoliceMyBusinessContentActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
                isSubmitting = false;
                DialogUtil.dismissLoadingDialog();
            }
        }

    }

    /**
     * 保存时提交文本信息
     */
    class SaveTextTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is shown again here, because this task can also start the chain
            // on its own.
            DialogUtil.showLoadingDialog(PoliceMyBusinessContentActivity.this, "正在提交...");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // submitMsg is rebuilt here so that SubmitEditTask, which does not rebuild it, sends
            // the values built in this task.
            buildSubmitMessage();     //文本提交类信息形成
            // The text save sends the fixed mode "PMUPDATE" together with the parallel field and
            // content lists built in onRightClick.
            return api.postTextContent(submitMsg.getSbusno(), submitMsg.getStablename(), submitMsg.getDobus_sdono(), "PMUPDATE", fieldNameList, contentList);
        }


        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            Log.e("postTextContent===", String.valueOf(result));

            // 成功则继续提交修改
            if (JsonFieldUtil.isStatusOk(result)) {

                // The dialog and isSubmitting are left as they are, because SubmitEditTask clears
                // them when it finishes.
                new SubmitEditTask().execute();

            }else{
                if(result == null){
                    DialogUtil.showToast(PoliceMyBusinessContentActivity.this, "连接超时，请重试");
                }else{
                    DialogUtil.showToast(PoliceMyBusinessContentActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
                }
                // A failed text save ends the chain here, and the main content is not submitted.
                isSubmitting = false;
                DialogUtil.dismissLoadingDialog();
            }

        }

    }

    // =====================================//
    /**
     * 修改保存提交
     */
    class SubmitEditTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            // No dialog is shown here, since the previous task's dialog is still up.
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Posts submitMsg exactly as SaveTextTask last built it.
            return api.postMainContent(submitMsg);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            Log.e("postMainContent===", String.valueOf(result));

            if (JsonFieldUtil.isStatusOk(result)) {
                DialogUtil.showToast(PoliceMyBusinessContentActivity.this, "您申请的业务已编辑成功！");
                // saveResult turns "1" only on success. A later failed save does not reset it, so
                // Back still reports RESULT_OK.
                saveResult="1";
            }else{
                if(result == null){
                    DialogUtil.showToast(PoliceMyBusinessContentActivity.this, "连接超时，请重试");
                }else{
                    DialogUtil.showToast(PoliceMyBusinessContentActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
                }
            }
            // The chain always ends here, so the flag and the dialog are cleared on both outcomes.
            isSubmitting = false;
            DialogUtil.dismissLoadingDialog();
        }

    }

    // =====================================//

    /**
     * 获取初始化信息和数据
     */
    class LoadDetailTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is dismissed after every outcome at the end of onPostExecute.
            DialogUtil.showLoadingDialog(PoliceMyBusinessContentActivity.this, "加载中...");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // The detail is looked up by the record number and the user number taken from the
            // Intent extras.
            return api.fetchBusinessMainDetail(docNo, userNo);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            Log.e("fetchBsnMainDetail===", String.valueOf(result));

            if (JsonFieldUtil.isStatusOk(result)) {

                // The first object of the "data" array holds seven named arrays. Each is parsed by
                // Gson into a Vector and stored in the matching list field.
                try {
                    // 获取data字段，并组成数据实体
                    JSONArray jsonArray = result.getJSONArray("data");
                    // 申办信息
                    Log.e("getApplyContent()=", String.valueOf(jsonArray.getJSONObject(0).getJSONArray("applyContent")));
                    Log.e("getAppointment()", String.valueOf(jsonArray.getJSONObject(0).getJSONArray("appointment")));
                    Log.e("getGetType()", String.valueOf(jsonArray.getJSONObject(0).getJSONArray("getType")));
                    Log.e("getPay()", String.valueOf(jsonArray.getJSONObject(0).getJSONArray("pay")));
                    Log.e("getSentType()", String.valueOf(jsonArray.getJSONObject(0).getJSONArray("sentType")));
                    Log.e("getUploadFile()", String.valueOf(jsonArray.getJSONObject(0).getJSONArray("uploadFile")));
                    Log.e("getStatus()", String.valueOf(jsonArray.getJSONObject(0).getJSONArray("status")));

                    applyContentList = (List) GsonParser.fromJsonObjectField(jsonArray.getJSONObject(0),
                            new TypeToken<Vector<ApplyContentData>>() {
                            }.getType(), "applyContent");

                    appointmentList = (List) GsonParser.fromJsonObjectField(jsonArray.getJSONObject(0),
                            new TypeToken<Vector<AppointmentData>>() {
                            }.getType(), "appointment");
                    getTypeList = (List) GsonParser.fromJsonObjectField(jsonArray.getJSONObject(0),
                            new TypeToken<Vector<PoliceGetTypeData>>() {
                            }.getType(), "getType");
                    payList = (List) GsonParser.fromJsonObjectField(jsonArray.getJSONObject(0),
                            new TypeToken<Vector<PayData>>() {
                            }.getType(), "pay");
                    sentTypeList = (List) GsonParser.fromJsonObjectField(jsonArray.getJSONObject(0),
                            new TypeToken<Vector<PoliceSentTypeData>>() {
                            }.getType(), "sentType");
                    uploadFileList = (List) GsonParser.fromJsonObjectField(jsonArray.getJSONObject(0),
                            new TypeToken<Vector<PoliceUploadFileData>>() {
                            }.getType(), "uploadFile");
                    statusList = (List) GsonParser.fromJsonObjectField(jsonArray.getJSONObject(0),
                            new TypeToken<Vector<PoliceStatusData>>() {
                            }.getType(), "status");
                    // Both flags are read before refreshViews runs, because refreshViews reads
                    // choiceDeptFlag.
                    choiceDeptFlag = statusList.get(0).getIsChoiceDept();
                    choiceAreaFlag = statusList.get(0).getIsChoiceArea();

                    // The page is drawn only after every list parsed. A JSONException prints its
                    // trace and leaves the content hidden or as it was.
                    refreshViews();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if(result == null){
                DialogUtil.showToast(PoliceMyBusinessContentActivity.this, "连接超时，请重试");
            }else{
                DialogUtil.showToast(PoliceMyBusinessContentActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
            // Dismissing here covers the success, error and null-reply paths alike.
            DialogUtil.dismissLoadingDialog();
        }

    }
    /**
     * Fetches the delivery records of processed materials for the record number passed to execute.
     * It is started before LoadDetailTask and touches only sendDataSection and sendDataList.
     */
    class LoadSendDataTask extends AsyncTask<String,Void,JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            // params[0] is the docNo that onCreate passes to execute.
            return api.fetchSentMaterials(params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            if (JsonFieldUtil.isStatusOk(jsonObject)){
                try {
                    JSONArray array = jsonObject.getJSONArray("data");
                    // An empty data array hides the section. On a failed reply only a toast is
                    // shown, and the section's visibility is not changed.
                    if (array.length() > 0){
                        sendDataSection.setVisibility(View.VISIBLE);
                        // The list is parsed from the whole response object, and sendDataList is
                        // set only when the array has entries.
                        sendDataList = (List) GsonParser.fromJsonObjectData(jsonObject,new TypeToken<Vector<SendDataBean>>(){}.getType());
                    }else{
                        sendDataSection.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(jsonObject == null){
                DialogUtil.showToast(PoliceMyBusinessContentActivity.this, "连接超时，请重试");
            }else{
                DialogUtil.showToast(PoliceMyBusinessContentActivity.this, JsonFieldUtil.getStringOrEmpty(jsonObject, "msg"));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    // =====================================//
    static class ViewHolder {
        /**
         * Holds the three views of a recycled grid cell, stored as the view's tag, so that getView
         * looks them up only once per cell.
         */
        LinearLayout layout;
        ImageView image;
        FrameLayout deleteButton;
    }

    // =====================================//
    public class ImageGridAdapter extends BaseAdapter {

        /**
         * The constructor replaces this list with the caller's list, so the adapter shows
         * fileData's imgList itself.
         */
        private List<String> items = new ArrayList<String>();

        private Context context;
        private LayoutInflater inflater;

        public ImageGridAdapter(Context context, List<String> list) {

            inflater = LayoutInflater.from(context);
            this.context = context;
            this.items = list;
        }
        @Override
        public int getCount() {

            // One cell per image path.
            return items.size();
        }

        @Override
        public Object getItem(int position) {

            // getItem always returns null. Only getView and getCount read the items.
            return null;
        }

        @Override
        public long getItemId(int position) {

            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String path = items.get(position);
            ViewHolder holder;

            // A new cell is inflated only when nothing can be recycled. Its delete button is set
            // INVISIBLE, which keeps its layout space but hides it, since this page only displays
            // images.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_policeserviceupload, null);
                holder = new ViewHolder();
                holder.layout = (LinearLayout) convertView.findViewById(R.id.ll1);
                holder.image = (ImageView) convertView.findViewById(R.id.ivImg);
                holder.deleteButton = (FrameLayout) convertView.findViewById(R.id.flDelete);
                holder.deleteButton.setVisibility(View.INVISIBLE);
                convertView.setTag(holder);
            } else {
                // A recycled cell already has its holder and hidden delete button, so only the
                // image binding is redone.
                holder = (ViewHolder) convertView.getTag();
            }

            // 绑定图片
            bindView(holder, path, position);

            return convertView;
        }

        private void bindView(ViewHolder holder , String path, int position) {

            // A path containing "group" is rebuilt as imageUrlPrefix (the "police.pic.url"
            // setting) plus "group" plus the text after it, so "x/group/y" becomes the prefix
            // followed by "group/y". When "group" occurs more than once, or ends the path, split
            // does not give two parts and imageurl stays "". Other paths get imageBaseUrl in
            // front.
            String imageurl = "";
            // 含有"group"的路径使用图片服务地址拼接
            if (path.contains("group")) {

                String str[] = path.split("group");

                if (str.length == 2) {
                    imageurl = imageUrlPrefix + "group" + str[1];
                }
            } else {
                imageurl = imageBaseUrl + path;
            }


            // The image is loaded even when imageurl is "".
            ImageCompressor.getInstance(context).displayImage(imageurl, holder.image);
            // 图片点击事件
            final String url = imageurl;
            holder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommonDialog dialog = new CommonDialog(context, "");
                    dialog.showImageDialog(url);

                }
            });
        }

    }

    // =====================================//
    // 预约时间信息
    static class AppointmentData implements Serializable {

        /**
         * isshow is compared with "true", ignoring case, in onRightClick and refreshViews.
         * dbookingdate holds the date and time split at the first comma.
         */
        private String isshow; //是否显示
        private String dbookingdate; //日期+时间


        public String getIsshow() {
            return isshow;
        }

        public void setIsshow(String isshow) {
            this.isshow = isshow;
        }


        public String getDbookingdate() {
            return dbookingdate;
        }

        public void setDbookingdate(String dbookingdate) {
            this.dbookingdate = dbookingdate;
        }

    }

    // =====================================//
    // 费用信息
    static class PayData implements Serializable {

        /**
         * Every amount is kept as the string the server sent. Only refreshViews and
         * onActivityResult parse them, with Float.parseFloat.
         */
        private String isshow; //是否显示
        /**
         * ncharge is rewritten after a delivery edit as service charge plus delivery fee, in Float
         * text form.
         */
        private String ncharge; //总金额
        private String nsercharge; //服务费
        /**
         * nexpcharge is sent in the submit message but is neither shown on the page nor changed
         * here.
         */
        private String nexpcharge;//快递收费
        /**
         * nrecharge is shown as the delivery fee, passed to the delivery editor and replaced by
         * its result.
         */
        private String nrecharge; //投递费

        public String getIsshow() {
            return isshow;
        }

        public void setIsshow(String isshow) {
            this.isshow = isshow;
        }

        public String getNcharge() {
            return ncharge;
        }

        public void setNcharge(String ncharge) {
            this.ncharge = ncharge;
        }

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
    }
    // =====================================//
}
