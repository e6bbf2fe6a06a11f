/*
 * Template activity: onCreate sets the layout from getLayoutId, then calls initView, initData and
 * initListener in that fixed order, so subclasses can rely on views existing before data is
 * loaded.
 */
package com.zentalia.tuneIn;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();


}
