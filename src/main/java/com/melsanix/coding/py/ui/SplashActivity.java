/*
 * Shows a splash screen with the app version for 1.7 seconds, then opens the main activity and
 * finishes itself. A main-thread handler posts one delayed message and reaches the activity
 * through a weak reference. If the splash has been collected by then, nothing is started.
 */
package com.melsanix.coding.py.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.melsanix.coding.py.R;

import java.lang.ref.WeakReference;

public class SplashActivity extends Activity {
    
    private TextView versionText;
    private SplashHandler handler;

    private void initViews() {
        setContentView(R.layout.activity_splash);
        versionText = findViewById(R.id.text_version);
    }

    private void startSplash() {
        versionText.setText("Version " + AppUtils.getAppVersionName());
        handler = new SplashHandler(Looper.getMainLooper());
        handler.setActivity(this);
        // Code 100 is the only message code handleMessage acts on; 1700 ms is the splash delay.
        handler.sendEmptyMessageDelayed(100, 1700);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        startSplash();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back keeps the user on the splash until the delayed message opens the main
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    static class SplashHandler extends Handler {
        /**
         * Weak, so the pending message does not keep a closed splash activity in memory.
         */
        private WeakReference<Activity> activityRef;

        public SplashHandler(Looper looper) {
            super(looper);
        }

        void setActivity(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // A null result means the activity was already collected, and navigation is
                    // skipped.
                    if (activityRef.get() != null) {
                        Intent i = new Intent(activityRef.get(), MainActivity.class);
                        activityRef.get().startActivity(i);
                        // Finishing removes the splash from the back stack, so back from the main
                        // screen does not return here.
                        activityRef.get().finish();
                    }
                    break;
            }
        }

    }

}
