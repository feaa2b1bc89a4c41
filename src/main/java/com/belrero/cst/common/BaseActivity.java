package com.belrero.cst.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belrero.cst.R;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityUtil;

/**
 * Base of the app's screens: a title bar (back button, title, right button) above a content area
 * that subclasses fill, toasts, the iOS-style progress dialog, screen opening with the app's slide
 * transitions, and a location fix on request (onLocationChanged is the hook subclasses override).
 */
public class BaseActivity extends FragmentActivity implements AMapLocationListener {

    protected AMapLocationClient mLocationClient;
    protected AMapLocationClientOption mLocationOption;

    private View topLayout;
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private FrameLayout contentLayout;
    private Dialog iosProgressDialog;

    private final View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == leftButton) {
                Back();
            } else if (v == rightButton) {
                onRightClick(v);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_main_activity);
        topLayout = findViewById(R.id.toplayout);
        leftButton = (Button) findViewById(R.id.btnBaseLeft);
        rightButton = (Button) findViewById(R.id.btnBaseRight);
        titleView = (TextView) findViewById(R.id.tvBaseTitle);
        contentLayout = (FrameLayout) findViewById(R.id.base_content);
        leftButton.setOnClickListener(titleClickListener);
        rightButton.setOnClickListener(titleClickListener);
        setTopBar();
    }

    /** Styles the status bar above the title bar; a screen that tints it overrides this. */
    protected void setTopBar() {
    }

    /** Lets the screen's content run under a translucent status bar, or not. */
    protected void setTranslucentStatus(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Fills the content area under the title bar with the layout, replacing what was there. */
    public void setBaseContentLayout(int layoutRes) {
        setBaseContentLayout(getLayoutInflater().inflate(layoutRes, contentLayout, false));
    }

    public void setBaseContentLayout(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view);
    }

    /** Fills the content area and hides the title bar. */
    public void setBaseContentLayoutWithoutTitle(int layoutRes) {
        topLayout.setVisibility(View.GONE);
        setBaseContentLayout(layoutRes);
    }

    /** Shows the text in the title bar. */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** A null text hides the right button; any other text shows it over the background. */
    public void setRightBtn(String text, int bgRes) {
        if (text == null) {
            rightButton.setVisibility(View.GONE);
            return;
        }
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(text);
        rightButton.setBackgroundResource(bgRes);
    }

    /** As setRightBtn(text, bgRes), with the button sized in dp. */
    public void setRightBtn(String text, int bgRes, int widthDp, int heightDp) {
        setRightBtn(text, bgRes);
        ViewGroup.LayoutParams params = rightButton.getLayoutParams();
        params.width = DensityUtil.dipToPx(this, widthDp);
        params.height = DensityUtil.dipToPx(this, heightDp);
        rightButton.setLayoutParams(params);
    }

    /** As setRightBtn(text, bgRes) when visible; hides the button otherwise. */
    public void setRightBtn(String text, int bgRes, boolean visible) {
        setRightBtn(visible ? text : null, bgRes);
    }

    public View getRightButton() {
        return rightButton;
    }

    /** Taps on the right button of the title bar; nothing unless overridden. */
    protected void onRightClick(View view) {
    }

    /** The title bar's back button: closes the screen with the slide-out transition. */
    public void Back() {
        finish();
        ActivityUtil.applyPushRight(this);
    }

    public void openActivity(Class<?> screen) {
        openActivity(screen, null);
    }

    public void openActivity(Class<?> screen, Bundle extras) {
        ActivityUtil.startActivityWithExtras(this, screen, extras);
    }

    /** The slide-in transition of a screen just opened. */
    public void pendingTransition_start() {
        ActivityUtil.applyPushLeft(this);
    }

    public void showShortToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLongToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /** Shows the screen's progress dialog with the message; a second call replaces the message. */
    public void showIOSProgressDialog(String message) {
        if (iosProgressDialog == null) {
            iosProgressDialog = new Dialog(this, R.style.loading_dialog);
            iosProgressDialog.setContentView(R.layout.base_iosdialog);
            iosProgressDialog.setCancelable(true);
        }
        ((TextView) iosProgressDialog.findViewById(R.id.tvLoadMsg)).setText(message);
        ((ImageView) iosProgressDialog.findViewById(R.id.ivloading)).startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.loading_animation));
        if (!isFinishing()) {
            iosProgressDialog.show();
        }
    }

    public void closeIOSProgressDialog() {
        if (iosProgressDialog != null && iosProgressDialog.isShowing()) {
            iosProgressDialog.dismiss();
        }
    }

    /** Asks for one location fix with its address; it arrives in onLocationChanged. */
    public void startLocation() {
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            mLocationClient.setLocationListener(this);
        }
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /** Keeps a fix as the last position found, which the nearby lists and routes start from. */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null && location.getErrorCode() == 0) {
            LocationConstants.latitude = location.getLatitude();
            LocationConstants.longitude = location.getLongitude();
        }
    }

    @Override
    protected void onDestroy() {
        closeIOSProgressDialog();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }
}
