/*
 * Screen for submitting a traffic report: the user checks one of eight categories in a grid, taps
 * one of four direction panels, can attach up to three photos and type text, then sends. The
 * location comes from a fix delivered to onLocationChanged after initViews starts locating, and
 * the user id comes from JSON stored in shared preferences. On send, the click listener validates
 * the form, maps the checked grid item to a numeric type code and joins the photo Base64 strings.
 * submitReport then runs SubmitTask, whose reply either resets the form and opens
 * RoadBrokeActivity or shows an error toast.
 */
package com.belrero.cst;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.amap.api.location.AMapLocation;
import com.iflytek.cloud.SpeechRecognizer;
import com.belrero.cst.api.ReportUploadService;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.photo.PhotoPicker;
import com.belrero.util.DensityUtil;
import com.belrero.util.ImageUtil;
import com.belrero.util.JsonFieldUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: BaoLiaoActivity
 * @Description: 我要爆料
 */

public class BaoLiaoActivity extends BaseActivity {

    /**
     * Grid model: each map holds ItemImage (a drawable name that also picks the type code on
     * send), ItemText (the label) and isCheck, which is "1" for the one selected item and "0" for
     * the rest.
     */
    ArrayList<HashMap<String, Object>> reportItems;
    com.belrero.cst.adapter.GridItemAdapter reportAdapter;
    GridView gridView;
    Button sendButton;
    EditText descriptionEdit;
    /**
     * Filled by onLocationChanged; until a fix arrives, address, latitude and longitude stay null
     * and are passed to the upload that way.
     */
    String address;
    /**
     * Numeric code for the server, derived from the checked grid item when send is pressed;
     * resetForm sets it to "".
     */
    String reportType;
    /**
     * Set by the direction panels: ll_dong gives "0", ll_xi "1", ll_nan "2" and ll_bei "3"; while
     * it is empty, sending is refused.
     */
    String direction;
    String latitude;
    String longitude;
    /**
     * Base64 of each slot's JPEG bytes, written by handlePhotoPath; null or "" means the slot has
     * no photo.
     */
    String photo1Base64;
    String photo2Base64;
    String photo3Base64;
    /**
     * On send this is set to the non-empty photo strings joined with ";", not to the typed text,
     * which is passed separately.
     */
    String description;
    private static final File cameraDir = new File(Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");

    ImageView speakButton;
    ImageView add1Image;
    ImageView add2Image;
    ImageView add3Image;
    ImageView dongImage;
    ImageView nanImage;
    ImageView xiImage;
    ImageView beiImage;
    private File photoFile;
    private JSONObject userInfo;
    private SharedPreferences prefs;
    /**
     * userId is sent as the last upload argument and stays null when loadUserInfo cannot read it.
     */
    private String userId, userInfoJson;
    SubmitTask submitTask;
    LinearLayout dongLayout;
    LinearLayout nanLayout;
    LinearLayout xiLayout;
    LinearLayout beiLayout;
    /**
     * Slot (0 to 2) that the next picked photo fills; the add-image click sets it just before
     * opening the picker, because the picker callback carries no slot.
     */
    private int photoIndex = 0;
    private File selectedFile;
    /**
     * Latest selection returned by the picker, handed back to it on the next open.
     */
    private List<PhotoInfo> selectedPhotos = new ArrayList<PhotoInfo>();
    private SpeechRecognizer speechRecognizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_baoliao);
        prefs = getSharedPreferences(AppConstants.packageName,
                Context.MODE_PRIVATE);
        // The layout must be set before initViews looks up its views, and prefs must exist before
        // loadUserInfo reads from it.
        initViews();
        loadUserInfo();
    }

    /**
     * @Title: loadUserInfo
     * @Description: 加载
     * @return: void
     */
    public void loadUserInfo() {
        userInfoJson = prefs.getString("cst_userInfoData", "");
        Log.e("cst_userInfoData ===== ", userInfoJson);

        // A length above 2 skips both "" and "{}" (length 2), so only stored JSON with content is
        // parsed; a parse failure or a missing userId field leaves userId null.
        if (userInfoJson.length() > 2) {
            userInfo = null;

            try {
                userInfo = new JSONObject(userInfoJson);
                userId = userInfo.getString("userId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: initViews
     * @Description: 初始化
     * @return: void
     */
    private void initViews() {
        setTitle("我要爆料");

        speechRecognizer = SpeechRecognizer.createRecognizer(this, null);
        gridView = (GridView) findViewById(R.id.GridView);
        descriptionEdit = (EditText) findViewById(R.id.etDes);
        sendButton = (Button) findViewById(R.id.btnSend);
        speakButton = (ImageView) findViewById(R.id.ivSpeak);
        add1Image = (ImageView) findViewById(R.id.ivAdd1);
        add2Image = (ImageView) findViewById(R.id.ivAdd2);
        add3Image = (ImageView) findViewById(R.id.ivAdd3);
        // One shared listener handles send, the three photo slots, the speak button and the four
        // direction panels, and dispatches on the view id.
        sendButton.setOnClickListener(clickListener);
        add1Image.setOnClickListener(clickListener);
        add2Image.setOnClickListener(clickListener);
        add3Image.setOnClickListener(clickListener);
        speakButton.setOnClickListener(clickListener);

        dongLayout = (LinearLayout) findViewById(R.id.ll_dong);
        xiLayout = (LinearLayout) findViewById(R.id.ll_xi);
        nanLayout = (LinearLayout) findViewById(R.id.ll_nan);
        beiLayout = (LinearLayout) findViewById(R.id.ll_bei);

        dongLayout.setOnClickListener(clickListener);
        nanLayout.setOnClickListener(clickListener);
        xiLayout.setOnClickListener(clickListener);
        beiLayout.setOnClickListener(clickListener);

        dongImage = (ImageView) findViewById(R.id.iv_dong);
        nanImage = (ImageView) findViewById(R.id.iv_nan);
        xiImage = (ImageView) findViewById(R.id.iv_xi);
        beiImage = (ImageView) findViewById(R.id.iv_bei);


        // Eight categories in a fixed grid order, each starting unchecked.
        reportItems = new ArrayList<HashMap<String, Object>>();

        // Case i fills grid position i, and the send mapping gives codes in grid order: position 0
        // (btn_bl_f7) gives 301, position 1 (btn_bl_f2) gives 302, and so on up to position 7
        // (btn_bl_f5), which gives 308.
        for (int i = 0; i < 8; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            switch (i) {
                case 0:
                    map.put("ItemImage", "btn_bl_f7");
                    map.put("ItemText", "行车缓慢");
                    break;
                case 1:
                    map.put("ItemImage", "btn_bl_f2");
                    map.put("ItemText", "严重拥堵");
                    break;
                case 2:
                    map.put("ItemImage", "btn_bl_f8");
                    map.put("ItemText", "不文明行为");
                    break;
                case 3:
                    map.put("ItemImage", "btn_bl_f3");
                    map.put("ItemText", "碰撞追尾");
                    break;
                case 4:
                    map.put("ItemImage", "btn_bl_f4");
                    map.put("ItemText", "人员伤亡");
                    break;
                case 5:
                    map.put("ItemImage", "btn_bl_f6");
                    map.put("ItemText", "车辆故障");
                    break;
                case 6:
                    map.put("ItemImage", "btn_bl_f1");
                    map.put("ItemText", "超员超载");
                    break;
                case 7:
                    map.put("ItemImage", "btn_bl_f5");
                    map.put("ItemText", "其他事故");
                    break;
            }
            map.put("isCheck", "0");

            reportItems.add(map);
        }
        reportAdapter = new com.belrero.cst.adapter.GridItemAdapter(this,
                reportItems);
        gridView.setAdapter(reportAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Marks only the tapped item, so at most one item is checked and the send loop
                // finds a single match.
                for (int i = 0; i < reportItems.size(); i++) {
                    Map<String, Object> map = reportItems.get(i);
                    if (i == position) {
                        map.put("isCheck", "1");
                    } else {
                        map.put("isCheck", "0");
                    }
                }
                reportAdapter.notifyDataSetChanged();
            }

        });

        // The progress dialog opened here is closed when the first location fix reaches
        // onLocationChanged.
        startLocation();
        showIOSProgressDialog("正在确定您的位置...");
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        super.onLocationChanged(aMapLocation);
        closeIOSProgressDialog();
        // Coordinates are kept as decimal strings because the upload takes every argument as a
        // string; each later fix overwrites the earlier values.
        latitude = aMapLocation.getLatitude() + "";
        longitude = aMapLocation.getLongitude() + "";
        address = aMapLocation.getAddress();
    }

    /**
     * The click listener passes the joined photo strings as descriptioin, the typed text as
     * contactTel and the direction code as contactDriver.
     */
    private void submitReport(String reportType, String locName,
                              String descriptioin, String longitude, String latitude,
                              String contactTel, String contactDriver) {
        // Disabled to block repeat taps while the upload runs; handleResult turns it back on.
        sendButton.setEnabled(false);
        String deviceCode = AppHelper.getDeviceUid(this);
        // A task still running is cancelled before a new one starts, so the cancelled task never
        // reaches onPostExecute and only the newest submission is handled.
        if (submitTask != null
                && submitTask.getStatus() == AsyncTask.Status.RUNNING) {
            submitTask.cancel(true);
        }
        submitTask = new SubmitTask();
        // This argument order fixes the params indexes that doRequest reads: 0 device code, 1
        // type, 2 address, 3 joined photos, 4 longitude, 5 latitude, 6 typed text, 7 direction, 8
        // user id.
        submitTask.execute(deviceCode, reportType, locName, descriptioin,
                longitude, latitude, contactTel, contactDriver, userId);
    }

    /**
     * Runs the upload off the main thread and hands its JSON reply back on the main thread.
     */
    class SubmitTask extends AsyncTask<String, Void, Object> {

        @Override
        protected Object doInBackground(String... params) {
            // Runs on a worker thread, so the upload call does not block the UI.
            return doRequest(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread, so handleResult may touch views and start activities; the
            // cast holds because doRequest returns a JSONObject or null.
            handleResult((JSONObject) result);
        }

        protected JSONObject doRequest(String... params) {
            ReportUploadService service = new ReportUploadService(
                    BaoLiaoActivity.this);
            JSONObject result = service.uploadCongestionReport(params[0],
                    params[1], params[2], params[3], params[4], params[5],
                    params[6], params[7], params[8]);
            return result;
        }

        /**
         * Every branch re-enables the send button, and the progress dialog is closed afterwards.
         * Only a status-ok result resets the form and goes on to the list of reports.
         */
        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            if (JsonFieldUtil.isStatusOk(result)) {
                showLongToast("报料成功！");
                sendButton.setEnabled(true);
                resetForm();
                // Only a report the server took opens the list of reports; this screen then ends.
                Intent intent = new Intent();
                intent.setClass(BaoLiaoActivity.this,
                        RoadBrokeActivity.class);
                startActivity(intent);

                BaoLiaoActivity.this.finish();
            } else if (result == null) {
                showShortToast("网络错误，请重试");
                sendButton.setEnabled(true);
            } else {
                // A reply that is not status ok shows its msg field as the toast text.
                showShortToast(JsonFieldUtil.getStringOrEmpty(result, "msg"));
                sendButton.setEnabled(true);
            }
            closeIOSProgressDialog();
        }

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before doInBackground starts; handleResult closes it.
            showIOSProgressDialog("正在上报...");
            super.onPreExecute();
        }

    }

    /**
     * Returns the form to its starting state after an accepted upload: no category, no direction,
     * empty text and photo slots, placeholder images and unhighlighted direction icons.
     */
    private void resetForm() {
        for (int i = 0; i < reportItems.size(); i++) {
            Map<String, Object> map = reportItems.get(i);
            map.put("isCheck", "0");
        }
        reportAdapter.notifyDataSetChanged();
        descriptionEdit.setText("");
        photo1Base64 = "";
        photo2Base64 = "";
        photo3Base64 = "";
        reportType = "";
        direction = "";

        add1Image.setImageBitmap(null);
        add2Image.setImageBitmap(null);
        add3Image.setImageBitmap(null);
        add1Image.setImageResource(R.drawable.iv_adds);
        add2Image.setImageResource(R.drawable.iv_adds);
        add3Image.setImageResource(R.drawable.iv_adds);

        dongImage.setImageResource(R.drawable.iv_dong);
        nanImage.setImageResource(R.drawable.iv_nan);
        xiImage.setImageResource(R.drawable.iv_xi);
        beiImage.setImageResource(R.drawable.iv_bei);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnSend) {

                // Turns the checked item's drawable name into the type code; if nothing is
                // checked, reportType is still null or "" and the first validation check stops the
                // send.
                for (int i = 0; i < reportItems.size(); i++) {
                    HashMap<String, Object> map = reportItems.get(i);
                    if (map.get("isCheck").toString().equals("1")
                            && map.get("ItemImage").toString().equals("btn_bl_f1")) {
                        reportType = "307";
                        break;
                    } else if (map.get("isCheck").toString().equals("1")
                            && map.get("ItemImage").toString().equals("btn_bl_f2")) {
                        reportType = "302";
                        break;
                    } else if (map.get("isCheck").toString().equals("1")
                            && map.get("ItemImage").toString().equals("btn_bl_f3")) {
                        reportType = "304";
                        break;
                    } else if (map.get("isCheck").toString().equals("1")
                            && map.get("ItemImage").toString().equals("btn_bl_f4")) {
                        reportType = "305";
                        break;
                    } else if (map.get("isCheck").toString().equals("1")
                            && map.get("ItemImage").toString().equals("btn_bl_f5")) {
                        reportType = "308";
                        break;
                    } else if (map.get("isCheck").toString().equals("1")
                            && map.get("ItemImage").toString().equals("btn_bl_f6")) {
                        reportType = "306";
                        break;
                    } else if (map.get("isCheck").toString().equals("1")
                            && map.get("ItemImage").toString().equals("btn_bl_f7")) {
                        reportType = "301";
                        break;
                    } else if (map.get("isCheck").toString().equals("1")
                            && map.get("ItemImage").toString().equals("btn_bl_f8")) {
                        reportType = "303";
                        break;
                    }
                }
                // The checks run in order (type, then direction, then at least one photo or some
                // typed text), and the first failure shows its toast and sends nothing.
                if (TextUtils.isEmpty(reportType)) {
                    showLongToast("请选择报料类型");
                } else if (TextUtils.isEmpty(direction)) {
                    showLongToast("请选择方向");
                } else if (TextUtils.isEmpty(photo1Base64)
                        && TextUtils.isEmpty(photo2Base64)
                        && TextUtils.isEmpty(photo3Base64)
                        && TextUtils.isEmpty(descriptionEdit.getText().toString())) {
                    showLongToast("请至少上传一张照片或用一段文字描述");
                } else {
                    // Joins the filled slots with ";" and no leading separator: photos only in
                    // slots 2 and 3 give "p2;p3", and a photo only in slot 3 gives "p3".
                    StringBuilder sbPhoto = new StringBuilder();
                    if (!TextUtils.isEmpty(photo1Base64)) {
                        sbPhoto.append(photo1Base64);
                    }
                    if (!TextUtils.isEmpty(photo2Base64)) {
                        if (TextUtils.isEmpty(photo1Base64)) {
                            sbPhoto.append(photo2Base64);
                        } else {
                            sbPhoto.append(";" + photo2Base64);
                        }
                    }
                    if (!TextUtils.isEmpty(photo3Base64)) {
                        if (TextUtils.isEmpty(photo1Base64)
                                && TextUtils.isEmpty(photo2Base64)) {
                            sbPhoto.append(photo3Base64);
                        } else {
                            sbPhoto.append(";" + photo3Base64);
                        }
                    }
                    description = sbPhoto.toString();

                    // With no photo at all, the send goes ahead on the typed text alone with an
                    // empty photo string.
                    if (TextUtils.isEmpty(photo1Base64)
                            && TextUtils.isEmpty(photo2Base64)
                            && TextUtils.isEmpty(photo3Base64)) {
                        description = "";
                    }

                    Log.i("send======", description);
                    AppHelper.getDeviceUid(BaoLiaoActivity.this);
                    submitReport(reportType, address, description, longitude,
                            latitude, descriptionEdit.getText().toString(),
                            direction);
                }
            } else if (v.getId() == R.id.ivAdd1) {
                // Each add image records its slot before opening the picker, so handlePhotoPath
                // knows where to store the result.
                photoIndex = 0;
                openPhotoPicker();
            } else if (v.getId() == R.id.ivAdd2) {
                photoIndex = 1;
                openPhotoPicker();
            } else if (v.getId() == R.id.ivAdd3) {
                photoIndex = 2;
                openPhotoPicker();
            } else if (v.getId() == R.id.ivSpeak) {
                // voice input does nothing here
            } else {// 行车方向
                // Each panel sets its code, switches its own icon to the "2" drawable and resets
                // the other three icons, so only one direction shows as chosen.
                if (v.getId() == R.id.ll_dong) {
                    direction = "0";
                    dongImage.setImageResource(R.drawable.iv_dong2);
                    nanImage.setImageResource(R.drawable.iv_nan);
                    xiImage.setImageResource(R.drawable.iv_xi);
                    beiImage.setImageResource(R.drawable.iv_bei);
                } else if (v.getId() == R.id.ll_nan) {
                    direction = "2";
                    dongImage.setImageResource(R.drawable.iv_dong);
                    nanImage.setImageResource(R.drawable.iv_nan2);
                    xiImage.setImageResource(R.drawable.iv_xi);
                    beiImage.setImageResource(R.drawable.iv_bei);
                } else if (v.getId() == R.id.ll_xi) {
                    direction = "1";
                    dongImage.setImageResource(R.drawable.iv_dong);
                    nanImage.setImageResource(R.drawable.iv_nan);
                    xiImage.setImageResource(R.drawable.iv_xi2);
                    beiImage.setImageResource(R.drawable.iv_bei);
                } else if (v.getId() == R.id.ll_bei) {
                    direction = "3";
                    dongImage.setImageResource(R.drawable.iv_dong);
                    nanImage.setImageResource(R.drawable.iv_nan);
                    xiImage.setImageResource(R.drawable.iv_xi);
                    beiImage.setImageResource(R.drawable.iv_bei2);
                }
            }
        }
    };

    /**
     * Receives the picker result; only the first returned photo is processed, into the slot given
     * by photoIndex.
     */
    private GalleryFinal.OnHanlderResultCallback photoCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                selectedPhotos.clear();
                selectedPhotos.addAll(resultList);
                selectedFile = new File(selectedPhotos.get(0).getPhotoPath());
                handlePhotoPath(selectedFile.toString());
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Picker errors are shown as a toast and leave every slot unchanged.
            Toast.makeText(BaoLiaoActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    private void openPhotoPicker() {
        PhotoPicker.openGallery(selectedPhotos, this, photoCallback);
    }

    /**
     * Turns an image file into the upload string and the thumbnail for the slot in photoIndex: a
     * down-sampled bitmap is compressed to JPEG at quality 90 and Base64-encoded, while the
     * thumbnail is decoded again from a PNG copy to fit 82 by 82 dp, converted to pixels by
     * DensityUtil.dipToPx.
     */
    private void handlePhotoPath(String filePath) {
        Bitmap bitmap = ImageUtil.decodeSampledFile(new File(filePath));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        byte[] jpgBytes = baos.toByteArray();

        Bitmap tnBitmap = ImageUtil.decodeSampledBytes(ImageUtil.bitmapToPng(bitmap)
                , DensityUtil.dipToPx(this, 82.0F), DensityUtil.dipToPx(this, 82.0F));
        // A photoIndex outside 0 to 2 stores nothing.
        if (photoIndex == 0) {
            photo1Base64 = Base64.encodeBytes(jpgBytes);
            add1Image.setImageBitmap(tnBitmap);
        } else if (photoIndex == 1) {
            photo2Base64 = Base64.encodeBytes(jpgBytes);
            add2Image.setImageBitmap(tnBitmap);
        } else if (photoIndex == 2) {
            photo3Base64 = Base64.encodeBytes(jpgBytes);
            add3Image.setImageBitmap(tnBitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Two direct request codes are handled here: 3023 reads the file at photoFile unless the
        // result code is 0, and 3021 resolves the returned content URI to a file path through the
        // MediaStore DATA column.
        switch (requestCode) {
            case 3023:
                if (resultCode != 0) {
                    handlePhotoPath(photoFile.getPath());
                }
                break;

            case 3021:
                if (intent != null) {
                    Uri uri = intent.getData();
                    String[] pojo = {MediaStore.Images.Media.DATA};
                    Cursor cursor = managedQuery(uri, pojo, null, null, null);
                    // A missing cursor, an empty result, a missing DATA column or a null path each
                    // leave the slots unchanged.
                    if (cursor != null && cursor.moveToFirst()) {
                        int colunm_index = cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA);
                        String imgPath = colunm_index >= 0 ? cursor
                                .getString(colunm_index) : null;
                        if (imgPath != null) {
                            handlePhotoPath(imgPath);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

}
