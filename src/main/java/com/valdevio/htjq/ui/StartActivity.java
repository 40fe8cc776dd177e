/*
 * Sets no layout. It immediately opens LauncherActivity and finishes itself, so it never stays in
 * the back stack.
 */
package com.valdevio.htjq.ui;

import android.content.Intent;

import com.lorrovik.alib.base.BaseActivity;

/**
 * 启动
 */
public class StartActivity extends BaseActivity {
    @Override
    protected void initView() {
        startActivity(new Intent(this, LauncherActivity.class));
        finish();

    }

    @Override
    protected void initControl() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
