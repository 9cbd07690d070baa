/*
 * Screen showing the app version taken from AppInfo; the other setup hooks are left empty.
 */
package com.aldetor.huixindoctor.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.aldetor.huixindoctor.AppInfo;
import com.aldetor.huixindoctor.R;

public class AboutActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_about);
    }

    @Override
    public void loadIntentData() {

    }

    @Override
    public void initViews() {
        titleBar.setTitle("关于");
        TextView versionTv = (TextView) findViewById(R.id.version_tv);
        // Shows the package's versionName, read once when AppInfo was built.
        versionTv.setText("版本号:" + AppInfo.getInstance().getVersionName());
    }

    @Override
    public void loadData() {

    }

    @Override
    public void bindListeners() {

    }
}
