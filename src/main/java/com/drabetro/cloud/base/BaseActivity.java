/*
 * Runs an activity's setup in a fixed order: initData with the saved state, then the layout from
 * getLayoutId, initView and afterViewInit. If initData calls finish, the later steps are skipped,
 * so a subclass that finds its input missing can close without building any views.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        initData(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(getLayoutId());
        initView();
        afterViewInit();
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void afterViewInit();

    protected abstract int getLayoutId();
}
