/*
 * Base screen for activities that share one title bar and a swappable content area. onCreate
 * inflates a fixed frame layout, then initViews looks up the title bar, side containers and
 * no-data panel into fields used by subclasses and the public setters. The left button goes back
 * and the right button calls an overridable hook. Content is swapped by clearing the content frame
 * and adding one view. Back presses and finish both call exitPage after the superclass step.
 */
package com.belrero.cst.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.belrero_ctllib.R;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;

public class BaseActivityCopy extends FragmentActivity{
    protected RelativeLayout mainLayout;
    LinearLayout noDataLayout;
    private ImageView loadFailImage;
    private TextView netErrorText;
    private Button baoliaoButton;

    Button leftButton;
    Button rightButton;
    TextView titleView;
    protected FrameLayout loadingContainer;
    protected FrameLayout leftContainer;
    protected FrameLayout rightContainer;

    protected RelativeLayout titleLayout;
    protected FrameLayout contentLayout;

    protected View topLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_main_activity_copy);
        initViews();
    }

    private void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.base_content);
        mainLayout = (RelativeLayout) findViewById(R.id.base_main_relative);
        leftContainer = (FrameLayout) findViewById(R.id.base_lf_container);
        loadingContainer = (FrameLayout) findViewById(R.id.base_ld_container);
        rightContainer = (FrameLayout) findViewById(R.id.base_ln_container);

        titleLayout = (RelativeLayout) findViewById(R.id.base_titlelayout);
        leftButton = (Button) findViewById(R.id.btnBaseLeft);
        rightButton = (Button) findViewById(R.id.btnBaseRight);
        titleView = (TextView) findViewById(R.id.tvBaseTitle);
        topLayout = (View) findViewById(R.id.toplayout);

        // The three lookups below run on noDataLayout, so the frame layout must contain
        // base_view_load_nodata or they throw a NullPointerException.
        noDataLayout = (LinearLayout) findViewById(R.id.base_view_load_nodata);
        loadFailImage = (ImageView) noDataLayout.findViewById(R.id.base_ivloadingfail);
        netErrorText = (TextView) noDataLayout.findViewById(R.id.base_txt_neterr);
        baoliaoButton = (Button) noDataLayout.findViewById(R.id.btnBaseBaoliao);

        // Only leftButton is null-checked; rightButton is assumed present whenever the left one
        // is.
        if (leftButton != null) {
            leftButton.setOnClickListener(clickListener);
            rightButton.setOnClickListener(clickListener);
        }

        topLayout.setBackgroundResource(R.drawable.title_back2);
    }

    //设置标题
    public void setTitleText(String txt) {
        titleView.setText(txt);
    }

    /**
     * Assigned as a field initializer, so it already exists when onCreate reaches initViews and
     * attaches it. It routes clicks by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnBaseLeft)
                goBack();

            else if (v.getId() == R.id.btnBaseRight)
                onRightClick(v);
        }
    };

    public void goBack() {
        onBackPressed();
    }

    protected void onRightClick(View v) {
    }

    /**
     * A null caption hides the button; otherwise the caption, background resource resid and a 16
     * sp text size are applied together.
     */
    public void setRightButton(String caption, int resid) {
        if (caption != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(caption);
            rightButton.setBackgroundResource(resid);
            rightButton.setTextSize(16);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    public void setContentLayoutById(int layoutid) {
        contentLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the root's layout_ attributes are not applied, so the
        // view gets the frame's default layout params when added.
        View view = inflater.inflate(layoutid, null);
        contentLayout.addView(view);
    }
    /**
     * Hides the whole top bar, not just the title text, before placing v.
     */
    public void setBaseContentLayoutWithoutTitle(View v){
        topLayout.setVisibility(View.GONE);
        setBaseContentLayout(v);
    }
    public void setBaseContentLayout(View v) {
        contentLayout.removeAllViews();
        contentLayout.addView(v);
    }

    protected void showToast(String message) {
        if (!TextUtils.isEmpty(message))
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected void showDialog(String message) {
        DialogUtil.showLoadingDialog(this, message);
    }

    protected void dismissDialog() {
        DialogUtil.dismissLoadingDialog();
    }

    protected void exitPage() {
        ActivityUtil.applyPushRight(this);
    }

    /**
     * exitPage follows the superclass call here and in finish. When the default back handling
     * finishes the activity, both overrides run and exitPage is called twice.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitPage();
    }

    @Override
    public void finish() {
        super.finish();
        exitPage();
    }
}
