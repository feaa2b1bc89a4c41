/*
 * Shows a single flow image chosen by the flag extra, under the title passed in the same extras.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.widget.ImageView;

import com.belrero.cst.common.BaseActivity;

/**
 * @Title: PoliceServiceProcedureActivity.java
 */
public class PoliceServiceProcedureActivity extends BaseActivity {

    private ImageView imageView;
    /**
     * Both stay empty when the intent has no extras; flag falls back to "" when its key is absent.
     */
    private String title = "", flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_policeserviceprocedure);

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            title = mBundle.getString("title");
            flag = mBundle.getString("flag", "");
        }
        initView();
    }

    private void initView() {
        setTitle(title);

        imageView = (ImageView) findViewById(R.id.iv);

        // Flags "0" to "3" each pick one drawable; any other value, including "", leaves the image
        // from the layout unchanged.
        if (flag.equalsIgnoreCase("0")) {
            imageView.setImageResource(R.drawable.managa_flow);
        } else if (flag.equalsIgnoreCase("1")) {
            imageView.setImageResource(R.drawable.make_flow);
        } else if (flag.equalsIgnoreCase("2")) {
            imageView.setImageResource(R.drawable.resid_shenling);
        } else if (flag.equalsIgnoreCase("3")) {
            imageView.setImageResource(R.drawable.iv_compensate_lc);
        }
    }

}
