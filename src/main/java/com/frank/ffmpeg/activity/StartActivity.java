package com.frank.ffmpeg.activity;

import android.content.Intent;
import android.view.View;

import com.frank.ffmpeg.view.AdGate;
import com.rt.ringt.R;

public class StartActivity extends BaseActivity {
    @Override
    void onViewClick(View v) {

    }

    @Override
    int getLayoutId() {
        return R.layout.activity_start_ui;
    }

    @Override
    void onMessage(String msg) {

    }

    @Override
    protected void launchNext() {
        // If the gate is not shown, go straight to the launcher.
        if (!AdGate.show(this, new AdGate.AdGateListener() {
            @Override
            public void onContinue() {
                startActivity(new Intent(StartActivity.this, LauncherActivity.class));
                // Finishing here keeps the start screen off the back stack, so Back from the
                // launcher does not return to it.
                finish();
            }

            @Override
            public void onSkip() {
                // Skipping goes on to the launcher too; unlike onContinue, it is not remembered,
                // so the gate shows again at the next start.
                startActivity(new Intent(StartActivity.this, LauncherActivity.class));
                finish();
            }
        })) {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
        }
    }
}
