/*
 * Shows the about layout with its toolbar as the action bar, and the app's version name after
 * "Version ".
 */
package com.melsanix.coding.py.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.melsanix.coding.py.R;

/**
 * About screen with the app version, shown as on the splash.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The layout must contain the toolbar id.
        setSupportActionBar(findViewById(R.id.toolbar));
        TextView versionText = findViewById(R.id.text_version);
        versionText.setText("Version " + AppUtils.getAppVersionName());
    }
}
