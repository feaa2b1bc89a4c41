/*
 * Shows the installed app's version name and last update time on an about screen, both read from
 * the package manager for this app's own package. onCreate must place the layout in the base
 * content area before showVersionInfo looks up its views. If the lookup fails, the version text is
 * set to empty and the date view is left untouched.
 */
package com.belrero.cst;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.belrero.cst.common.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_about_finger);
        try {
            showVersionInfo();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void showVersionInfo() throws ParseException {
        setTitle("关于我们");
        TextView versionTextView = (TextView) findViewById(R.id.tvVision);
        TextView footerTextView = (TextView) findViewById(R.id.textView11);
        TextView updateTextView = (TextView) findViewById(R.id.tvUpdatetime);
        versionTextView.setText(this.getVersionName());
        Date d = this.getLastUpdateDate();
        if (d != null) {
            // Pattern gives a four-digit year, then month and day padded to two digits, joined by
            // dots.
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
            updateTextView.setText(format.format(d));
        }
    }

    private String getVersionName() {
        PackageManager pm = getPackageManager();
        // Starts empty so setText still gets a non-null string when the package lookup fails.
        String versionName = "";
        try {
            versionName = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @SuppressLint("NewApi")
    private Date getLastUpdateDate() {
        PackageManager pm = getPackageManager();
        Date loadDate = null;
        try {
            // lastUpdateTime is milliseconds since the epoch, which is what the Date constructor
            // expects.
            long time = pm.getPackageInfo(getPackageName(), 0).lastUpdateTime;
            loadDate = new Date(time);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return loadDate;
    }
}
