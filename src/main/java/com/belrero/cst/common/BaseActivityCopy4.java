/*
 * Base screen frame for activities. onCreate removes the window title, inflates a shared layout
 * and looks up its title bar, content frame, container frames and no-data panel. Subclasses must
 * call super.onCreate before any setter here. Content set through the setters replaces whatever
 * the content frame held. The left title button acts as back, and the right one calls
 * onRightClick, which subclasses override. onBackPressed and finish both call releaseResources,
 * which calls ActivityUtil.applyPushRight.
 */
package com.belrero.cst.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.belrero_ctllib.R;
import com.belrero.util.ActivityUtil;

public class BaseActivityCopy4 extends FragmentActivity {

    Button leftButton;
    Button rightButton;
    TextView titleView;
    protected View topLayout;
    protected FrameLayout contentFrame;
    protected FrameLayout leftFrameContainer;
    protected RelativeLayout mainRelativeLayout;
    protected FrameLayout loadingContainer;
    LinearLayout noDataLayout;
    protected FrameLayout noDataContainer;
    protected RelativeLayout titleLayout;

    private ImageView loadFailImage;
    private TextView netErrorText;
    private Button baoliaoButton;


    /**
     * A single listener serves both title buttons and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btnBaseLeft) {
                onLeftClick();
            } else if (view.getId() == R.id.btnBaseRight) {
                onRightClick(view);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 此处 可以设置不要titlebar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_main_activity_copy4);
        initViews();
    }

    private void initViews() {
        contentFrame = (FrameLayout) findViewById(R.id.base_content);
        mainRelativeLayout = (RelativeLayout) findViewById(R.id.base_main_relative);
        leftFrameContainer = (FrameLayout) findViewById(R.id.base_lf_container);
        loadingContainer = (FrameLayout) findViewById(R.id.base_ld_container);
        noDataContainer = (FrameLayout)findViewById(R.id.base_ln_container);


        titleLayout = (RelativeLayout)findViewById(R.id.base_titlelayout);
        leftButton = (Button) findViewById(R.id.btnBaseLeft);
        rightButton = (Button) findViewById(R.id.btnBaseRight);
        titleView = (TextView) findViewById(R.id.tvBaseTitle);
        topLayout = findViewById(R.id.toplayout);
        noDataLayout = (LinearLayout)findViewById(R.id.base_view_load_nodata);
        // These children are searched only inside the no-data panel, so the layout must contain
        // base_view_load_nodata.
        loadFailImage = (ImageView)noDataLayout.findViewById(R.id.base_ivloadingfail);
        netErrorText = (TextView)noDataLayout.findViewById(R.id.base_txt_neterr);
        baoliaoButton = (Button)noDataLayout.findViewById(R.id.btnBaseBaoliao);

        // Only the left button is null-checked; the right button is assumed to exist whenever the
        // left one does.
        if (leftButton != null) {
            leftButton.setOnClickListener(clickListener);
            rightButton.setOnClickListener(clickListener);
        }

        // 设置标题栏样式
        topLayout.setBackgroundResource(R.drawable.title_back2);



    }

    /**
     * 设置导航栏文字
     *
     * @param titletext
     */
    public void setTitleText(String titletext) {
        titleView.setText(titletext);
    }

    /**
     * 左边按钮事件，模拟物理返回键的返回事件
     */
    public void onLeftClick() {
        onBackPressed();
    }

    /**
     * 右边按钮事件
     *
     * @param rightView
     */
    protected void onRightClick(View rightView) {
    }

    /**
     * 设置右边按钮 text
     *
     * @param righttext
     * @param resId
     */
    public void setRightButton(String righttext, int resId) {
        // Null text hides the button. Otherwise it is shown with the given background resource and
        // a text size of 16 scaled pixels.
        if (righttext != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(righttext);
            rightButton.setBackgroundResource(resId);
            rightButton.setTextSize(16);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置内容布局
     *
     * @param layoutResID
     */
    public void setContentLayoutRes(int layoutResID) {
        // Clearing first means repeated calls swap the content instead of stacking it.
        contentFrame.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's own layout_ attributes are dropped and
        // addView gives it the frame's default parameters.
        View contentView = inflater.inflate(layoutResID, null);
        contentFrame.addView(contentView);
    }

    /**
     * 用于移掉基类的标题
     *
     * @param baseContentLayout
     */
    public void setBaseContentLayoutWithoutTitle(View baseContentLayout){
        // Hides the whole top area, not only the title text, before the content is set.
        topLayout.setVisibility(View.GONE);
        setBaseContentLayout(baseContentLayout);
    }

    /**
     * 配置内容
     *
     * @param baseContentLayout
     */
    public void setBaseContentLayout(View baseContentLayout) {
        contentFrame.removeAllViews();
        contentFrame.addView(baseContentLayout);
    }

    protected void releaseResources() {
        // Called after the super call in both onBackPressed and finish, so the transition applies
        // to the activity that is closing.
        ActivityUtil.applyPushRight(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseResources();
    }

    @Override
    public void finish() {
        super.finish();
        releaseResources();
    }

}
