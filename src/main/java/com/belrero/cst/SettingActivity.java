/*
 * Settings screen that lays out seven tappable rows and a cache-size label, then shows the current
 * cache size once at creation. Every row tap goes to one shared listener, which branches on the
 * tapped view's id. Depending on the row, it clears the cache, checks for an app update or opens
 * another screen.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.common.BaseActivity;
import com.belrero.util.CacheUtil;

public class SettingActivity extends BaseActivity {

    private LinearLayout clearCacheLayout;//清除缓存布局

    private LinearLayout refreshLayout;//刷新布局

    private LinearLayout recommendLayout;//推荐布局

    private LinearLayout feedbackLayout;//反馈布局

    private LinearLayout guideLayout;//使用指南布局

    private LinearLayout aboutLayout;//关于布局

    private LinearLayout userLayout;//用户

    private TextView cacheSizeText;//缓存大小

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews looks up every view by id in this layout, so the layout has to be set before
        // initViews is called.
        setBaseContentLayout(R.layout.activity_setting);
        initViews();
    }

    private void initViews() {
       setTitle("设置");
        clearCacheLayout = (LinearLayout) findViewById(R.id.llClear);
        refreshLayout = (LinearLayout) findViewById(R.id.llRefresh);
        recommendLayout = (LinearLayout) findViewById(R.id.llRecommend);
        feedbackLayout = (LinearLayout) findViewById(R.id.llFeedback);
        guideLayout = (LinearLayout) findViewById(R.id.llGuide);
        aboutLayout = (LinearLayout) findViewById(R.id.llAbout);
        userLayout = (LinearLayout) findViewById(R.id.llUser);
        cacheSizeText = (TextView) findViewById(R.id.tvCacheSize);
        // All seven rows share one listener, so adding a row means registering it here and adding
        // an id branch in clickListener.
        clearCacheLayout.setOnClickListener(clickListener);
        refreshLayout.setOnClickListener(clickListener);
        recommendLayout.setOnClickListener(clickListener);
        feedbackLayout.setOnClickListener(clickListener);
        guideLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);
        userLayout.setOnClickListener(clickListener);
        // The size is read only during creation, so it is not re-read when the user comes back
        // from another screen.
        String cacheSize = CacheUtil.getCacheSize(this);
        cacheSizeText.setText(cacheSize);
    }
    /**
     * Because this is a field initializer, it is assigned during construction and is already
     * non-null when onCreate calls initViews.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.llClear) {
                //清理缓存
                CacheUtil.clearCache(SettingActivity.this, AppConstants.packageName);
                showShortToast("清理缓存成功！");
                // The label is set to fixed text after clearing rather than by calling
                // getCacheSize again.
                cacheSizeText.setText("0KB");
            } else if (v.getId() == R.id.llRefresh) {
                //检查版本更新
                AppHelper.checkUpdate(SettingActivity.this,true);
            } else if (v.getId() == R.id.llRecommend) {

            } else if (v.getId() == R.id.llFeedback) {
                //反馈
                openActivity(FeedBackActivity.class);
            } else if (v.getId() == R.id.llGuide) {
                //使用指南
                openActivity(UserGuideActivity.class);
            } else if (v.getId() == R.id.llAbout) {
                //关于
                openActivity(AboutActivity.class);
            } else if (v.getId() == R.id.llUser) {
                //打开用户登录界面
                openActivity(UserLoginActivity.class);
            }
        }
    };
}
