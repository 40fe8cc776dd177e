/*
 * Base fragment whose view comes from the subclass's bindView, and which runs view, data, control
 * and listener setup in that fixed order once the host activity is created. Unlike BaseActivity it
 * has no finish guard, so all four steps run.
 */
package com.lorrovik.alib.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public abstract void initData();

    protected abstract void initView();

    protected abstract void initControl();

    protected abstract void initListener();

    protected abstract View bindView(LayoutInflater inflater);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return bindView(inflater);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so initView can look up children of the view returned by
        // bindView.
        initView();
        initData();
        initControl();
        initListener();
    }
}
