/*
 * Initialises the app's shared helpers at process start, in this order: the utility library,
 * preferences, billing, and then a remote configuration fetch.
 */
package com.melsanix.coding.py;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import app.editor.assist.BillingManager;
import app.editor.assist.PrefsHolder;
import app.editor.assist.RemoteConfig;

public class XApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        PrefsHolder.getInstance().init(this);
        BillingManager.getInstance().initialize(this);
        RemoteConfig.getInstance().fetchConfig();
    }
}
