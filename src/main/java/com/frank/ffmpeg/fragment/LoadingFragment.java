/*
 * Base class for fragments that build their view from a layout id and can show a blocking progress
 * dialog. onCreateView inflates the subclass layout, binds annotated views to it, then runs
 * initEvents and initView in that order, so both hooks can already use the bound fields.
 * showLoading and dismissLoading share the loadingDialog field, and onDestroy cancels and drops
 * any dialog still held.
 */
package com.frank.ffmpeg.fragment;

import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public abstract class LoadingFragment extends QMUIFragment {
    private QMUITipDialog loadingDialog;
    private QMUITipDialog pendingDialog;

    @Override
    protected View onCreateView() {
        // Inflated with a null parent, so the root view's layout params are not resolved against a
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(this.getLayoutId(), null);
        ButterKnife.bind(this, view);
        initEvents();
        this.initView();
        return view;
    }


    protected void initEvents() {
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each call builds a new dialog that the user cannot cancel and keeps only the newest in
     * loadingDialog, which is the one dismissLoading closes.
     */
    public void showLoading(String msg) {
        loadingDialog = null;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(msg);

        loadingDialog = builder.create();
        loadingDialog.setCancelable(false);
        loadingDialog.show();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingDialog != null) {
            pendingDialog.cancel();
            pendingDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }

    }

    protected abstract int getLayoutId();

    protected abstract void initView();
}
