package com.sylarix.androidframe.ui.base.mvp.view.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class StatusBarHelper {
    private final AppCompatActivity activity;

    StatusBarHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Makes the toolbar the action bar without its default title, so the layout's own title view
     * shows; showBack shows the navigation (back) button.
     */
    public void setToolbar(Toolbar toolbar, boolean showBack) {
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(showBack);
        }
    }
}
