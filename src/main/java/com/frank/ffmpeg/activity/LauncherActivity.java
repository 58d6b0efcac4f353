/*
 * Runs the launch sequence. In full-screen mode it posts a form request for ad settings, then
 * after a one-second delay loads a splash ad into the container. It moves on to MainActivity when
 * the ad fails, times out, is skipped or ends. A successful reply sets AdSettings.hideAd from the
 * entry keyed by the channel string, and request errors retry before the splash is scheduled
 * anyway. goToMain finishes this activity, and finish suppresses the transition animation.
 */
package com.frank.ffmpeg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.frank.ffmpeg.ad.AdSdkProvider;
import com.frank.ffmpeg.ad.AdSettings;
import com.frank.ffmpeg.model.AdConfigModel;
import com.rt.ringt.R;
import com.rxjava.rxlife.RxLife;

import java.util.Map;

import io.reactivex.rxjava3.observers.DisposableObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {

    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    private TTAdNative adNative;
    /**
     * Counts fetch attempts, starting at 1. With the check in onError, the first and second errors
     * retry (1→2, 2→3) and the third gives up, so at most three requests go out.
     */
    private int retryCount = 1;
    /**
     * Built with the constructing thread's looper, which for an activity field is the main thread,
     * so delayed posts run on the UI thread.
     */
    private final Handler splashHandler = new Handler();

    @Override
    int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    void onFilePicked(String path) {

    }

    /**
     * Finishing right after starting MainActivity keeps the launcher out of the back stack.
     */
    private void goToMain() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void fetchAdConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AdSettings.getAppKey());
        request.asClass(AdConfigModel.class)
                .to(RxLife.to(this))
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel model) {
                        // A code other than 200, or a null map, leaves hideAd unchanged, but the
                        // splash is still scheduled.
                        if (model.getCode() == 200) {
                            Map<String, String> map = model.getObj();
                            if (map != null) {
                                // Only the value "1.0", ignoring case, turns hideAd on. A missing
                                // key gives null and sets it to false, as does any other value.
                                AdSettings.hideAd = "1.0".equalsIgnoreCase(map.get(getString(R.string.channel)));
                            }
                        }
                        scheduleSplash();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Once retries run out, the error still leads to the splash, so launch
                        // never stalls on the config request.
                        if (retryCount > 2) {
                            scheduleSplash();
                        } else {
                            retryCount++;
                            fetchAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showSplashAd() {
        loadSplashAd();
    }

    private void loadSplashAd() {
        adNative = AdSdkProvider.getAdManager().createAdNative(this);
        // Asks for a 1080x1920 image under the splash code id from AdSettings.
        AdSlot adSlot =
                new AdSlot.Builder().setCodeId(AdSettings.getSplashCodeId()).
                        setImageAcceptedSize(1080, 1920).build();
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("LauncherActivity", String.valueOf(message));
                goToMain();
            }

            @Override
            public void onTimeout() {
                goToMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                Log.d("LauncherActivity", "开屏广告请求成功");
                // A null ad returns without navigating, so no step here leaves the launcher.
                if (splashAd == null) {
                    return;
                }
                View view = splashAd.getSplashView();
                // The view is attached only while the activity is alive and its container is
                // bound. Otherwise it goes straight to MainActivity.
                if (view != null && !isFinishing()
                        && mSplashContainer != null) {
                    // With hideAd set, both the container and the ad view are made non-clickable
                    // and disabled, so taps on the splash do nothing.
                    if (AdSettings.hideAd) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                    // Clears any earlier child so that only this splash view shows.
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                } else {
                    goToMain();
                }

                // Skip and the end of the countdown both lead to MainActivity, while clicks and
                // shows are only logged.
                splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("LauncherActivity", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("LauncherActivity", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("LauncherActivity", "onAdSkip");
                        goToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("LauncherActivity", "onAdTimeOver");
                        goToMain();

                    }
                });

                // Only download-type ads get this listener. Its started flag is set on the first
                // progress callback, and no other callback acts.
                if (splashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    splashAd.setDownloadListener(new TTAppDownloadListener() {
                        boolean started = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!started) {
                                started = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }

            }
        }, 3000);

    }

    private void scheduleSplash() {
        // Waits one second before loading. onDestroy removes this post if the activity is
        // destroyed first.
        splashHandler.postDelayed(() -> showSplashAd(), 1000);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations replaces the default exit transition, including when
        // goToMain finishes.
        overridePendingTransition(0, 0);
    }

    @Override
    void onViewClick(View view) {

    }


    @Override
    protected void initContent() {
        // Launched again on top of an existing task: just close
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Only a fresh launch starts the config request, and the splash follows from its
        // callbacks.
        fetchAdConfig();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is set, so both window calls stay
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Drops a splash still waiting to load, then detaches the splash view before the activity
        // goes away.
        splashHandler.removeCallbacksAndMessages(null);
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();

    }

}
