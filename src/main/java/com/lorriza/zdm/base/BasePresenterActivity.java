/*
 * MVP activity base. It binds ButterKnife after the content view is set, reports resume and pause
 * to MobclickAgent, and removes itself from the ActivityStack singleton when destroyed. It also
 * passes every activity result on to UMShareAPI. setupToolbar fills in the title and sends
 * navigation clicks to goBack.
 */
package com.lorriza.zdm.base;

import android.content.Intent;
import android.support.annotation.ad;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylarix.androidframe.ui.base.mvp.MvpView;
import com.sylarix.androidframe.ui.base.mvp.presenter.BasePresenter;
import com.sylarix.androidframe.ui.base.mvp.view.activity.MvpActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.lorriza.zdm.R;
import com.lorriza.zdm.api.ActivityStack;

public abstract class BasePresenterActivity<V extends MvpView, P extends BasePresenter<V>> extends MvpActivity<V, P> {

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        // ButterKnife.bind(this) looks views up in the activity's layout, so it has to run after
        // the content view is in place.
        ButterKnife.bind(this);
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
    }

    protected void setupToolbar(@ad Toolbar toolbar, String title) {
        // The title is set only if the toolbar layout has a toolbar_title view; the navigation
        // listener is attached either way.
        TextView titleTv = toolbar.findViewById(R.id.toolbar_title);
        if (titleTv != null) {
            titleTv.setText(title);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the activity stays in the stack until the parent's
        // teardown has finished.
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
