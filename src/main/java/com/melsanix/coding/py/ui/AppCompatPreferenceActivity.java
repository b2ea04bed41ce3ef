/*
 * Shows framework preference screens with AppCompat styling by routing content-view, menu, title
 * and lifecycle calls to one lazily created AppCompatDelegate. On creation the delegate's view
 * factory and onCreate run before super.onCreate, so AppCompat can take over view inflation from
 * the start. For the later lifecycle callbacks the framework step runs first and the delegate
 * follows. Subclasses inherit all of this and only supply their preference content.
 */
package com.melsanix.coding.py.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Built once by getDelegate on first use and reused for the activity's lifetime; every
     * override reaches it through getDelegate, never through the field.
     */
    private AppCompatDelegate delegate;

    /**
     * Creates the delegate with a null callback on the first call, so it works no matter which
     * override Android invokes first.
     */
    private AppCompatDelegate getDelegate() {
        if (delegate == null)
            delegate = AppCompatDelegate.create(this, null);
        return delegate;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().addContentView(view, layoutParams);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        getDelegate().onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The view factory must be installed before super.onCreate inflates anything, or AppCompat
        // cannot swap in its own widgets.
        getDelegate().installViewFactory();
        getDelegate().onCreate(bundle);
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        getDelegate().onPostCreate(bundle);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence charSequence, int i) {
        super.onTitleChanged(charSequence, i);
        // Only the title reaches the delegate, so the AppCompat action bar shows it; the colour
        // argument goes to super alone.
        getDelegate().setTitle(charSequence);
    }

    /**
     * Every setContentView variant places content inside the delegate's decor instead of the
     * framework's, which keeps the AppCompat toolbar in place.
     */
    @Override
    public void setContentView(int i) {
        getDelegate().setContentView(i);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().setContentView(view, layoutParams);
    }
}
