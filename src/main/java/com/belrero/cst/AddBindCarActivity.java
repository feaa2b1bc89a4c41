/*
 * Screen that gathers a vehicle's plate number, plate colour, owner name, phone and ID number,
 * plus four required photos, and submits them in one request. onCreate binds the views, builds
 * three plate-colour choices, reads the stored user record from SharedPreferences, and starts
 * LoadDataTask to fill sampleUrls with sample-photo addresses. Tapping an empty photo slot records
 * it in photoSlot and opens the gallery; the picker callback starts UploadPhotoTask, whose
 * multipart POST result fills photoPaths and photoUrls for that slot and shows the image.
 * onRightClick checks every text field and all four photoUrls entries, turns the colour title into
 * a code and runs BindCarTask, whose success dialog leads to PoliceServiceHomeActivity.
 */
package com.belrero.cst;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.ielse.view.SwitchView;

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
 * 绑定车辆
 */

public class AddBindCarActivity extends BaseActivity {

    /**
     * These fields are assigned by the generated view binder during ButterKnife.bind in onCreate
     * and are null before that call.
     */
    @BindView(R.id.ed_level_number)
    EditText edLevelNumber;
    @BindView(R.id.tv_level_carnumber)
    TextView tvLevelCarnumber;
    @BindView(R.id.rl_number_type)
    RelativeLayout rlNumberType;
    @BindView(R.id.ed_level_name)
    EditText edLevelName;
    @BindView(R.id.ed_level_call)
    EditText edLevelCall;
    @BindView(R.id.ed_level_idcard)
    EditText edLevelIdcard;
    @BindView(R.id.switch_bt)
    SwitchView switchBt;
    @BindView(R.id.iv_photo_1)
    ImageView ivPhoto1;
    @BindView(R.id.iv_photo_1_delete)
    ImageView ivPhoto1Delete;
    @BindView(R.id.iv_photo_2)
    ImageView ivPhoto2;
    @BindView(R.id.iv_photo_2_delete)
    ImageView ivPhoto2Delete;
    @BindView(R.id.iv_photo_3)
    ImageView ivPhoto3;
    @BindView(R.id.iv_photo_3_delete)
    ImageView ivPhoto3Delete;
    @BindView(R.id.iv_photo_4)
    ImageView ivPhoto4;
    @BindView(R.id.iv_photo_4_delete)
    ImageView ivPhoto4Delete;

    //是否选中车牌种类
    private boolean isCheckZone = false;
    //车牌类型
    private String[] plateColors = new String[] { "黄", "蓝", "黑" };
    /**
     * Three plate-colour entries built in initData in the order of plateColors; onRightClick maps
     * their titles to codes 1, 2 and 3.
     */
    private List<PsZone> zones;
    /**
     * zoneIndex is the confirmed choice; it changes only when the dialog's confirm button is
     * pressed.
     */
    private int zoneIndex;
    /**
     * The row highlighted in the open dialog; it starts at 1, so the second colour looks selected
     * the first time, and cancelling the dialog leaves it as last tapped.
     */
    private int pendingZoneIndex;

    /**
     * Base address that showPhoto and showUploadedPhoto put in front of the relative paths stored
     * in photoPaths.
     */
    private String serverUrl = ApiClient.getSetting("files.base");
    /**
     * userId, pid, authUserId and userPhone are filled by loadUserInfo and keep these empty
     * defaults when no stored record exists.
     */
    private String userId = "";
    private String pid = "";
    private String authUserId = "";
    /**
     * Comes from the "username" intent extra, so it is null when the extra is absent.
     */
    private String userName;//姓名
    private String userPhone = "";//手机号

    /**
     * Passed to the gallery picker and replaced by the picker's result list on each successful
     * pick.
     */
    private List<PhotoInfo> selectedPhotos = new ArrayList<>();
    //照片位置对应的图片路径
    private Map<String, String> photoPaths = new HashMap<>();
    //相册照片对应的服务器路径
    private Map<String, String> photoUrls = new HashMap<>();
    //获取样例照片URL
    private Map<String, String> sampleUrls = new HashMap<>();
    //是否为空
    private boolean photo1Empty = true;
    /**
     * Each emptyN flag is set false by showPhoto for slot N and back to true by that slot's delete
     * button; it decides whether a tap picks or previews.
     */
    private boolean photo2Empty = true;
    private boolean photo3Empty = true;
    private boolean photo4Empty = true;
    //是否是已上传照片,做切换显示使用
    private boolean photo1Uploaded = false;
    private boolean photo2Uploaded = false;
    private boolean photo3Uploaded = false;
    private boolean photo4Uploaded = false;
    /***当前选择的照片**/
    private File photoFile;
    //照片位置  1 2 3 4
    private String photoSlot = "";
    /**
     * Client for the bind request and for fetching sample-photo data; created in initData.
     */
    private PoliceApi apiClient;
    /**
     * Assigned in initData, so loadUserInfo must run after initData.
     */
    private SharedPreferences preferences;
    private String userInfoJson;
    private JSONObject userInfo;

    /**
     * Sent as the thirteenth-index bind parameter; "1" if the switch was open at its last click,
     * otherwise "0".
     */
    private String switchValue = "0";

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so that every bound id can be found.
        setBaseContentLayout(R.layout.activity_bindvehicle);
        ButterKnife.bind(this);
        // initData uses bound views and assigns preferences, so it runs after bind and before
        // loadUserInfo.
        initData();
        loadUserInfo();
        //加载所有样例照片数据
        new LoadDataTask().execute(new String[] { userId });
    }

    private void initData() {
        setTitle("绑定车辆");
        setRightBtn(" 提交  ", R.color.transparent);
        Intent intent = getIntent();
        if (intent != null) {
            // getIntent is not null for a started activity, but the extra may be missing, leaving
            // userName null.
            userName = intent.getStringExtra("username");
        }

        // Confirmed colour index 0 and highlighted index 1 differ at start; the label text changes
        // only after a confirm.
        zoneIndex = 0;
        pendingZoneIndex = 1;
        zones = new ArrayList<>();
        apiClient = new PoliceApi(this);
        preferences =
                getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);

        // The bound 3 matches the length of plateColors; a longer array would need this loop
        // changed.
        for ( int i = 0; i < 3; i++ ) {//车牌类型
            PsZone zone = new PsZone();
            zone.setTitle(plateColors[i]);
            zones.add(zone);
        }
        //隐藏所有删除按钮
        ivPhoto1Delete.setVisibility(View.GONE);
        ivPhoto2Delete.setVisibility(View.GONE);
        ivPhoto3Delete.setVisibility(View.GONE);
        ivPhoto4Delete.setVisibility(View.GONE);
    }

    public void loadUserInfo() {
        userInfoJson =
                preferences.getString("cst_userInfoData", "");
        // Logs the stored record, or an empty string when none is stored.
        Log.i("cst_userInfoData ===== ", userInfoJson);
        // Strings of length 2 or less, such as "" or "{}", are treated as no logged-in user and
        // are not parsed.
        if (userInfoJson.length() > 2) {
            //已登录
            userInfo = null;
            try {
                userInfo = new JSONObject(userInfoJson);
                // getString throws JSONException when a key is missing, so any field after the
                // first missing key keeps its previous value.
                userId = userInfo.getString("userId");
                pid = userInfo.getString("pid");
                userPhone = userInfo.getString("userPhone");
                authUserId = userInfo.getString("authUserId");
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取选择的图片文件
     */
    private cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback photoPickCallback =
            new cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback() {
                // Only the first returned photo is used. The extension test ignores case, so
                // "a.JPG" is accepted. If photoSlot is not "1" to "4", nothing is uploaded.
                @Override
                public void onHanlderSuccess( int requestCode, List<PhotoInfo> resultList ) {
                    if (resultList != null) {
                        selectedPhotos.clear();
                        selectedPhotos.addAll(resultList);
                        photoFile = new File(selectedPhotos.get(0).getPhotoPath());
                        if (!photoFile.toString().toLowerCase().endsWith(".jpg") && !photoFile.toString()
                                .toLowerCase().endsWith(".jpeg") && !photoFile.toString()
                                .toLowerCase().endsWith(".png")) {
                            // A rejected file starts no upload, so the slot stays empty and
                            // photoSlot keeps its value for the next pick.
                            Toast.makeText(AddBindCarActivity.this,
                                    "请上传png、jpg、jpeg为后缀的图片文件。",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // The slot is handed to the task as a parameter, so the upload is tied
                            // to the slot chosen before the gallery opened.
                            if ("1".equals(photoSlot)) {
                                new UploadPhotoTask().execute(new String[] { "1" });
                            } else if ("2".equals(photoSlot)) {
                                new UploadPhotoTask().execute(new String[] { "2" });
                            } else if ("3".equals(photoSlot)) {
                                new UploadPhotoTask().execute(new String[] { "3" });
                            } else if ("4".equals(photoSlot)) {
                                new UploadPhotoTask().execute(new String[] { "4" });
                            }
                        }
                    }
                }

                @Override
                public void onHanlderFailure( int requestCode, String errorMsg ) {
                    // Picker errors are shown to the user as is; no slot state changes.
                    Toast.makeText(AddBindCarActivity.this, errorMsg,
                            Toast.LENGTH_SHORT).show();
                }

            };

    @OnClick({
            R.id.iv_show_photo1, R.id.iv_show_photo2,
            R.id.iv_show_photo3, R.id.iv_show_photo4, R.id.rl_number_type,
            R.id.switch_bt, R.id.iv_photo_1, R.id.iv_photo_1_delete, R.id.iv_photo_2,
            R.id.iv_photo_2_delete, R.id.iv_photo_3, R.id.iv_photo_3_delete,
            R.id.iv_photo_4, R.id.iv_photo_4_delete
    })
    public void onViewClicked( View view ) {
        // Every bound click arrives here; the view id chooses the action, and unknown ids fall to
        // the default branch and do nothing.
        switch (view.getId()) {
            case R.id.switch_bt://是否设为默认
                // The listener runs after the switch has toggled, so isOpened gives the new state.
                if (switchBt.isOpened()) {
                    switchValue = "1";
                } else {
                    switchValue = "0";
                }
                break;
            case R.id.rl_number_type://车辆种类
                // Passes the activity's own zones list; the dialog's adapter also reads that field
                // directly.
                showZoneDialog(this, zones);
                break;
            case R.id.iv_photo_1://行驶证照片
                // An empty slot opens the gallery for a new photo; a filled slot shows a preview
                // dialog instead.
                if (photo1Empty) {
                    photoSlot = "1";
                    PhotoPicker.openGallery(selectedPhotos, this, photoPickCallback);
                } else {
                    if (photo1Uploaded) {
                        showSamplePhoto("1");
                    } else {
                        //显示服务器获取的照片
                        showUploadedPhoto("1");
                    }
                }
                break;
            case R.id.iv_photo_1_delete://删除行驶证所有相关照片
                // Only local state is reset: the placeholder image returns, both maps lose key
                // "1", and onRightClick will again demand this photo.
                ivPhoto1.setImageResource(R.drawable.iv_rectangle);
                photo1Empty = true;
                photo1Uploaded = false;
                photoPaths.remove("1");
                photoUrls.remove("1");
                ivPhoto1Delete.setVisibility(View.GONE);
                break;
            case R.id.iv_show_photo1://显示行驶证示例照片
                showSamplePhoto("1");
                break;
            case R.id.iv_photo_2://车辆照片
                if (photo2Empty) {
                    photoSlot = "2";
                    PhotoPicker.openGallery(selectedPhotos, this, photoPickCallback);
                } else {
                    if (photo2Uploaded) {
                        showSamplePhoto("2");
                    } else {
                        //显示服务器获取的照片
                        showUploadedPhoto("2");
                    }
                }
                break;
            case R.id.iv_photo_2_delete://删除车辆所有相关照片
                ivPhoto2.setImageResource(R.drawable.iv_rectangle);
                photo2Empty = true;
                photo2Uploaded = false;
                photoPaths.remove("2");
                photoUrls.remove("2");
                ivPhoto2Delete.setVisibility(View.GONE);
                break;
            case R.id.iv_show_photo2://显示车辆的示例照片
                showSamplePhoto("2");
                break;
            case R.id.iv_photo_3: //车主身份证正面
                if (photo3Empty) {
                    photoSlot = "3";
                    PhotoPicker.openGallery(selectedPhotos, this, photoPickCallback);
                } else {
                    if (photo3Uploaded) {
                        showSamplePhoto("3");
                    } else {
                        //显示服务器获取的照片
                        showUploadedPhoto("3");
                    }
                }
                break;
            case R.id.iv_photo_3_delete://删除车主身份证正面所有相关照片
                ivPhoto3.setImageResource(R.drawable.iv_rectangle);
                photo3Empty = true;
                photo3Uploaded = false;
                photoPaths.remove("3");
                photoUrls.remove("3");
                ivPhoto3Delete.setVisibility(View.GONE);
                break;
            case R.id.iv_show_photo3://显示车主身份证正面的示例照片
                showSamplePhoto("3");
                break;
            case R.id.iv_show_photo4://显示车主身份证反面示例照片
                showSamplePhoto("4");
                break;

            case R.id.iv_photo_4://车主身份证反面
                if (photo4Empty) {
                    photoSlot = "4";
                    PhotoPicker.openGallery(selectedPhotos, this, photoPickCallback);
                } else {
                    if (photo4Uploaded) {
                        showSamplePhoto("4");
                    } else {
                        //显示服务器获取的照片
                        showUploadedPhoto("4");
                    }
                }
                break;
            case R.id.iv_photo_4_delete://删除车主身份证反面所有相关照片
                ivPhoto4.setImageResource(R.drawable.iv_rectangle);
                photo4Empty = true;
                photo4Uploaded = false;
                photoPaths.remove("4");
                photoUrls.remove("4");
                ivPhoto4Delete.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * 号牌种类选择
     */
    public void showZoneDialog( Context context, List<PsZone> zones ) {
        // show() comes first so the dialog window exists; setContentView then replaces its content
        // with the custom layout.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.base_level_dialog1);
        ((TextView) window.findViewById(R.id.tvTip)).setText("请选择号牌种类");
        FrameLayout outLayout = (FrameLayout) window.findViewById(R.id.flOut);
        FrameLayout doneLayout = (FrameLayout) window.findViewById(R.id.flDone);

        ListView dialogListView = (ListView) window.findViewById(R.id.lvDialog);
        // The adapter reads the activity's zones and pendingZoneIndex fields, not the zones
        // parameter.
        ZoneAdapter customizeOfficeAdapter = new ZoneAdapter(context);
        dialogListView.setAdapter(customizeOfficeAdapter);

        //点击取消
        outLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick( View v ) {
                // Cancelling leaves zoneIndex and the label unchanged, but pendingZoneIndex keeps
                // the last tapped row.
                dialog.dismiss();
            }
        });
        //点击确定
        doneLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick( View v ) {
                // The parameter named zones shadows the field, so the field is reached through
                // AddBindCarActivity.this; for example tapping row 0 then confirming sets
                // zoneIndex to 0 and shows plateColors[0].
                zoneIndex = pendingZoneIndex;
                tvLevelCarnumber.setText(AddBindCarActivity.this.zones.get(zoneIndex).getTitle());
                dialog.dismiss();
            }
        });

    }

    // 综合处理图片上传
    class UploadPhotoTask extends AsyncTask {
        /**
         * Set in the background thread before the upload and read in onPostExecute, which runs
         * only after doInBackground finishes.
         */
        private String slot = "";

        @Override
        protected Object doInBackground( Object[] params ) {
            // The raw AsyncTask hands over Object[]; execute is always called with a String[], so
            // the cast holds.
            return uploadPhoto((String[]) params);
        }

        @Override
        protected void onPostExecute( Object result ) {
            // uploadFile returns either the response body or "0".
            String results = (String) result;
            handleUploadResult(results);
        }

        protected String uploadPhoto( String... params ) {
            // params[0] is the slot key "1" to "4" passed by the picker callback.
            slot = params[0];
            return uploadFile(photoFile);
        }

        protected void handleUploadResult( String result ) {
            super.onPostExecute(result);
            // "0" stands for every failure in uploadFile: bad URL, IO error, non-200 reply or a
            // null file.
            if ("0".equalsIgnoreCase(result)) {
                DialogUtil.showToast(AddBindCarActivity.this, "连接超时，请重试");
            } else {
                if (result != null) {
                    String tupian = "";
                    // The relative path is the text up to and including the first extension; each
                    // later match overrides, so ".jpeg" wins when present, and tupian stays "" if
                    // none is found after index 0.
                    if (result.indexOf(".jpg") > 0) {
                        tupian = result.substring(0, result.indexOf(".jpg")) + ".jpg";
                    }
                    if (result.indexOf(".png") > 0) {
                        tupian = result.substring(0, result.indexOf(".png")) + ".png";
                    }
                    if (result.indexOf(".jpeg") > 0) {
                        tupian =
                                result.substring(0, result.indexOf(".jpeg")) + ".jpeg";
                    }
                    result = result.trim();
                    String[] results = result.split(",");
                    // A reply with fewer than two comma-separated parts stores nothing for the
                    // slot and only shows a toast.
                    if (results.length >= 2) {
                        photoPaths.put(slot, tupian);//图片相对路径
                        results = results[1].split(">");
                        photoUrls.put(slot, results[0]);//服务器图片地址
                        // showPhoto loads the image from serverUrl plus the path stored just above
                        // and marks the slot filled.
                        showPhoto(slot);
                    } else {
                        Toast.makeText(AddBindCarActivity.this,
                                "数据消失在二次元，请重新上传", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
            // Runs on every path, closing the dialog opened in onPreExecute.
            DialogUtil.dismissLoadingDialog();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showLoadingDialog(AddBindCarActivity.this, "正在上传...");
        }

    }

    /**
     * android上传文件到服务器
     *
     * @param file 需要上传的文件
     * @return 返回响应的内容，失败返回"0"
     */
    public static String uploadFile( File file ) {
        // A random UUID boundary makes it unlikely that the file's bytes contain the delimiter.
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
        // 随机生成
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";// 内容类型
        // The upload address is read from a static field of MainFingerActivity when each upload
        // starts.
        String requestUrl = MainFingerActivity.authUploadUrl;
        try {
            URL url = new URL(requestUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Both timeouts are in milliseconds, so 100000 is 100 seconds.
            conn.setReadTimeout(100000);
            conn.setConnectTimeout(100000);
            conn.setDoInput(true); // 允许输入流
            conn.setDoOutput(true); // 允许输出流
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("Charset", "utf-8"); // 设置编码
            conn.setRequestProperty("connection", "keep-alive");
            // The boundary in this header must match the one written around the part in the body.
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            // With a null file no body is written and no response is read, so the method returns
            // "0".
            if (file != null) {
                /**
                 * 当文件不为空，把文件包装并且上传
                 */
                OutputStream outputSteam = conn.getOutputStream();

                DataOutputStream dos = new DataOutputStream(outputSteam);
                StringBuffer sb = new StringBuffer();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                // The server reads the file from the form field named "img"; the file name is sent
                // as it is on disk.
                sb.append("Content-Disposition: form-data; name=\"img\"; id=\"custom_file_upload\";"
                        + "filename=\"" + file.getName() + "\"" + LINE_END);
                sb.append("Content-Type: application/octet-stream; charset=" + "utf-8" + LINE_END);
                sb.append(LINE_END);
                dos.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                try {
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    // Copies the file in 1024-byte chunks until read returns -1 at end of file.
                    while (( len = is.read(bytes) ) != -1) {
                        dos.write(bytes, 0, len);
                    }
                } catch ( IOException e ) {
                    // On a read error the connection is dropped and the error rethrown to the
                    // outer catch, which leads to "0"; finally closes the file stream on both
                    // paths.
                    conn.disconnect();
                    throw e;
                } finally {
                    is.close();
                }
                dos.write(LINE_END.getBytes());
                // The closing delimiter is "--" + boundary + "--" + CRLF, which ends the multipart
                // body.
                byte[] end_data = ( PREFIX + BOUNDARY + PREFIX + LINE_END ).getBytes();
                dos.write(end_data);
                dos.flush();
                /**
                 * 获取响应码 200=成功 当响应成功，获取响应的流
                 */
                int res = conn.getResponseCode();
                if (res == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream(), "utf-8"));
                    StringBuilder sblt = new StringBuilder();
                    String linet = null;
                    // readLine drops line breaks, so a multi-line body comes back joined with no
                    // separators.
                    while (( linet = br.readLine() ) != null) {
                        sblt.append(linet);
                    }
                    Log.e("result ===", sblt.toString());
                    return sblt.toString();
                }
            }
        } catch ( MalformedURLException e1 ) {
            e1.printStackTrace();
        } catch ( IOException e1 ) {
            e1.printStackTrace();
        }

        return "0";
    }

    private void showPhoto( String slot ) {
        // serverUrl plus the relative path from photoPaths gives the full image address.
        String url = serverUrl + photoPaths.get(slot);
        if ("1".equals(slot)) {
            // Picasso shows the default icon while loading and if the load fails.
            Picasso.with(this).load(url)
                    .placeholder(R.drawable.icon_photo_default)
                    .error(R.drawable.icon_photo_default).into(ivPhoto1);
            // Marking the slot filled and showing its delete button makes the next tap preview
            // rather than pick.
            photo1Empty = false;
            ivPhoto1Delete.setVisibility(View.VISIBLE);
        } else if ("2".equals(slot)) {
            Picasso.with(this).load(url)
                    .placeholder(R.drawable.icon_photo_default)
                    .error(R.drawable.icon_photo_default).into(ivPhoto2);
            photo2Empty = false;
            ivPhoto2Delete.setVisibility(View.VISIBLE);
        } else if ("3".equals(slot)) {
            Picasso.with(this).load(url)
                    .placeholder(R.drawable.icon_photo_default)
                    .error(R.drawable.icon_photo_default).into(ivPhoto3);
            photo3Empty = false;
            ivPhoto3Delete.setVisibility(View.VISIBLE);
        } else if ("4".equals(slot)) {
            Picasso.with(this).load(url)
                    .placeholder(R.drawable.icon_photo_default)
                    .error(R.drawable.icon_photo_default).into(ivPhoto4);
            photo4Empty = false;
            ivPhoto4Delete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示已经通过选择框选择上传的照片
     *
     * @param slot
     */
    private void showUploadedPhoto( String slot ) {
        // Opens the same address that showPhoto loaded into the slot, in a full image dialog.
        String url = serverUrl + photoPaths.get(slot);
        new CommonDialog(AddBindCarActivity.this, "").showImageDialog(url);
    }

    /**
     * 显示示例照片
     *
     * @param slot
     */
    private void showSamplePhoto( String slot ) {
        // Entries exist only after LoadDataTask has succeeded.
        String url = sampleUrls.get(slot);
        new CommonDialog(AddBindCarActivity.this, "").showImageDialog(url);
    }


    //右边提交绑定
    @Override
    protected void onRightClick( View v ) {
        //车牌颜色
        String color = "";

        // Checks run in field order; the first failure shows its toast and stops the submit.
        if (TextUtils.isEmpty(edLevelNumber.getText().toString().trim())) {
            Toast.makeText(this, "车牌号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(edLevelName.getText().toString().trim())) {
            Toast.makeText(this, "车主姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(edLevelCall.getText().toString().trim())) {
            Toast.makeText(this, "车主手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(edLevelIdcard.getText().toString().trim())) {
            Toast.makeText(this, "车主身份证号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Photo checks test photoUrls, which upload results fill and delete buttons clear.
        if (photoUrls.get("1") == null) {
            Toast.makeText(this, "行驶证照必须上传", Toast.LENGTH_SHORT).show();
            return;
        }
        if (photoUrls.get("2") == null) {
            Toast.makeText(this, "车辆图片必须上传", Toast.LENGTH_SHORT).show();
            return;
        }
        if (photoUrls.get("3") == null) {
            Toast.makeText(this, "车主身份证正面照必须上传", Toast.LENGTH_SHORT).show();
            return;
        }
        if (photoUrls.get("4") == null) {
            Toast.makeText(this, "车主身份证反面照必须上传", Toast.LENGTH_SHORT).show();
            return;
        }

        String name = userName;
        String usephone = userPhone;//手机号
        String identitypid = pid;
        // Values are sent untrimmed, even though the checks above trim before testing.
        String LicenseNo = edLevelNumber.getText().toString();
        String LicenseType = tvLevelCarnumber.getText().toString();
        String OwnerName = edLevelName.getText().toString();
        String OwnerPhone = edLevelCall.getText().toString();
        String OwnerCardID = edLevelIdcard.getText().toString();
        String RegPicURL = photoUrls.get("2");//车辆图片地址
        String OperatePicURL = photoUrls.get("1");//行驶证地址
        String DriverIDURL = photoUrls.get("3");//车主身份证正面照地址
        String DriverIDBackURL = photoUrls.get("4");//车主身份证反面照地址

        // Maps the label back to a code: yellow gives "1", blue "2", black "3"; if no colour was
        // confirmed the label matches none and color stays "".
        if (LicenseType.equals("黄")) {
            color = "1";
        } else if (LicenseType.equals("蓝")) {
            color = "2";
        } else if (LicenseType.equals("黑")) {
            color = "3";
        }

        //绑定车辆
        new BindCarTask().execute(new String[] { userId, authUserId, name, usephone,
                identitypid, "", "3", "", "", "", LicenseNo, color, RegPicURL, switchValue,
                OperatePicURL, OwnerName, OwnerPhone, OwnerCardID, DriverIDURL,
                DriverIDBackURL });
    }

    /**
     * 绑定车辆
     */
    class BindCarTask extends AsyncTask {
        @Override
        protected Object doInBackground( Object[] params ) {
            // The twenty strings are read by position, so their order must match the array built
            // in onRightClick.
            return fetchBsnClass((String[]) params);
        }

        @Override
        protected void onPostExecute( Object result ) {
            JSONObject results = (JSONObject) result;
            handleResult(results);
        }

        protected JSONObject fetchBsnClass( String... params ) {
            // Slots 5, 7, 8 and 9 receive "" and slot 6 receives "3" from onRightClick.
            return apiClient.postAuthLite(params[0], //用户id
                    params[1],//认证用户id
                    params[2],//用户名
                    params[3],//手机号码
                    params[4],//pid
                    params[5],
                    params[6],//绑定类型
                    params[7],
                    params[8],
                    params[9],
                    params[10],//车牌号码
                    params[11],//车牌颜色
                    params[12],//车辆图片
                    params[13],//是否设为默认
                    params[14],//行驶证图片
                    params[15],//车主姓名
                    params[16],//车主电话
                    params[17],//车主身份证号码
                    params[18],//车主身份证正面图片
                    params[19]//车主身份证背面图片
            );
        }

        protected void handleResult( JSONObject result ) {
            // Calls the base onPostExecute, which has no effect of its own.
            super.onPostExecute(result);
            Log.e("fetchBsnClass===", String.valueOf(result));
            // The null branch below is reached only when isStatusOk did not accept the result.
            if (JsonFieldUtil.isStatusOk(result)) {
                DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey( DialogInterface dialog, int keyCode,
                            KeyEvent event ) {
                        // Consuming back presses with repeat count 0 keeps the back key from
                        // closing the dialog.
                        return ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 );
                    }
                };

                final CommonDialog dialog = new CommonDialog(AddBindCarActivity.this,
                        "认证待审中，请收到审核成功短信后再办理！");
                // With outside taps and back blocked, the action button is the only way to leave
                // the dialog.
                dialog.getDialog().setCanceledOnTouchOutside(false);
                dialog.getDialog().setOnKeyListener(keyListener);
                dialog.showActionDialog(new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        dialog.getDialog().dismiss();

                        // The flag is set before the home screen starts so that it can reload its
                        // data.
                        CSCXYApplication.policeProfileNeedsReload = true;
                        Intent intent0 = new Intent(AddBindCarActivity.this,
                                PoliceServiceHomeActivity.class);
                        startActivity(intent0);
                        ActivityUtil.applyPushRight(AddBindCarActivity.this);
                        // finish removes this screen, so back from the home screen does not return
                        // to the filled form.
                        finish();
                    }
                });

            } else if (result == null) {
                DialogUtil.showToast(AddBindCarActivity.this, "连接超时，请重试");
            } else {
                DialogUtil.showToast(AddBindCarActivity.this,
                        JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
            // Always closes the loading dialog shown in onPreExecute, whatever the outcome.
            DialogUtil.dismissLoadingDialog();
        }

        @Override
        protected void onPreExecute() {
            DialogUtil.showLoadingDialog(AddBindCarActivity.this, "加载中...");
            super.onPreExecute();
        }

    }

    //车牌种类的数据
    static class PsZone implements Serializable {
        /**
         * title holds the colour label shown in the dialog and compared in onRightClick.
         */
        private String title;
        private String code;

        public String getTitle() {
            return title;
        }

        public void setTitle( String title ) {
            this.title = title;
        }

        public String getCode() {
            return code;
        }

        public void setCode( String code ) {
            this.code = code;
        }
    }

    public class ZoneAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public ZoneAdapter( Context context ) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the outer activity's zones field, so the row count is 3 after initData.
            return zones.size();
        }

        @Override
        public Object getItem( int position ) {
            return zones.get(position);
        }

        @Override
        public long getItemId( int position ) {
            // The row position serves as its id; rows are never reordered.
            return position;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent ) {
            final ViewHolder holder;
            // A recycled row reuses its holder, so findViewById runs only when a row is first
            // inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_leveldialog, null);
                holder = new ViewHolder();
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl1);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.contentText = (TextView) convertView.findViewById(R.id.tvContent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            bindView(holder, position);

            return convertView;
        }

        private void bindView( final ViewHolder holder, final int position ) {
            // Highlights only the row at pendingZoneIndex; every other row shows the unselected
            // frame.
            if (pendingZoneIndex == position) {
                holder.selectIcon.setImageResource(R.drawable.frame_police_select);
            } else {
                holder.selectIcon.setImageResource(R.drawable.frame_police_select1);
            }
            holder.contentText.setText(zones.get(position).getTitle());
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick( View v ) {
                    // The icon changes at once, then notifyDataSetChanged redraws all rows so the
                    // previously highlighted row loses its mark.
                    holder.selectIcon.setImageResource(R.drawable.frame_police_select);
                    pendingZoneIndex = position;
                    notifyDataSetChanged();
                }
            });
        }

        public final class ViewHolder {
            RelativeLayout layout;
            ImageView selectIcon;
            TextView contentText;
        }

    }

    // 初始化加载所有的样例照片
    class LoadDataTask extends AsyncTask {
        @Override
        protected Object doInBackground( Object[] params ) {
            // Called with a one-element array holding userId, which is empty if no user record was
            // stored.
            return fetchBsnClass((String[]) params);
        }

        @Override
        protected void onPostExecute( Object result ) {
            JSONObject results = (JSONObject) result;
            handleResult(results);
        }

        protected JSONObject fetchBsnClass( String... params ) {
            // The response supplies the four sample-photo addresses used by showSamplePhoto.
            return apiClient.fetchPoliceStatusForUser(params[0]);
        }

        protected void handleResult( JSONObject result ) {
            super.onPostExecute(result);
            Log.e("fetchBsnClass===", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                //状态为ok
                HeadPoliceBean personBean = JsonParser.fromJson(result.toString(), HeadPoliceBean.class);
                HeadPoliceBean.DataBean dataBean = personBean.getData();

                // Keys "1" to "4" match the photo slot keys used throughout the activity.
                sampleUrls.put("1", dataBean.getDrivingLicensePic());//行驶证样例照片地址 示例 1
                sampleUrls.put("2", dataBean.getCarPicSample());//车辆照片样例照片地址 示例 2
                sampleUrls.put("3", dataBean.getIdCardPic1Sample());//车主身份证正面样例照片地址 示例 3
                sampleUrls.put("4", dataBean.getIdCardPic2Sample());//车主身份证反面样例照片地址 示例 4
            } else if (result == null) {
                DialogUtil.showToast(AddBindCarActivity.this, "连接超时，请重试");
            } else {
                DialogUtil.showToast(AddBindCarActivity.this,
                        JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
            // Always closes the loading dialog whether or not the fetch succeeded.
            DialogUtil.dismissLoadingDialog();
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground, so the dialog is up
            // while the request is in flight.
            DialogUtil.showLoadingDialog(AddBindCarActivity.this, "加载中...");
            super.onPreExecute();
        }

    }
}
