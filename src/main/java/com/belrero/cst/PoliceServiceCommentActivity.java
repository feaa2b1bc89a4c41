/*
 * Lets a user rate a handled case with a free-text comment, one of three satisfaction levels and
 * two star ratings, then posts them with four identifiers read from the intent. initViews binds
 * the three level layouts to onClick, which calls selectLevel to set the level string and update
 * the icons and text colours. The two rating listeners store doubled star counts as strings.
 * onRightClick checks the comment and both scores, then starts CommentTask, which posts the eight
 * values through postEvaluation in a fixed order. On success the activity returns RESULT_OK with
 * "backFlag" = "1" and closes; on failure it shows a tip dialog.
 */
package com.belrero.cst;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.widget.RatingBarView;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;
import com.belrero.util.StringUtil;

import java.text.ParseException;

import org.json.JSONObject;

public class PoliceServiceCommentActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * These four identifiers remain null when the intent has no extras, and they are sent as they
	 * are.
	 */
	private String sdoNo;
	private String operationsNo;
	private String userNo;
	private String planNo;

	private PoliceApi api;
    private EditText commentInput;
    private LinearLayout satisfiedLayout;
    private LinearLayout commonLayout;
    private LinearLayout dissatisfiedLayout;
    private ImageView smileIcon;
    private ImageView commonIcon;
    private ImageView sadIcon;
    private TextView satisfiedText;
    private TextView commonText;
    private TextView dissatisfiedText;
    private RatingBarView serviceRating;
    private RatingBarView workRating;

    /**
     * Starts as "2", the value selectLevel(1) sets, so submitting without tapping a level sends
     * the satisfied level.
     */
    private String level = "2";
    /**
     * Both scores stay null until the matching star bar is tapped; onRightClick rejects a null or
     * "0" score.
     */
    private String serviceScore;
    private String workScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_police_service_comment);
        try {
            readIntent();
            initViews();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                sdoNo = bundle.getString("sdono");
                operationsNo = bundle.getString("soperationsno");
                userNo = bundle.getString("suserno");
                planNo = bundle.getString("splanno");
            }
        }
    }

    private void initViews() throws ParseException {
        setTitle("评价");
        setRightBtn(" 提交  ", R.color.transparent);
        api = new PoliceApi(this);

        commentInput = (EditText)findViewById(R.id.et_police_comment);

        satisfiedLayout = (LinearLayout)findViewById(R.id.ll_satisfied);
        commonLayout = (LinearLayout)findViewById(R.id.ll_satisfied_common);
        dissatisfiedLayout = (LinearLayout)findViewById(R.id.ll_dissatisfied);

        satisfiedLayout.setOnClickListener(this);
        commonLayout.setOnClickListener(this);
        dissatisfiedLayout.setOnClickListener(this);

        smileIcon = (ImageView)findViewById(R.id.iv_smile);
        satisfiedText = (TextView)findViewById(R.id.tv_satisfied);
        commonIcon = (ImageView)findViewById(R.id.iv_common);
        commonText = (TextView)findViewById(R.id.tv_satisfied_common);
        sadIcon = (ImageView)findViewById(R.id.iv_sad);
        dissatisfiedText = (TextView)findViewById(R.id.tv_dissatisfied);

        serviceRating = (RatingBarView)findViewById(R.id.ratingbar_service);
        workRating = (RatingBarView)findViewById(R.id.ratingbar_work);

        serviceRating.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object sender, int rating) {
                // The star count is doubled before storing, so 4 stars becomes "8" and 5 stars
                // becomes "10".
                serviceScore = String.valueOf(rating*2);
            }
        });
        workRating.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object sender, int rating) {
                workScore = String.valueOf(rating*2);
            }
        });
    }

    @Override
    protected void onRightClick(View v) {
        String comment = commentInput.getText().toString();
        // The comment is checked first, and an empty one puts an error on the field and focuses
        // it. Only then are the scores checked, and a missing or zero score shows a toast instead.
        if (StringUtil.isEmpty(comment)) {
            commentInput.setError("随便写点呗~");
            commentInput.requestFocus();
            return;
        } else if (StringUtil.isEmpty(serviceScore) || serviceScore.equals("0") ||
                StringUtil.isEmpty(workScore) || workScore.equals("0")){
            showShortToast("点击星星，给个五星好评呗~");
            return;
        }

        Log.d("PoliceServiceCommentActivity", "onRightClick: "+sdoNo+"--"+operationsNo+"--"+comment
                +"--"+serviceScore+"--"+workScore+"--"+level+"--"+userNo+"--"+planNo);
        CommentTask task = new CommentTask();
        // The argument order must match the indices in requestComment, which passes them by
        // position to postEvaluation. No busy flag is kept, so each tap that passes validation
        // starts a new task.
        task.execute(sdoNo, operationsNo, comment, serviceScore, workScore, level, userNo, planNo);

    }


    @Override
    public void onClick(View view) {
        // Each clickable layout maps to one selectLevel code; clicks from other views change
        // nothing.
        switch (view.getId()) {
            case R.id.ll_satisfied:
                selectLevel(1);
                break;
            case R.id.ll_satisfied_common:
                selectLevel(2);
                break;
            case R.id.ll_dissatisfied:
                selectLevel(3);
                break;
            default:
                break;
        }
    }

    // 1 = satisfied, 2 = average, 3 = dissatisfied; sent to the server as level "2", "3", "4"
    private void selectLevel(int type) {
        // Each case sets the level string and marks exactly one option as checked: its icon is
        // switched to the checked drawable and its label is coloured #f04c2b. The other two
        // options get unchecked icons and #606060 labels, so the screen always shows the level
        // that will be sent.
        switch (type) {
            case 1:
                level = "2";
                smileIcon.setImageResource(R.drawable.frame_police_comment_smile_checked);
                satisfiedText.setTextColor(Color.parseColor("#f04c2b"));
                commonIcon.setImageResource(R.drawable.frame_police_comment_common_unchecked);
                commonText.setTextColor(Color.parseColor("#606060"));
                sadIcon.setImageResource(R.drawable.frame_police_comment_sad_unchecked);
                dissatisfiedText.setTextColor(Color.parseColor("#606060"));
                break;
            case 2:
                level = "3";
                smileIcon.setImageResource(R.drawable.frame_police_comment_smile_unchecked);
                satisfiedText.setTextColor(Color.parseColor("#606060"));
                commonIcon.setImageResource(R.drawable.frame_police_comment_common_checked);
                commonText.setTextColor(Color.parseColor("#f04c2b"));
                sadIcon.setImageResource(R.drawable.frame_police_comment_sad_unchecked);
                dissatisfiedText.setTextColor(Color.parseColor("#606060"));
                break;
            case 3:
                level = "4";
                smileIcon.setImageResource(R.drawable.frame_police_comment_smile_unchecked);
                satisfiedText.setTextColor(Color.parseColor("#606060"));
                commonIcon.setImageResource(R.drawable.frame_police_comment_common_unchecked);
                commonText.setTextColor(Color.parseColor("#606060"));
                sadIcon.setImageResource(R.drawable.frame_police_comment_sad_checked);
                dissatisfiedText.setTextColor(Color.parseColor("#f04c2b"));
                break;
            default:
                break;
        }
    }



    class CommentTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            return requestComment(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        /**
         * params[0] to params[7] are, in order, sdoNo, operationsNo, comment, serviceScore,
         * workScore, level, userNo and planNo.
         */
        protected JSONObject requestComment(String... params) {
            return api.postEvaluation(params[0], params[1], params[2], params[3], params[4],
                    params[5], params[6], params[7]);
        }

        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            Log.d("PoliceServiceCommentActivity", "onPostExecute: "+String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                showShortToast("谢谢您的评价，祝您生活愉快~");
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("backFlag", "1");
                data.putExtras(bundle);

                setResult(RESULT_OK, data);
                Back();
            } else {
                // A null result means no response was parsed, so a timeout message is shown;
                // otherwise the server's "msg" field is shown.
                if (result == null) {
                    DialogUtil.showTipDialog(PoliceServiceCommentActivity.this, "连接超时，请重试");
                } else {
                    DialogUtil.showTipDialog(PoliceServiceCommentActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
                }
            }

            // The loading dialog opened in onPreExecute is dismissed on both the success and
            // failure paths.
            DialogUtil.dismissLoadingDialog();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            DialogUtil.showLoadingDialog(PoliceServiceCommentActivity.this, "正在提交...");
        }
    }

}
