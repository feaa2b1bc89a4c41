/*
 * Variant of the shared base screen whose left side is an image with a tv_wendu label beside it
 * rather than a back button. onCreate inflates its own frame layout, and initViews fills the view
 * fields and wires both title-bar controls to one listener that calls two empty hooks. Tapping the
 * left image therefore does nothing unless a subclass overrides onLeftClick. The left slot is
 * filled either from a drawable resource or from a URL via Picasso. Leaving by back press or
 * finish calls exitPage after the superclass step.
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

import com.squareup.picasso.Picasso;
import com.belrero.belrero_ctllib.R;
import com.belrero.util.ActivityUtil;

public class BaseActivityCopy3 extends FragmentActivity {
    protected RelativeLayout mainLayout;
    LinearLayout noDataLayout;
    private ImageView loadFailImage;
    private TextView netErrorText;
    private Button baoliaoButton;

    Button rightButton;
    ImageView leftImage;
    TextView titleView;
    TextView weatherText;
    protected FrameLayout loadingContainer;
    protected FrameLayout leftContainer;
    protected FrameLayout rightContainer;

    protected RelativeLayout titleLayout;
    protected FrameLayout contentLayout;

    protected View topLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_main_activity_copy3);
        initViews();
    }

    private void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.base_content);
        mainLayout = (RelativeLayout) findViewById(R.id.base_main_relative);
        leftContainer = (FrameLayout) findViewById(R.id.base_lf_container);
        loadingContainer = (FrameLayout) findViewById(R.id.base_ld_container);
        rightContainer = (FrameLayout) findViewById(R.id.base_ln_container);

        titleLayout = (RelativeLayout) findViewById(R.id.base_titlelayout);
        leftImage = (ImageView) findViewById(R.id.btnBaseLeft);
        rightButton = (Button) findViewById(R.id.btnBaseRight);
        weatherText = (TextView) findViewById(R.id.tv_wendu);
        titleView = (TextView) findViewById(R.id.tvBaseTitle);
        topLayout = (View) findViewById(R.id.toplayout);

        // noDataLayout must exist in the layout, since the three lookups below dereference it.
        noDataLayout = (LinearLayout) findViewById(R.id.base_view_load_nodata);
        loadFailImage = (ImageView) noDataLayout.findViewById(R.id.base_ivloadingfail);
        netErrorText = (TextView) noDataLayout.findViewById(R.id.base_txt_neterr);
        baoliaoButton = (Button) noDataLayout.findViewById(R.id.btnBaseBaoliao);

        // Only leftImage is null-checked; rightButton is assumed present with it.
        if (leftImage != null) {
            leftImage.setOnClickListener(clickListener);
            rightButton.setOnClickListener(clickListener);
        }

        topLayout.setBackgroundResource(R.drawable.title_back2);
    }

    //设置标题
    public void setTitleText(String txt) {
        titleView.setText(txt);
    }

    /**
     * Unlike the other base screens here, btnBaseLeft goes to onLeftClick, not goBack.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnBaseLeft)
                onLeftClick();

            else if (v.getId() == R.id.btnBaseRight)
                onRightClick(v);
        }
    };

    public void onLeftClick() {
    }

    protected void onRightClick(View v) {
    }

    /**
     * A null caption hides the button; otherwise text, background resid and a 13 sp size are set.
     */
    public void setRightButton(String caption, int resid) {
        if (caption != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(caption);
            rightButton.setBackgroundResource(resid);
            rightButton.setTextSize(13);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * caption only selects show or hide and is never displayed. Showing the resource turns
     * weatherText INVISIBLE, which keeps its space in the layout. A null caption hides only the
     * image and leaves weatherText as it was.
     */
    public void setLeftImageResource(String caption, int resid) {
        if (caption != null) {
            leftImage.setVisibility(View.VISIBLE);
            leftImage.setImageResource(resid);
            weatherText.setVisibility(View.INVISIBLE);
        } else {
            leftImage.setVisibility(View.GONE);
        }
    }

    /**
     * Picasso loads url into leftImage asynchronously, so the image appears when the load
     * finishes, while text goes straight into weatherText. A null text hides only the image,
     * leaving weatherText untouched.
     */
    public void setLeftImageUrl(String text, String url) {
        if (text != null) {
            leftImage.setVisibility(View.VISIBLE);
            weatherText.setVisibility(View.VISIBLE);
            Picasso.with(this).load(url).into(leftImage);
            weatherText.setText(text);
        } else {
            leftImage.setVisibility(View.GONE);
        }
    }

    public void setContentLayoutById(int layoutid) {
        contentLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the inflated root's layout_ attributes are ignored and the frame's
        // defaults apply.
        View view = inflater.inflate(layoutid, null);
        contentLayout.addView(view);
    }
    /**
     * Hides the whole top bar, including the image and label.
     */
    public void setBaseContentLayoutWithoutTitle(View v){
        topLayout.setVisibility(View.GONE);
        setBaseContentLayout(v);
    }
    public void setBaseContentLayout(View v) {
        contentLayout.removeAllViews();
        contentLayout.addView(v);
    }

    /**
     * TextUtils.isEmpty covers both null and empty, so neither shows a toast.
     */
    protected void showToast(String message) {
        if (!TextUtils.isEmpty(message))
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    protected void exitPage() {
        ActivityUtil.applyPushRight(this);
    }

    /**
     * When the default back handling finishes the activity, finish also runs, so exitPage is
     * called twice.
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
