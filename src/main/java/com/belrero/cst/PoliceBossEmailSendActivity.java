/*
 * Collects a letter's sender details, subject, body and a category code from a form, checks them,
 * and posts them in the background through PoliceApi.postDirectorMail. The right title-bar button
 * starts the flow: onRightClick validates the fields, sets the submitting flag and starts
 * SendMailTask. The task shows a loading dialog, calls the API off the main thread, then on the
 * main thread either finishes the screen with RESULT_OK or shows an error toast. The task then
 * clears the flag so the button works again.
 */
package com.belrero.cst;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONObject;

public class PoliceBossEmailSendActivity extends BaseActivity {

    /**
     * Form inputs read only at submit time; each must be non-empty, and the subject and body also
     * have upper length limits.
     */
    private EditText nameEditText;

    private EditText emailEditText;

    private EditText phoneEditText;

    private EditText titleEditText;

    private EditText contentEditText;

    private EditText addressEditText;

    /**
     * Tappable rows, one per category, all sharing categoryClickListener, which tells them apart
     * by view id.
     */
    private LinearLayout categoryTab1;

    private LinearLayout categoryTab2;

    private LinearLayout categoryTab3;

    private LinearLayout categoryTab4;

    private LinearLayout categoryTab5;

    private LinearLayout categoryTab6;

    /**
     * Icons whose background marks the chosen category; the listener sets exactly one of them to
     * the selected drawable.
     */
    private ImageView categoryIcon1;

    private ImageView categoryIcon2;

    private ImageView categoryIcon3;

    private ImageView categoryIcon4;

    private ImageView categoryIcon5;

    private ImageView categoryIcon6;

    private PoliceApi mailApi;

    /**
     * Category code sent as the first request parameter; it stays "01" unless a tab is tapped.
     */
    private String category = "01";

    /**
     * Passed as the third request parameter; Bundle.getString returns null when the extra is
     * absent, so this can become null rather than staying empty.
     */
    private String userNo = "";

    /**
     * Guards against double submission; set before the task starts and cleared only in showResult,
     * both on the main thread.
     */
    private boolean submitting = false;

    /**
     * Reads the user number from the launching intent before wiring the views, so it is in place
     * before any submit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setBaseContentLayout(R.layout.activity_policebossemailsend);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            this.userNo = bundle.getString("suserno");
        }
        this.initViews();
    }

    private void initViews() {
        this.setTitle("我要写信");
        // The padded label is the only submit control; taps on it arrive in onRightClick.
        this.setRightBtn(" 提交  ", R.color.transparent);
        this.mailApi = new PoliceApi(this);
        nameEditText = (EditText) findViewById(R.id.etsname);

        emailEditText = (EditText) findViewById(R.id.etsemail);

        phoneEditText = (EditText) findViewById(R.id.etsphone);

        titleEditText = (EditText) findViewById(R.id.etstitle);

        contentEditText = (EditText) findViewById(R.id.etscontent);

        addressEditText = (EditText) findViewById(R.id.etsaddress);

        categoryTab1 = (LinearLayout) findViewById(R.id.llJyxc);

        categoryTab2 = (LinearLayout) findViewById(R.id.llYwzx);

        categoryTab3 = (LinearLayout) findViewById(R.id.llWfxsjb);

        categoryTab4 = (LinearLayout) findViewById(R.id.llSjts);

        categoryTab5 = (LinearLayout) findViewById(R.id.llGmqz);

        categoryTab6 = (LinearLayout) findViewById(R.id.llQt);

        categoryIcon1 = (ImageView) findViewById(R.id.ivJyxc);

        categoryIcon2 = (ImageView) findViewById(R.id.ivYwzx);

        categoryIcon3 = (ImageView) findViewById(R.id.ivWfxsjb);

        categoryIcon4 = (ImageView) findViewById(R.id.ivSjts);

        categoryIcon5 = (ImageView) findViewById(R.id.ivGmqz);

        categoryIcon6 = (ImageView) findViewById(R.id.ivQt);

        // One shared listener for all six rows; it must be set after the fields above are found,
        // because the listener writes to those icons.
        categoryTab1.setOnClickListener(categoryClickListener);
        categoryTab2.setOnClickListener(categoryClickListener);
        categoryTab3.setOnClickListener(categoryClickListener);
        categoryTab4.setOnClickListener(categoryClickListener);
        categoryTab5.setOnClickListener(categoryClickListener);
        categoryTab6.setOnClickListener(categoryClickListener);
    }

    // Selects the letter category code and highlights the matching icon
    View.OnClickListener categoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each branch sets one code and repaints all six icons, so the previous choice is
            // always cleared; the last tab maps to "99" rather than "06".
            if (v.getId() == R.id.llJyxc) {
                category = "01";
                categoryIcon1.setBackgroundResource(R.drawable.frame_police_shi);
                categoryIcon2.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon3.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon4.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon5.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon6.setBackgroundResource(R.drawable.frame_police_fou);
            } else if (v.getId() == R.id.llYwzx) {
                category = "02";
                categoryIcon2.setBackgroundResource(R.drawable.frame_police_shi);
                categoryIcon1.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon3.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon4.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon5.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon6.setBackgroundResource(R.drawable.frame_police_fou);
            } else if (v.getId() == R.id.llWfxsjb) {
                category = "03";
                categoryIcon2.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon1.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon3.setBackgroundResource(R.drawable.frame_police_shi);
                categoryIcon4.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon5.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon6.setBackgroundResource(R.drawable.frame_police_fou);
            } else if (v.getId() == R.id.llSjts) {
                category = "04";
                categoryIcon2.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon1.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon3.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon4.setBackgroundResource(R.drawable.frame_police_shi);
                categoryIcon5.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon6.setBackgroundResource(R.drawable.frame_police_fou);
            } else if (v.getId() == R.id.llGmqz) {
                category = "05";
                categoryIcon2.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon1.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon3.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon4.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon5.setBackgroundResource(R.drawable.frame_police_shi);
                categoryIcon6.setBackgroundResource(R.drawable.frame_police_fou);
            } else if (v.getId() == R.id.llQt) {
                category = "99";
                categoryIcon2.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon1.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon3.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon4.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon5.setBackgroundResource(R.drawable.frame_police_fou);
                categoryIcon6.setBackgroundResource(R.drawable.frame_police_shi);
            }
        }

    };

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one prompt at a
     * time.
     */
    @Override
    protected void onRightClick(View v) {
        // While a send is in flight, further taps only log and do nothing else.
        if (submitting) {
            Log.i("isTask=========", "true");
        } else if (nameEditText.getText().length() < 1) {
            this.showShortToast("请填写姓名");
        } else if (emailEditText.getText().length() < 1) {
            this.showShortToast("请填写Email");
        } else if (phoneEditText.getText().length() < 1) {
            this.showShortToast("请填联系电话");
        } else if (addressEditText.getText().length() < 1) {
            this.showShortToast("请填现居住地址");
        } else if (titleEditText.getText().length() < 1) {
            this.showShortToast("请填写主题");
        } else if (titleEditText.getText().length() > 66) {
            this.showShortToast("主题字数请不要超过66");
        } else if (contentEditText.getText().length() < 1) {
            this.showShortToast("请填写内容");
        } else if (contentEditText.getText().length() > 1000) {
            this.showShortToast("内容字数请不要超过1000");
        } else {
            // Set before execute so a second tap during onPreExecute or the network call is
            // ignored.
            submitting = true;
            // Array order is positional and must match postDirectorMail's arguments: category,
            // title, userNo, name, phone, email, address, content.
            new SendMailTask().execute(new String[]{category,
                    titleEditText.getText().toString(), userNo,
                    nameEditText.getText().toString(),
                    phoneEditText.getText().toString(),
                    emailEditText.getText().toString(),
                    addressEditText.getText().toString(), contentEditText
                            .getText().toString()});
        }
    }

    @Override
    public void onResume() {
        super.onResume(); // Always call the superclass
    }

    /**
     * Raw AsyncTask, so results travel as Object and are cast back to JSONObject in onPostExecute.
     */
    class SendMailTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            // The varargs Object array is cast to String[]; this works because onRightClick passes
            // a single String[], which becomes the params array itself.
            return sendMail((String[]) params);
        }

        protected JSONObject sendMail(String... params) {
            // Runs on the background thread; a null return is handled in showResult as a timeout.
            return mailApi.postDirectorMail(params[0], params[1], params[2],
                    params[3], params[4], params[5], params[6], params[7]);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((JSONObject) result);
        }

        protected void showResult(JSONObject data) {
            // Runs on the main thread, so it can touch the flag, show toasts and finish the
            // activity.
            super.onPostExecute(data);
            Log.e("postDirectorMail===", String.valueOf(data));
            // On success the caller gets RESULT_OK and the screen closes; the flag reset and
            // dialog dismissal below still run before the activity goes away.
            if (JsonFieldUtil.isStatusOk(data)) {
                showShortToast("信件已提交成功，正在审核中!");
                setResult(RESULT_OK);
                finish();
            } else if (data == null) {
                DialogUtil.showToast(PoliceBossEmailSendActivity.this, "连接超时，请重试");
            } else {
                DialogUtil.showToast(PoliceBossEmailSendActivity.this, JsonFieldUtil.getStringOrEmpty(data,"msg"));
            }
            // Cleared on every outcome so the user can retry after a failure.
            submitting = false;
            DialogUtil.dismissLoadingDialog();
        }

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before doInBackground starts, and dismissed only at the end
            // of showResult.
            DialogUtil.showLoadingDialog(PoliceBossEmailSendActivity.this, "正在提交...");
            super.onPreExecute();
        }

    }
}
