/*
 * Drives a star-level identity verification screen: the user picks one of four levels, fills in
 * the fields that level shows, uploads up to eight photos and submits. Level, licence-site and
 * plate-colour choices each use a dialog whose rows move a pending index and whose confirm button
 * copies it into the live index and updates the screen. Photo slots are keyed "1" to "8": tapping
 * an empty slot sets currentPhotoKey and opens the gallery, the gallery callback starts
 * UploadTask, and a successful upload stores two paths per key in uploadedPaths and uploadedUrls.
 * onRightClick checks the keys and fields required by the chosen level and passes them
 * positionally to SubmitTask, with isTask blocking a second submit until the reply arrives.
 */
package com.belrero.cst;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.squareup.picasso.Picasso;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.HeadPoliceBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.photo.PhotoPicker;
import com.belrero.cst.util.FileCache;
import com.belrero.cst.util.JsonParser;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 星级用户认证页面
 */
public class StarLevelActivity extends BaseActivity {

    /**
     * Parallel to levelCodes: index i is the level index tested in updateLayoutVisibility, and
     * these exact strings are what onRightClick compares the shown level text against, so renaming
     * one silently changes which checks run on submit.
     */
    private String[] levelTitles = {"我是居民", "有驾照", "有驾照非车主", "我是车主"};
    /**
     * Subtitle per level, shown under each title in the level dialog; initView indexes this array
     * with the same counter as levelTitles, so it needs at least as many entries.
     */
    private String[] levelCodes = {"仅身份认证，不能办理机动车丶驾驶证业务", "有驾照无车，不能办理机动车业务", "有驾照，开他人的车，可办所有业务", "有驾照，开自己的车，可办所有业务"};
    /**
     * onRightClick maps these titles to coversite codes "1", "2", "3" in this order, by comparing
     * text.
     */
    private String[] siteTitles = {"本省外市", "长沙市内", "其他省市"};
    /**
     * onRightClick maps these to plateColor codes "1", "2", "3" in this order. initView indexes
     * this array with the siteTitles counter, so it needs at least as many entries as siteTitles.
     */
    private String[] plateColors = {"黄", "蓝", "黑"};
    @BindView(R.id.iv_user_tx)
    ImageView ivUserTx;
    @BindView(R.id.tv_level_name)
    TextView tvLevelName;
    @BindView(R.id.tv_level_carnumber)
    TextView tv_level_carnumber;
    @BindView(R.id.tv_level_idcard)
    TextView tvLevelIdcard;
    @BindView(R.id.tv_level_call)
    TextView tvLevelCall;
    @BindView(R.id.tv_level_rl_approve)
    TextView tvLevelRlApprove;
    @BindView(R.id.rl_approve)
    RelativeLayout rlApprove;
    @BindView(R.id.ed_level_site)
    EditText edLevelSite;
    @BindView(R.id.tv_level_site)
    TextView tvLevelSite;
    @BindView(R.id.rl_site)
    RelativeLayout rlSite;
    @BindView(R.id.ed_level_number)
    EditText edLevelNumber;//车牌号码
    @BindView(R.id.rl_number_type)
    RelativeLayout rlNumberType;//车牌类型
    @BindView(R.id.ed_level_name)
    EditText edLevelName;//车主姓名
    @BindView(R.id.ed_level_call)
    EditText edLevelCall;//手机号
    @BindView(R.id.ed_level_idcard)
    EditText edLevelIdcard;//身份证
    @BindView(R.id.iv_photo_1)
    ImageView ivPhoto1;
    @BindView(R.id.iv_photo_1_delete)
    ImageView ivPhoto1Delete;
    @BindView(R.id.ll_photo_1)
    LinearLayout llPhoto1;
    @BindView(R.id.iv_photo_2)
    ImageView ivPhoto2;
    @BindView(R.id.iv_photo_2_delete)
    ImageView ivPhoto2Delete;
    @BindView(R.id.ll_photo_2)
    LinearLayout llPhoto2;
    @BindView(R.id.iv_photo_3)
    ImageView ivPhoto3;
    @BindView(R.id.iv_photo_3_delete)
    ImageView ivPhoto3Delete;
    @BindView(R.id.ll_photo_3)
    LinearLayout llPhoto3;
    @BindView(R.id.iv_photo_4)
    ImageView ivPhoto4;
    @BindView(R.id.iv_photo_4_delete)
    ImageView ivPhoto4Delete;
    @BindView(R.id.ll_photo_4)
    LinearLayout llPhoto4;
    @BindView(R.id.iv_photo_5)
    ImageView ivPhoto5;
    @BindView(R.id.iv_photo_5_delete)
    ImageView ivPhoto5Delete;
    @BindView(R.id.ll_photo_5)
    LinearLayout llPhoto5;
    @BindView(R.id.iv_photo_6)
    ImageView ivPhoto6;
    @BindView(R.id.iv_photo_6_delete)
    ImageView ivPhoto6Delete;
    @BindView(R.id.ll_photo_6)
    LinearLayout llPhoto6;
    @BindView(R.id.iv_photo_7)
    ImageView ivPhoto7;
    @BindView(R.id.iv_photo_7_delete)
    ImageView ivPhoto7Delete;
    @BindView(R.id.ll_photo_7)
    LinearLayout llPhoto7;
    @BindView(R.id.iv_photo_8)
    ImageView ivPhoto8;
    @BindView(R.id.iv_photo_8_delete)
    ImageView ivPhoto8Delete;
    @BindView(R.id.ll_photo_8)
    LinearLayout llPhoto8;
    /**
     * Looked up with findViewById in initView rather than bound; shown or hidden per level by
     * updateLayoutVisibility.
     */
    private LinearLayout siteLayout, carLayout;
    /**
     * levelIndex is the committed level that drives the layout; pendingLevelIndex is the row
     * highlighted in the dialog and becomes levelIndex only when the dialog's confirm frame is
     * tapped.
     */
    private int levelIndex, pendingLevelIndex;
    @BindView(R.id.ll_level_main)
    LinearLayout ll_level_main;
    /**
     * The same committed/pending pair for the licence site. pendingCarIndex below is never
     * initialised, so it keeps 0 and the plate dialog first highlights the first colour.
     */
    private int siteIndex, pendingSiteIndex;
    private int carIndex, pendingCarIndex;
    /**
     * Built once in initView and read by the three adapters; list positions are the values the
     * index fields above hold.
     */
    private List<PsZone> levelZones, siteZones, carZones;
    private PoliceApi apiService;
    private SharedPreferences prefs;
    /**
     * Raw JSON from shared preferences, parsed by loadUserInfo into userInfo and the id, phone and
     * user id fields.
     */
    private String userInfoJson;
    private JSONObject userInfo;
    //认证类型，提交时按所选级别设置
    private String authType;


    /**
     * True means the slot holds no uploaded photo, so tapping it opens the gallery; loadPhoto
     * clears the flag and the matching delete handler sets it again.
     */
    private boolean photo1Empty = true, photo2Empty = true, photo3Empty = true, photo4Empty = true, photo5Empty = true, photo6Empty = true, photo7Empty = true, photo8Empty = true;
    /**
     * When true for a filled slot, tapping it opens the sample instead of the uploaded photo; each
     * delete handler resets it to false.
     */
    private boolean photo1ShowSample = false, photo2ShowSample = false, photo3ShowSample = false, photo4ShowSample = false, photo5ShowSample = false, photo6ShowSample = false, photo7ShowSample = false, photo8ShowSample = false;
    @BindView(R.id.iv_show_photo1)
    ImageView ivShowPhoto1;
    @BindView(R.id.iv_show_photo2)
    ImageView ivShowPhoto2;
    @BindView(R.id.linearLayout2)
    LinearLayout linearLayout2;
    @BindView(R.id.iv_show_photo3)
    ImageView ivShowPhoto3;
    @BindView(R.id.iv_show_photo4)
    ImageView ivShowPhoto4;
    @BindView(R.id.iv_show_photo5)
    ImageView ivShowPhoto5;
    @BindView(R.id.iv_show_photo6)
    ImageView ivShowPhoto6;
    @BindView(R.id.linearLayout5)
    LinearLayout linearLayout5;
    @BindView(R.id.iv_show_photo7)
    ImageView ivShowPhoto7;
    @BindView(R.id.iv_show_photo8)
    ImageView ivShowPhoto8;
    /**
     * These start empty; loadUserInfo overwrites all three, and initData then replaces idCard with
     * the intent extra.
     */
    private String idCard = "";
    private String userId = "";
    private String userPhone = "";

    // 服务器地址，用于拼接上传后的照片路径
    private String serverBaseUrl = ApiClient.getSetting("police.portal.url");

    // 待上传的照片文件
    private File photoFile;
    // 选择的照片列表
    private List<PhotoInfo> selectedPhotos = new ArrayList<PhotoInfo>();

    // 上传成功后的文件路径，key=photoKey, value=上传后的路径
    private Map<String, String> uploadedPaths = new HashMap<String, String>();
    // 上传结果中的第二段地址（提交时使用），key=photoKey
    private Map<String, String> uploadedUrls = new HashMap<String, String>();
    // 示例照片URL，key=photoKey, value=示例URL
    private Map<String, String> sampleUrls = new HashMap<String, String>();

    // 当前正在操作的照片位置
    private String currentPhotoKey = "";

    /**
     * Display name from the intent extra; shown in tvLevelName and sent as the applicant name on
     * submit.
     */
    private String username;

    /**
     * 提交中标志位，防止重复提交
     */
    private boolean isTask = false;

    /**
     * Order matters: binding must precede initView, which creates prefs and the zone lists;
     * loadUserInfo needs prefs and sets userId; initData masks idCard for display; FetchSampleTask
     * then uses that userId. The level dialog opens at once so a level is chosen before anything
     * else.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_staruser);
        ButterKnife.bind(this);
        initView();
        loadUserInfo();
        initData();
        //获取示例说明照片
        new FetchSampleTask().execute(userId);
        showLevelDialog(this, levelZones);
    }

    /**
     * Takes idCard and username from the launching intent, replacing the idCard read from
     * preferences, resets committed indexes to 0 and sets the dialog defaults, then fills the
     * header texts. The ID is masked to its first four and last four characters with one '*' for
     * each character between; an 18-character number shows as 4 characters, 10 stars, 4
     * characters.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            idCard = intent.getStringExtra("idCard");
            username = intent.getStringExtra("username");
        }
        //初始化当前选中索引为0
        levelIndex = 0;
        siteIndex = 0;
        carIndex = 0;
        //初始化待选中索引为默认值
        pendingLevelIndex = 3;
        pendingSiteIndex = 1;
        //设置个人信息
        String beginIdCard = idCard.substring(0, 4);
        // With the end index equal to the length, this keeps exactly the last four characters.
        String endIdCard = idCard.substring(idCard.length() - 4, idCard.length());
        StringBuilder sb = new StringBuilder();
        // Runs length minus 8 times, so an ID of eight characters gets no stars and the two kept
        // parts are shown side by side.
        for (int i = 0; i < (idCard.length() - 8); i++) {
            sb.append("*");
        }
        tvLevelIdcard.setText(beginIdCard + sb + endIdCard);
        tvLevelCall.setText(userPhone);
        tvLevelName.setText(username);
    }

    /**
     * Sets the title and submit button, preferences, API client and the three option lists, then
     * applies the starting visibility. That visibility matches updateLayoutVisibility's level-3
     * branch (slots 1 to 6, site and vehicle sections, main section hidden), in line with the
     * dialog's preselected row, although levelIndex is not changed until a level is confirmed.
     */
    private void initView() {
        setTitle("星级用户认证");
        setRightBtn(" 提交  ", R.color.transparent);

        // Mode 0 is Context.MODE_PRIVATE; prefs must exist before loadUserInfo reads from it.
        prefs = getSharedPreferences(AppConstants.packageName, 0);
        siteLayout = (LinearLayout) findViewById(R.id.ll_level_site);
        carLayout = (LinearLayout) findViewById(R.id.ll_level_vehicle);
        apiService = new PoliceApi(this);
        levelZones = new ArrayList<PsZone>();
        siteZones = new ArrayList<PsZone>();
        carZones = new ArrayList<PsZone>();

        // levelZones gets one entry per title, each carrying the code text at the same index.
        for (int i = 0; i < levelTitles.length; i++) {
            PsZone info = new PsZone();
            info.setTitle(levelTitles[i]);
            info.setCode(levelCodes[i]);
            levelZones.add(info);
        }
        // One loop fills both siteZones and carZones: for each site title it also takes the plate
        // colour at the same index, so both lists end up with three entries.
        for (int i = 0; i < siteTitles.length; i++) {
            PsZone info = new PsZone();
            info.setTitle(siteTitles[i]);
            siteZones.add(info);
            PsZone info1 = new PsZone();
            info1.setTitle(plateColors[i]);
            carZones.add(info1);
        }
        llPhoto1.setVisibility(View.VISIBLE);
        llPhoto2.setVisibility(View.VISIBLE);
        llPhoto3.setVisibility(View.VISIBLE);
        llPhoto4.setVisibility(View.VISIBLE);
        llPhoto5.setVisibility(View.VISIBLE);
        llPhoto6.setVisibility(View.VISIBLE);
        llPhoto7.setVisibility(View.GONE);
        llPhoto8.setVisibility(View.GONE);
        rlApprove.setVisibility(View.VISIBLE);
        siteLayout.setVisibility(View.VISIBLE);
        carLayout.setVisibility(View.VISIBLE);
        ll_level_main.setVisibility(View.GONE);

        // All delete icons start hidden; loadPhoto shows each one when its slot receives a photo.
        ivPhoto1Delete.setVisibility(View.GONE);
        ivPhoto2Delete.setVisibility(View.GONE);
        ivPhoto3Delete.setVisibility(View.GONE);
        ivPhoto4Delete.setVisibility(View.GONE);
        ivPhoto5Delete.setVisibility(View.GONE);
        ivPhoto6Delete.setVisibility(View.GONE);
        ivPhoto7Delete.setVisibility(View.GONE);
        ivPhoto8Delete.setVisibility(View.GONE);
    }

    /**
     * Reads the cached user JSON and takes userId, pid (into idCard) and userPhone in that order.
     * A missing key makes getString throw after the earlier ones were set, so a missing pid keeps
     * the new userId but leaves idCard and userPhone as before. The length check skips both "" and
     * "{}".
     */
    public void loadUserInfo() {
        userInfoJson = prefs.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ", userInfoJson + "");
        if (userInfoJson.length() > 2) {
            userInfo = null;
            try {
                userInfo = new JSONObject(userInfoJson);
                userId = userInfo.getString("userId");
                idCard = userInfo.getString("pid");
                userPhone = userInfo.getString("userPhone");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 根据认证级别更新布局显示/隐藏
     */
    private void updateLayoutVisibility() {

        // The index is turned into a string and compared with literals, which behaves like
        // levelIndex == 0; a value outside 0 to 3 matches no branch and leaves visibility
        // unchanged.
        if ("0".equals("" + levelIndex)) {
            llPhoto1.setVisibility(View.VISIBLE);
            llPhoto2.setVisibility(View.VISIBLE);
            llPhoto3.setVisibility(View.VISIBLE);
            // INVISIBLE hides slot 4 but keeps its space in the layout, unlike the GONE slots
            // after it.
            llPhoto4.setVisibility(View.INVISIBLE);
            llPhoto5.setVisibility(View.GONE);
            llPhoto6.setVisibility(View.GONE);
            llPhoto7.setVisibility(View.GONE);
            llPhoto8.setVisibility(View.GONE);
            rlApprove.setVisibility(View.VISIBLE);
            // Branches 0 and 1 hide ll_level_main, which only level 2 uses.
            siteLayout.setVisibility(View.GONE);
            carLayout.setVisibility(View.GONE);
            ll_level_main.setVisibility(View.GONE);
        } else if ("1".equals("" + levelIndex)) {
            llPhoto1.setVisibility(View.VISIBLE);
            llPhoto2.setVisibility(View.VISIBLE);
            llPhoto3.setVisibility(View.VISIBLE);
            llPhoto4.setVisibility(View.VISIBLE);
            llPhoto5.setVisibility(View.GONE);
            llPhoto6.setVisibility(View.GONE);
            llPhoto7.setVisibility(View.GONE);
            llPhoto8.setVisibility(View.GONE);
            rlApprove.setVisibility(View.VISIBLE);
            siteLayout.setVisibility(View.VISIBLE);
            carLayout.setVisibility(View.GONE);
            ll_level_main.setVisibility(View.GONE);
        } else if ("2".equals("" + levelIndex)) {
            llPhoto1.setVisibility(View.VISIBLE);
            llPhoto2.setVisibility(View.VISIBLE);
            llPhoto3.setVisibility(View.VISIBLE);
            llPhoto4.setVisibility(View.VISIBLE);
            llPhoto5.setVisibility(View.VISIBLE);
            llPhoto6.setVisibility(View.VISIBLE);
            llPhoto7.setVisibility(View.VISIBLE);
            llPhoto8.setVisibility(View.VISIBLE);
            rlApprove.setVisibility(View.VISIBLE);
            siteLayout.setVisibility(View.VISIBLE);
            carLayout.setVisibility(View.VISIBLE);
            ll_level_main.setVisibility(View.VISIBLE);
        } else if ("3".equals("" + levelIndex)) {
            llPhoto1.setVisibility(View.VISIBLE);
            llPhoto2.setVisibility(View.VISIBLE);
            llPhoto3.setVisibility(View.VISIBLE);
            llPhoto4.setVisibility(View.VISIBLE);
            llPhoto5.setVisibility(View.VISIBLE);
            llPhoto6.setVisibility(View.VISIBLE);
            llPhoto7.setVisibility(View.GONE);
            llPhoto8.setVisibility(View.GONE);
            rlApprove.setVisibility(View.VISIBLE);
            siteLayout.setVisibility(View.VISIBLE);
            carLayout.setVisibility(View.VISIBLE);
            ll_level_main.setVisibility(View.GONE);
        }
    }

    /**
     * 加载上传后的照片到ImageView
     */
    private void loadPhoto(String photoKey) {
        // Builds the URL from serverBaseUrl plus the path UploadTask stored for this key, loads it
        // with Picasso into that slot's image, marks the slot filled and shows its delete icon.
        // The default icon serves as both placeholder and error image, and the slot is marked
        // filled even if the download then fails. Keys outside "1" to "8" do nothing.
        String partialUrl = uploadedPaths.get(photoKey);
        String fullUrl = serverBaseUrl + partialUrl;  // 拼接完整URL
        if ("1".equals(photoKey)) {
            Picasso.with(this)
                    .load(fullUrl)
                    .placeholder(R.drawable.icon_photo_default)
                    .error(R.drawable.icon_photo_default)
                    .into(ivPhoto1);
            photo1Empty = false;
            ivPhoto1Delete.setVisibility(View.VISIBLE);
        } else if ("2".equals(photoKey)) {
            Picasso.with(this)
                    .load(fullUrl)
                    .placeholder(R.drawable.icon_photo_default)
                    .error(R.drawable.icon_photo_default)
                    .into(ivPhoto2);
            photo2Empty = false;
            ivPhoto2Delete.setVisibility(View.VISIBLE);
        } else if ("3".equals(photoKey)) {
            Picasso.with(this)
                    .load(fullUrl)
                    .placeholder(R.drawable.icon_photo_default)
                    .error(R.drawable.icon_photo_default)
                    .into(ivPhoto3);
            photo3Empty = false;
            ivPhoto3Delete.setVisibility(View.VISIBLE);
        } else if ("4".equals(photoKey)) {
            Picasso.with(this)
                    .load(fullUrl)
                    .placeholder(R.drawable.icon_photo_default)
                    .error(R.drawable.icon_photo_default)
                    .into(ivPhoto4);
            photo4Empty = false;
            ivPhoto4Delete.setVisibility(View.VISIBLE);
        } else if ("5".equals(photoKey)) {
            Picasso.with(this)
                    .load(fullUrl)
                    .placeholder(R.drawable.icon_photo_default)
                    .error(R.drawable.icon_photo_default)
                    .into(ivPhoto5);
            photo5Empty = false;
            ivPhoto5Delete.setVisibility(View.VISIBLE);
        } else if ("6".equals(photoKey)) {
            Picasso.with(this)
                    .load(fullUrl)
                    .placeholder(R.drawable.icon_photo_default)
                    .error(R.drawable.icon_photo_default)
                    .into(ivPhoto6);
            photo6Empty = false;
            ivPhoto6Delete.setVisibility(View.VISIBLE);
        } else if ("7".equals(photoKey)) {
            Picasso.with(this)
                    .load(fullUrl)
                    .placeholder(R.drawable.icon_photo_default)
                    .error(R.drawable.icon_photo_default)
                    .into(ivPhoto7);
            photo7Empty = false;
            ivPhoto7Delete.setVisibility(View.VISIBLE);
        } else if ("8".equals(photoKey)) {
            Picasso.with(this)
                    .load(fullUrl)
                    .placeholder(R.drawable.icon_photo_default)
                    .error(R.drawable.icon_photo_default)
                    .into(ivPhoto8);
            photo8Empty = false;
            ivPhoto8Delete.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 显示已上传的照片
     */
    private void showUploadedPhoto(String photoKey) {
        // Uses the same base-plus-path URL as loadPhoto and shows it in a CommonDialog image view;
        // reached by tapping a filled slot.
        String uploadedPath = uploadedPaths.get(photoKey);
        String fullUrl = serverBaseUrl + uploadedPath;  // 拼接完整URL

        CommonDialog commonDialog = new CommonDialog(StarLevelActivity.this, "");
        commonDialog.showImageDialog(fullUrl);
    }

    /**
     * 显示示例照片
     */
    private void showSamplePhoto(String photoKey) {
        // sampleUrls is filled only when FetchSampleTask succeeds, so before that, or after a
        // failed fetch, this lookup returns null and the dialog receives null.
        String sampleUrl = sampleUrls.get(photoKey);

        CommonDialog commonDialog = new CommonDialog(StarLevelActivity.this, "");
        commonDialog.showImageDialog(sampleUrl);
    }

    /**
     * Every id in this list is also wired to this method by the view binder; the switch below
     * chooses the action by view id, and an id with no case does nothing.
     */
    @OnClick({R.id.rl_site, R.id.iv_photo_1, R.id.iv_photo_1_delete, R.id.iv_show_photo1, R.id.iv_photo_2, R.id.iv_photo_2_delete, R.id.iv_show_photo2, R.id.iv_photo_3,
            R.id.iv_photo_3_delete, R.id.iv_show_photo3, R.id.iv_show_photo4, R.id.iv_photo_5, R.id.iv_photo_5_delete, R.id.iv_show_photo5, R.id.iv_photo_6, R.id.iv_photo_6_delete,
            R.id.rl_number_type, R.id.iv_photo_4, R.id.iv_photo_4_delete, R.id.rl_approve, R.id.iv_show_photo6, R.id.iv_photo_7, R.id.iv_photo_7_delete, R.id.iv_show_photo7,
            R.id.iv_photo_8, R.id.iv_photo_8_delete, R.id.iv_show_photo8})
    public void onViewClicked(View view) {
        // For a photo image, an empty slot records its key and opens the gallery, while a filled
        // slot shows its sample or its uploaded photo. Delete icons reset the slot, and show icons
        // always open the sample.
        switch (view.getId()) {
            case R.id.rl_approve:
                onLevelClick();
                break;
            case R.id.rl_site:
                showSiteDialog(this, siteZones);
                break;
            case R.id.rl_number_type:
                showCarTypeDialog(this, carZones);
                break;
            //上传照片
            //照片1
            case R.id.iv_photo_1:
                if (photo1Empty) {
                    // currentPhotoKey must be set before opening the gallery because photoCallback
                    // reads it later to decide which slot the upload belongs to.
                    currentPhotoKey = "1";
                    PhotoPicker.openGallery(selectedPhotos, StarLevelActivity.this, photoCallback);
                } else if (photo1ShowSample) {
                    showSamplePhoto("1");
                } else {
                    showUploadedPhoto("1");
                }
                break;
            case R.id.iv_photo_1_delete:
                // Deleting restores the blank frame and removes the key from both maps, so
                // onRightClick again reports this photo as missing and the slot's next tap reopens
                // the gallery.
                ivPhoto1.setImageResource(R.drawable.iv_rectangle);
                photo1Empty = true;
                photo1ShowSample = false;
                uploadedPaths.remove("1");
                uploadedUrls.remove("1");
                ivPhoto1Delete.setVisibility(View.GONE);
                break;
            // The show icon opens the sample whether or not the slot holds a photo.
            case R.id.iv_show_photo1:
                showSamplePhoto("1");
                break;
            //照片2
            case R.id.iv_photo_2:
                if (photo2Empty) {
                    currentPhotoKey = "2";
                    PhotoPicker.openGallery(selectedPhotos, StarLevelActivity.this, photoCallback);
                } else if (photo2ShowSample) {
                    showSamplePhoto("2");
                } else {
                    showUploadedPhoto("2");
                }
                break;
            case R.id.iv_photo_2_delete:
                ivPhoto2.setImageResource(R.drawable.iv_rectangle);
                photo2Empty = true;
                photo2ShowSample = false;
                uploadedPaths.remove("2");
                uploadedUrls.remove("2");
                ivPhoto2Delete.setVisibility(View.GONE);
                break;
            case R.id.iv_show_photo2:
                showSamplePhoto("2");
                break;
            //照片3
            case R.id.iv_photo_3:
                if (photo3Empty) {
                    currentPhotoKey = "3";
                    PhotoPicker.openGallery(selectedPhotos, StarLevelActivity.this, photoCallback);
                } else if (photo3ShowSample) {
                    showSamplePhoto("3");
                } else {
                    showUploadedPhoto("3");
                }
                break;
            case R.id.iv_photo_3_delete:
                ivPhoto3.setImageResource(R.drawable.iv_rectangle);
                photo3Empty = true;
                photo3ShowSample = false;
                uploadedPaths.remove("3");
                uploadedUrls.remove("3");
                ivPhoto3Delete.setVisibility(View.GONE);
                break;
            case R.id.iv_show_photo3:
                showSamplePhoto("3");
                break;
            //照片4
            case R.id.iv_photo_4:
                if (photo4Empty) {
                    currentPhotoKey = "4";
                    PhotoPicker.openGallery(selectedPhotos, StarLevelActivity.this, photoCallback);
                } else if (photo4ShowSample) {
                    showSamplePhoto("4");
                } else {
                    showUploadedPhoto("4");
                }
                break;
            case R.id.iv_photo_4_delete:
                ivPhoto4.setImageResource(R.drawable.iv_rectangle);
                photo4Empty = true;
                photo4ShowSample = false;
                uploadedPaths.remove("4");
                uploadedUrls.remove("4");
                ivPhoto4Delete.setVisibility(View.GONE);
                break;
            case R.id.iv_show_photo4:
                showSamplePhoto("4");
                break;
            //照片5
            case R.id.iv_photo_5:
                if (photo5Empty) {
                    currentPhotoKey = "5";
                    PhotoPicker.openGallery(selectedPhotos, StarLevelActivity.this, photoCallback);
                } else if (photo5ShowSample) {
                    showSamplePhoto("5");
                } else {
                    showUploadedPhoto("5");
                }
                break;
            case R.id.iv_photo_5_delete:
                ivPhoto5.setImageResource(R.drawable.iv_rectangle);
                photo5Empty = true;
                photo5ShowSample = false;
                uploadedPaths.remove("5");
                uploadedUrls.remove("5");
                ivPhoto5Delete.setVisibility(View.GONE);
                break;
            case R.id.iv_show_photo5:
                showSamplePhoto("5");
                break;
            //照片6
            case R.id.iv_photo_6:
                if (photo6Empty) {
                    currentPhotoKey = "6";
                    PhotoPicker.openGallery(selectedPhotos, StarLevelActivity.this, photoCallback);
                } else if (photo6ShowSample) {
                    showSamplePhoto("6");
                } else {
                    showUploadedPhoto("6");
                }
                break;
            case R.id.iv_photo_6_delete:
                ivPhoto6.setImageResource(R.drawable.iv_rectangle);
                photo6Empty = true;
                photo6ShowSample = false;
                uploadedPaths.remove("6");
                uploadedUrls.remove("6");
                ivPhoto6Delete.setVisibility(View.GONE);
                break;
            case R.id.iv_show_photo6:
                showSamplePhoto("6");
                break;
            //照片7
            case R.id.iv_photo_7:
                if (photo7Empty) {
                    currentPhotoKey = "7";
                    PhotoPicker.openGallery(selectedPhotos, StarLevelActivity.this, photoCallback);
                } else if (photo7ShowSample) {
                    showSamplePhoto("7");
                } else {
                    showUploadedPhoto("7");
                }
                break;
            case R.id.iv_photo_7_delete:
                ivPhoto7.setImageResource(R.drawable.iv_rectangle);
                photo7Empty = true;
                photo7ShowSample = false;
                uploadedPaths.remove("7");
                uploadedUrls.remove("7");
                ivPhoto7Delete.setVisibility(View.GONE);
                break;
            case R.id.iv_show_photo7:
                showSamplePhoto("7");
                break;
            //照片8
            case R.id.iv_photo_8:
                if (photo8Empty) {
                    currentPhotoKey = "8";
                    PhotoPicker.openGallery(selectedPhotos, StarLevelActivity.this, photoCallback);
                } else if (photo8ShowSample) {
                    showSamplePhoto("8");
                } else {
                    showUploadedPhoto("8");
                }
                break;
            case R.id.iv_photo_8_delete:
                ivPhoto8.setImageResource(R.drawable.iv_rectangle);
                photo8Empty = true;
                photo8ShowSample = false;
                uploadedPaths.remove("8");
                uploadedUrls.remove("8");
                ivPhoto8Delete.setVisibility(View.GONE);
                break;
            case R.id.iv_show_photo8:
                showSamplePhoto("8");
                break;
        }
    }

    /**
     * 选择认证级别
     */
    private void onLevelClick() {
        // Opens the same dialog onCreate shows. pendingLevelIndex still holds the last row tapped,
        // so reopening highlights that row rather than the committed level.
        showLevelDialog(this, levelZones);
    }

    /**
     * Shows the level list from base_level_dialog. show() comes before setContentView because
     * AlertDialog builds its own content when first shown, which would replace a layout set
     * earlier. Row taps only move pendingLevelIndex; nothing on screen changes until the confirm
     * frame is tapped.
     */
    public void showLevelDialog(Context context, List<PsZone> zoneList) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.base_level_dialog);
        TextView tv = (TextView) window.findViewById(R.id.tvTip);
        tv.setText("请选择您的认证类型");
        FrameLayout flOut = (FrameLayout) window.findViewById(R.id.flOut);
        FrameLayout flDone = (FrameLayout) window.findViewById(R.id.flDone);
        ListView lvZones = (ListView) window.findViewById(R.id.lvDialog);
        LevelAdapter adapter = new LevelAdapter(context);
        lvZones.setAdapter(adapter);
        // This frame only dismisses. pendingLevelIndex keeps the last tapped row, so the next open
        // highlights it and the next confirm commits it.
        flOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        flDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Commits the pending choice. tvLevelRlApprove's text is what onRightClick later
                // reads to decide which fields are required, so it must be set along with the
                // layout.
                levelIndex = pendingLevelIndex;
                tvLevelRlApprove.setText(levelZones.get(levelIndex).getTitle());
                updateLayoutVisibility();
                dialog.dismiss();
            }
        });
    }

    /**
     * Same pending/confirm pattern for the licence issuing place, using base_level_dialog1 and
     * SiteAdapter. Confirming writes the title into tvLevelSite, which onRightClick maps to
     * coversite; the layout is not changed.
     */
    public void showSiteDialog(Context context, List<PsZone> zoneList) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.base_level_dialog1);
        TextView tv = (TextView) window.findViewById(R.id.tvTip);
        tv.setText("请选择驾驶证核发地");
        FrameLayout flOut = (FrameLayout) window.findViewById(R.id.flOut);
        FrameLayout flDone = (FrameLayout) window.findViewById(R.id.flDone);
        ListView lvZones = (ListView) window.findViewById(R.id.lvDialog);
        SiteAdapter adapter = new SiteAdapter(context);
        lvZones.setAdapter(adapter);
        flOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        flDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Uses the index directly on siteZones; valid because pending values only come
                // from list positions or the preset 1.
                siteIndex = pendingSiteIndex;
                tvLevelSite.setText(siteZones.get(siteIndex).getTitle());
                dialog.dismiss();
            }
        });
    }

    /**
     * Same pattern for plate colour with CarNumberAdapter; confirming writes the colour into
     * tv_level_carnumber, which onRightClick maps to plateColor.
     */
    public void showCarTypeDialog(Context context, List<PsZone> zoneList) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.base_level_dialog1);
        TextView tv = (TextView) window.findViewById(R.id.tvTip);
        tv.setText("请选择号牌种类");
        FrameLayout flOut = (FrameLayout) window.findViewById(R.id.flOut);
        FrameLayout flDone = (FrameLayout) window.findViewById(R.id.flDone);
        ListView lvZones = (ListView) window.findViewById(R.id.lvDialog);
        CarNumberAdapter adapter = new CarNumberAdapter(context);
        lvZones.setAdapter(adapter);
        flOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        flDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                carIndex = pendingCarIndex;
                tv_level_carnumber.setText(carZones.get(carIndex).getTitle());
                dialog.dismiss();
            }
        });
    }

    /**
     * Option row model: the title is shown in every dialog; the code is set only for levels and
     * shown as their subtitle.
     */
    static class PsZone implements Serializable {
        private String title;
        private String code;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /**
     * List adapter over levelZones; as an inner class it reads and writes the activity's
     * pendingLevelIndex directly, which is how a row tap reaches the dialog's confirm handler.
     */
    public class LevelAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public LevelAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public int getCount() {

            return levelZones.size();
        }

        public Object getItem(int position) {
            return levelZones.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when none is recycled, with its children cached in a
            // ViewHolder tag; recycled rows reuse that tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_leveldialog1, null);
                ViewHolder holder = new ViewHolder();
                holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl1);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.contentText = (TextView) convertView.findViewById(R.id.tvContent);
                holder.codeText = (TextView) convertView.findViewById(R.id.tv_code);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            bindView(holder, position);
            return convertView;
        }

        /**
         * Highlights the row whose position equals pendingLevelIndex. The click listener is
         * reattached on each bind so it always carries the row's current position. A tap sets the
         * icon at once, stores the position, and notifyDataSetChanged redraws every row so the
         * previous highlight is cleared.
         */
        private void bindView(ViewHolder holder, final int position) {
            if (pendingLevelIndex == position) {
                holder.selectIcon.setImageResource(R.drawable.frame_police_select);
            } else {
                holder.selectIcon.setImageResource(R.drawable.frame_police_select1);
            }
            holder.contentText.setText(levelZones.get(position).getTitle());
            holder.codeText.setText(levelZones.get(position).getCode());
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    holder.selectIcon.setImageResource(R.drawable.frame_police_select);
                    pendingLevelIndex = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Same as LevelAdapter but over siteZones and pendingSiteIndex; it never looks up codeText, so
     * that holder field stays null here.
     */
    public class SiteAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public SiteAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public int getCount() {

            return siteZones.size();
        }

        public Object getItem(int position) {
            return siteZones.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_leveldialog, null);
                ViewHolder holder = new ViewHolder();
                holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl1);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.contentText = (TextView) convertView.findViewById(R.id.tvContent);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            bindView(holder, position);
            return convertView;
        }

        /**
         * Highlights the row matching pendingSiteIndex and, on tap, moves that index and redraws
         * the list.
         */
        private void bindView(ViewHolder holder, final int position) {
            if (pendingSiteIndex == position) {
                holder.selectIcon.setImageResource(R.drawable.frame_police_select);
            } else {
                holder.selectIcon.setImageResource(R.drawable.frame_police_select1);
            }
            holder.contentText.setText(siteZones.get(position).getTitle());
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    holder.selectIcon.setImageResource(R.drawable.frame_police_select);
                    pendingSiteIndex = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Same as SiteAdapter but over carZones and pendingCarIndex, feeding showCarTypeDialog.
     */
    public class CarNumberAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public CarNumberAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public int getCount() {

            return carZones.size();
        }

        public Object getItem(int position) {
            return carZones.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_leveldialog, null);
                ViewHolder holder = new ViewHolder();
                holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl1);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.contentText = (TextView) convertView.findViewById(R.id.tvContent);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            bindView(holder, position);
            return convertView;
        }

        private void bindView(ViewHolder holder, final int position) {
            if (pendingCarIndex == position) {
                holder.selectIcon.setImageResource(R.drawable.frame_police_select);
            } else {
                holder.selectIcon.setImageResource(R.drawable.frame_police_select1);
            }
            holder.contentText.setText(carZones.get(position).getTitle());
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    holder.selectIcon.setImageResource(R.drawable.frame_police_select);
                    pendingCarIndex = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Shared by all three adapters; codeText is filled only by LevelAdapter.
     */
    static class ViewHolder {
        RelativeLayout rootLayout;
        ImageView selectIcon;
        TextView contentText;
        TextView codeText;
    }

    /**
     * Uploads photoFile for one slot in the background. The slot key is the execute argument, kept
     * in currentKey, so the result lands in the slot chosen when the upload started even if
     * currentPhotoKey changes meanwhile. photoFile is the shared field as it stands when
     * doInBackground runs.
     */
    class UploadTask extends AsyncTask<String, Void, String> {
        private String currentKey = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showLoadingDialog(StarLevelActivity.this, "正在上传...");
        }

        @Override
        protected String doInBackground(String... upload) {
            currentKey = upload[0];
            // uploadFile returns the response body on HTTP 200 and "0" on every other outcome.
            String result = uploadFile(photoFile);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // "0" is uploadFile's failure value (non-200, I/O error or no file); only a toast is
            // shown and the slot stays empty.
            if (result.equalsIgnoreCase("0")) {
                DialogUtil.showToast(StarLevelActivity.this, "连接超时，请重试");
            } else if (result != null) {
                String partialUrl = "";  // 分割后的部分地址


                // Keeps the response up to and including the first occurrence of an image
                // extension. The checks run in order and each match overwrites the last, so when
                // several appear the .jpeg cut wins, then .png. An absent extension, or one at
                // index 0, leaves partialUrl empty. Example: "p/a.jpg,q/b.jpg>x" gives "p/a.jpg".
                if (result.indexOf(".jpg") > 0) {
                    partialUrl = result.substring(0, result.indexOf(".jpg")) + ".jpg";
                }
                if (result.indexOf(".png") > 0) {
                    partialUrl = result.substring(0, result.indexOf(".png")) + ".png";
                }
                if (result.indexOf(".jpeg") > 0) {
                    partialUrl = result.substring(0, result.indexOf(".jpeg")) + ".jpeg";
                }


                String urlString = result.trim();
                // The second comma-separated part, cut before its first '>', is the address later
                // sent on submit; with "p/a.jpg,q/b.jpg>x" that is "q/b.jpg". With fewer than two
                // parts nothing is stored.
                String[] strs = urlString.split(",");


                if (strs.length >= 2) {


                    uploadedPaths.put(currentKey, partialUrl);
                    String[] urlString2 = strs[1].split(">");

                    uploadedUrls.put(currentKey, urlString2[0]);
                    // loadPhoto runs only after both maps hold the key, so a slot shown as filled
                    // always has a submit address.
                    loadPhoto(currentKey);

                } else {
                    Toast.makeText(StarLevelActivity.this, "数据消失在二次元，请重新上传", Toast.LENGTH_SHORT).show();
                }


            }
            // Runs on every outcome, closing the dialog opened in onPreExecute.
            DialogUtil.dismissLoadingDialog();
        }
    }

    /**
     * 上传照片到服务器
     */
    public static String uploadFile(File file) {
        // Sends the file as one multipart/form-data part named "img" to
        // MainFingerActivity.authUploadUrl and returns the response body with its line breaks
        // removed. Every path that does not reach a 200 reply (null file, other status, malformed
        // URL or I/O error) falls through to return "0". It blocks, so it is run off the main
        // thread, as UploadTask does.
        String result = null;  //返回的结果
        // A random UUID boundary is unlikely to occur inside the file bytes; the same value must
        // appear in the Content-Type header and in every delimiter line.
        String BOUNDARY = UUID.randomUUID().toString();  // 边界标识
        String PREFIX = "--";  //分割线
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";   //内容类型
        String CHARSET = "utf-8"; //设置编码
        // 10 * 10000 = 100,000 ms, which is 100 seconds, used for both connect and read.
        int TIME_OUT = 10 * 10000; //超时时间
        String uploadUrl = MainFingerActivity.authUploadUrl;  //上传地址
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        InputStream is = null;
        BufferedReader reader = null;

        try {
            URL url = new URL(uploadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);  //允许输入流
            conn.setDoOutput(true); //允许输出流
            conn.setUseCaches(false);  //不允许使用缓存
            conn.setRequestMethod("POST"); //请求方式
            conn.setRequestProperty("Charset", CHARSET);  //设置编码
            conn.setRequestProperty("connection", "keep-alive");  //长连接
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            // With a null file no body is written and no response is read, so the method returns
            // "0".
            if (file != null) {
                /**
                 * 当文件不为空时执行上传
                 */
                OutputStream outputSteam = conn.getOutputStream();
                dos = new DataOutputStream(outputSteam);
                StringBuffer sb = new StringBuffer();
                // Part header: "--" plus boundary plus CRLF, then the disposition line with the
                // file name, the content type and a blank line before the raw bytes.
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);

                sb.append("Content-Disposition: form-data; name=\"img\"; id=\"custom_file_upload\";filename=\"" + file.getName() + "\"" + LINE_END);
                sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
                sb.append(LINE_END);
                // getBytes() without an argument encodes the header text, file name included, in
                // the platform default charset.
                dos.write(sb.toString().getBytes());
                is = new FileInputStream(file);
                byte[] bytes = new byte[1024];
                int len = 0;
                // Copies the file in 1024-byte chunks until read returns -1 at end of file.
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
                is.close();
                dos.write(LINE_END.getBytes());
                // The closing delimiter is "--" plus boundary plus "--" plus CRLF, which ends the
                // multipart body.
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                dos.write(end_data);
                dos.flush();
                /**
                 * 获取响应结果
                 */
                int res = conn.getResponseCode();  //响应码
                if (res == 200) {
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                    StringBuilder stringBuilder = new StringBuilder();
                    String inputLine = "";
                    // readLine drops line endings, so a multi-line body comes back joined into one
                    // string.
                    while ((inputLine = reader.readLine()) != null) {
                        stringBuilder.append(inputLine);
                    }
                    result = stringBuilder.toString();
                    Log.e("result ===", result);
                    // The finally block still closes the reader, streams and connection after this
                    // return.
                    return result;
                }

            }

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            FileCache.close(reader);
            FileCache.close(dos);
            FileCache.close(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
        result = "0";
        return result;
    }

    /**
     * Checks the form by level and starts SubmitTask. The level comes from tvLevelRlApprove's text
     * and each level adds to the one before: all need photos 1 to 3 (ID front, back, hand-held);
     * 有驾照 adds the address text and photo 4 (driving licence); 我是车主 adds plate number, photo 5
     * (vehicle licence) and photo 6 (car); 有驾照非车主 further adds owner name, phone, ID and photos 7
     * and 8. The first missing item shows a toast and returns with isTask unchanged.
     */
    @Override
    protected void onRightClick(View v) {
        // 防重复提交检查
        if (isTask) {
            Log.i("isTask=========", "true");
            return;
        }

        // If this text matches none of the four titles, no check runs and the request goes out
        // with authRemark and every picture field empty.
        String level = tvLevelRlApprove.getText().toString();
        String authRemark = "";
        String idCard1 = "";
        String idCard2 = "";
        String idCard3 = "";
        String sites = "";
        String driverLicensePic = "";
        String vehicleNumber = "";
        String plateColor = "";
        String carPic = "";
        String carOwnerName = "";
        String carOwnerCall = "";
        String carOwnerIdcard = "";
        String driverIdcardPic1 = "";
        String driverIdcardPic2 = "";
        String drivingLicensePic = "";
        String coversite = "";

        // authRemark ends as "1" for 我是居民, "4" for 有驾照, "2" for 我是车主 and "3" for 有驾照非车主, because
        // each deeper block overwrites it.
        if ("我是居民".equals(level) || "有驾照".equals(level) || "有驾照非车主".equals(level) || "我是车主".equals(level)) {
            //身份证
            if (uploadedUrls.get("1") != null) {
                idCard1 = uploadedUrls.get("1");
            } else {
                Toast.makeText(this, "身份证正面照必须上传", Toast.LENGTH_SHORT).show();
                return;
            }
            if (uploadedUrls.get("2") != null) {
                idCard2 = uploadedUrls.get("2");
            } else {
                Toast.makeText(this, "身份证背面照必须上传", Toast.LENGTH_SHORT).show();
                return;
            }
            if (uploadedUrls.get("3") != null) {
                idCard3 = uploadedUrls.get("3");
            } else {
                Toast.makeText(this, "手持身份证照必须上传", Toast.LENGTH_SHORT).show();
                return;
            }
            authRemark = "1";
            authType = "1";

            if ("有驾照".equals(level) || "有驾照非车主".equals(level) || "我是车主".equals(level)) {
                //驾驶证
                if (edLevelSite.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "联系地址不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (uploadedUrls.get("4") != null) {
                        driverLicensePic = uploadedUrls.get("4");
                    } else {
                        Toast.makeText(this, "驾驶证照必须上传", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    authRemark = "4";
                    authType = "3";
                    String site = tvLevelSite.getText().toString();
                    sites = edLevelSite.getText().toString();
                    // coversite follows siteTitles order: 本省外市 "1", 长沙市内 "2", 其他省市 "3"; any other
                    // text, such as a site never confirmed, sends "".
                    if ("本省外市".equals(site)) {
                        coversite = "1";
                    } else if ("长沙市内".equals(site)) {
                        coversite = "2";
                    } else if ("其他省市".equals(site)) {
                        coversite = "3";
                    } else {
                        coversite = "";
                    }

                    if ("有驾照非车主".equals(level) || "我是车主".equals(level)) {

                        //车辆牌照
                        if (edLevelNumber.getText().toString().trim().isEmpty()) {
                            Toast.makeText(this, "车牌号码不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        } else {

                            if (uploadedUrls.get("5") != null) {
                                drivingLicensePic = uploadedUrls.get("5");
                            } else {
                                Toast.makeText(this, "行驶证照必须上传", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (uploadedUrls.get("6") != null) {
                                carPic = uploadedUrls.get("6");
                            } else {
                                Toast.makeText(this, "车辆图片必须上传", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            authRemark = "2";
                            authType = "2";
                            String carnumber = tv_level_carnumber.getText().toString();
                            vehicleNumber = edLevelNumber.getText().toString();
                            // plateColor follows plateColors order, 黄 "1", 蓝 "2", 黑 "3"; a colour
                            // never confirmed sends "".
                            if (carnumber.equals("黄")) {
                                plateColor = "1";

                            } else if (carnumber.equals("蓝")) {
                                plateColor = "2";

                            } else if (carnumber.equals("黑")) {
                                plateColor = "3";

                            } else {
                                plateColor = "";
                            }

                            // Only 有驾照非车主 reaches the owner checks; for 我是车主 the owner fields stay
                            // empty.
                            if ("有驾照非车主".equals(level)) {

                                //车辆人信息
                                if (edLevelName.getText().toString().trim().isEmpty()) {
                                    Toast.makeText(this, "车主姓名不能为空", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (edLevelCall.getText().toString().trim().isEmpty()) {
                                    Toast.makeText(this, "车主手机号码不能为空", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (edLevelIdcard.getText().toString().trim().isEmpty()) {
                                    Toast.makeText(this, "车主身份证号不能为空", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (uploadedUrls.get("7") != null) {
                                    driverIdcardPic1 = uploadedUrls.get("7");
                                } else {
                                    Toast.makeText(this, "车主身份证正面照必须上传", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (uploadedUrls.get("8") != null) {
                                    driverIdcardPic2 = uploadedUrls.get("8");
                                } else {
                                    Toast.makeText(this, "车主身份证反面照必须上传", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                authType = "4";
                                carOwnerName = edLevelName.getText().toString();
                                carOwnerCall = edLevelCall.getText().toString();
                                carOwnerIdcard = edLevelIdcard.getText().toString();
                                authRemark = "3";
                            }
                        }
                    }
                }
            }
        }

        // 姓名、电话、身份证号
        String userName = username;
        // userId1 takes idCard, the ID number from initData, not userId; userId goes separately as
        // the first argument.
        String userPhone2 = userPhone;
        String userId1 = idCard;
        if ("我是车主".equals(level)) {
        }
        // Set only after every check passed, so a failed check leaves the button usable;
        // SubmitTask's result handler clears it again.
        isTask = true;

        // Arguments are positional and SubmitTask passes all 23 to postAuth in the same order, so
        // inserting or moving one shifts every later field. The fixed values sit at positions 1
        // (""), 6 ("1") and 16 ("").
        new SubmitTask().execute(
                userId,
                "",
                userName,
                userPhone2,
                userId1, authRemark, "1", idCard1, idCard2, idCard3, coversite, driverLicensePic, sites, vehicleNumber, plateColor, carPic, "", drivingLicensePic, carOwnerName, carOwnerCall, carOwnerIdcard, driverIdcardPic1, driverIdcardPic2
        );
    }

    // 拍照选择回调
    private cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback photoCallback = new cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback() {

        // Replaces selectedPhotos with the result and uploads only its first photo. The path must
        // end in .jpg, .jpeg or .png, compared case-sensitively, or a toast asks for those types
        // and nothing uploads. The upload key is currentPhotoKey, set when the slot was tapped; a
        // value outside "1" to "8" starts no upload.
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                // selectedPhotos is the list handed to openGallery on each tap, so it carries the
                // last selection into the next gallery call.
                selectedPhotos.clear();
                selectedPhotos.addAll(resultList);
                photoFile = new File(selectedPhotos.get(0).getPhotoPath());
                Log.d("kankan", "onHanlderSuccess: " + photoFile.toString());

                // 上传图片（根据当前照片位置）
                if (photoFile.toString().endsWith(".jpg") || photoFile.toString().endsWith(".jpeg") || photoFile.toString().endsWith(".png")) {
                    if ("1".equals(currentPhotoKey)) {
                        new UploadTask().execute("1");
                    } else if ("2".equals(currentPhotoKey)) {
                        new UploadTask().execute("2");
                    } else if ("3".equals(currentPhotoKey)) {
                        new UploadTask().execute("3");
                    } else if ("4".equals(currentPhotoKey)) {
                        new UploadTask().execute("4");
                    } else if ("5".equals(currentPhotoKey)) {
                        new UploadTask().execute("5");
                    } else if ("6".equals(currentPhotoKey)) {
                        new UploadTask().execute("6");
                    } else if ("7".equals(currentPhotoKey)) {
                        new UploadTask().execute("7");
                    } else if ("8".equals(currentPhotoKey)) {
                        new UploadTask().execute("8");
                    }
                } else {
                    Toast.makeText(StarLevelActivity.this, "请上传png、jpg、jpeg为后缀的图片文件。", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Shows the gallery's own message; the slot and both maps are left unchanged.
            Toast.makeText(StarLevelActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Sends the verification request through apiService.postAuth in the background and handles the
     * JSON reply on the main thread.
     */
    class SubmitTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            return submitApply(params);
        }

        /**
         * Maps params[0] to params[22] straight onto postAuth's parameters; fewer than 23 execute
         * arguments throw ArrayIndexOutOfBoundsException here.
         */
        protected JSONObject submitApply(String... params) {
            return apiService.postAuth(
                    params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8], params[9], params[10], params[11], params[12], params[13], params[14], params[15], params[16], params[17], params[18], params[19], params[20], params[21], params[22]
            );
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            onSubmitResult(result);
        }

        @Override
        protected void onPreExecute() {
            DialogUtil.showLoadingDialog(StarLevelActivity.this, "加载中...");
            super.onPreExecute();
        }

        /**
         * On an OK status shows a confirmation that outside touches and the back key cannot
         * dismiss; its button sets policeProfileNeedsReload, opens PoliceServiceHomeActivity and
         * finishes this screen. Otherwise a null result gets the timeout toast and any other
         * result shows the server's "msg". isTask is cleared on both paths.
         */
        protected void onSubmitResult(JSONObject result) {
            super.onPostExecute(result);
            Log.e("fetchBsnClass===", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // 屏蔽返回键
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getRepeatCount() == 0) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                };
                final CommonDialog dialog = new CommonDialog(StarLevelActivity.this, "认证待审中，请收到审核成功短信后再办理！");
                dialog.getDialog().setCanceledOnTouchOutside(false);
                dialog.getDialog().setOnKeyListener(keyListener);
                dialog.showActionDialog(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.getDialog().dismiss();
                        CSCXYApplication.policeProfileNeedsReload = true;
                        Intent intent = new Intent(StarLevelActivity.this, PoliceServiceHomeActivity.class);
                        StarLevelActivity.this.startActivity(intent);
                        ActivityUtil.applyPushRight(StarLevelActivity.this);
                        StarLevelActivity.this.finish();
                    }
                });
            } else {
                if (result == null)
                    DialogUtil.showToast(StarLevelActivity.this, "连接超时，请重试");
                else
                    DialogUtil.showToast(StarLevelActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
            //重置防重复提交标志位
            isTask = false;
            DialogUtil.dismissLoadingDialog();
        }
    }

    /**
     * Loads sample picture URLs for the userId passed from onCreate and fills sampleUrls for keys
     * 1 to 8 on success. Keys 7 and 8 take the same getters as keys 1 and 2.
     */
    class FetchSampleTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchSample(params);
        }

        protected JSONObject fetchSample(String... params) {
            return apiService.fetchPoliceStatusForUser(params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            onSampleResult(result);
        }

        @Override
        protected void onPreExecute() {
            DialogUtil.showLoadingDialog(StarLevelActivity.this, "加载中...");
            super.onPreExecute();
        }

        protected void onSampleResult(JSONObject result) {
            super.onPostExecute(result);
            Log.e("fetchBsnClass===", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {

                // The result is re-serialised and parsed into HeadPoliceBean, and getData()
                // supplies every sample address read below.
                HeadPoliceBean bean = JsonParser.fromJson(result.toString(), HeadPoliceBean.class);
                HeadPoliceBean.DataBean dataBean = bean.getData();
                sampleUrls.put("1", dataBean.getIdCardPic1Sample());
                sampleUrls.put("2", dataBean.getIdCardPic2Sample());
                sampleUrls.put("3", dataBean.getIdCardPic3Sample());
                sampleUrls.put("4", dataBean.getDriverLicensePicSample());
                sampleUrls.put("5", dataBean.getDrivingLicensePic());
                sampleUrls.put("6", dataBean.getCarPicSample());
                sampleUrls.put("7", dataBean.getIdCardPic1Sample());
                sampleUrls.put("8", dataBean.getIdCardPic2Sample());
            } else {
                // On failure sampleUrls stays empty, so sample dialogs then receive null URLs.
                if (result == null) DialogUtil.showToast(StarLevelActivity.this, "连接超时，请重试");
                else DialogUtil.showToast(StarLevelActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
            // Closes the loading dialog opened in onPreExecute on both paths.
            DialogUtil.dismissLoadingDialog();
        }
    }

}
