/*
 * Common base for the screens: onCreate sets the layout from getLayoutId and binds views with
 * ButterKnife. It then calls initContent and launchNext in that order, so both hooks can use bound
 * views. Views registered through setOnClickListeners send their clicks to onViewClick. At most
 * one loading dialog is held at a time: showLoading replaces it, and dismissDialog or onDestroy
 * closes it. The ad methods load a full-screen video; in the before-action mode they turn its
 * close or its load failure into a call to onAdClosed.
 */
package com.frank.ffmpeg.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.frank.ffmpeg.ad.AdSdkProvider;
import com.frank.ffmpeg.ad.AdSettings;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base of every screen: content from getLayoutId, bound views, click routing to onViewClick, a
 * loading dialog, and the full-screen ad whose closing runs onAdClosed.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Context context;
    protected Activity activity;
    /**
     * The dialog now shown, or null; replaced by showLoading and cleared by dismissDialog.
     */
    private QMUITipDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        setContentView(getLayoutId());
        // Binding has to follow setContentView, because the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);
        initContent();
        launchNext();
    }

    /**
     * Package-private, so only screens in this package can implement it.
     */
    abstract int getLayoutId();

    abstract void onViewClick(View view);

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected void initContent() {
    }

    protected void launchNext() {
    }

    void onFilePicked(String path) {
    }

    void onMessage(String msg) {
    }

    protected void onAdClosed() {
    }

    /**
     * The screen's own top bar stands in for the action bar.
     */
    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Every id must exist in the current layout; findViewById returns null otherwise, and the call
     * then throws.
     */
    protected void setOnClickListeners(int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showLoading(String msg) {
        // Closes any dialog still open, so two loading dialogs never pile up.
        dismissDialog();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        // Not cancelable: the back key does not close it, so each showLoading needs a matching
        // dismissDialog.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    protected void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Shows a full-screen ad if one loads; closing it starts nothing.
     */
    protected void showAdDialog() {
        loadFullScreenAd(false);
    }

    /**
     * Shows a full-screen ad before an action: onAdClosed runs when it is closed, or at once when no
     * ad loads, so the action still happens.
     */
    protected void showAd() {
        loadFullScreenAd(true);
    }

    /**
     * When beforeAction is true, both outcomes (a load error and the ad's close) lead to
     * onAdClosed; when it is false, the ad is only shown if it loads.
     */
    private void loadFullScreenAd(boolean beforeAction) {
        TTAdNative adNative = AdSdkProvider.getAdManager().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AdSettings.getFullScreenCodeId()).build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (beforeAction) {
                    onAdClosed();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (beforeAction) {
                    ad.setFullScreenVideoAdInteractionListener(() -> onAdClosed());
                }
                // The ad is shown as soon as it loads, in both modes.
                ad.showFullScreenVideoAd(BaseActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, so the dialog does not outlive its activity.
        dismissDialog();
        super.onDestroy();
    }
}
