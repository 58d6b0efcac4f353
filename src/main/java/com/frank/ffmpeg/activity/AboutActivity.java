/*
 * Shows the installed app's version under a titled top bar whose back button closes the screen.
 * The version comes from the package manager and is shown with a leading "V", so a versionName of
 * 2.1 reads "V2.1".
 */
package com.frank.ffmpeg.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rt.ringt.R;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.tvVersion)
    TextView tvVersion;

    private void onBackClick(View view) {
        finish();
    }

    @Override
    int getLayoutId() {
        return R.layout.about_ui;
    }

    @Override
    void onViewClick(View view) {

    }

    @Override
    void onFilePicked(String currentPath) {

    }

    @Override
    protected void initContent() {
        topBar.setTitle("关于我们");
        topBar.addLeftBackImageButton().setOnClickListener(view -> onBackClick(view));
        PackageManager pm = getPackageManager();
        try {
            // Flags of 0 ask only for the basic package record, which already holds versionName.
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            String versionName = info.versionName;
            tvVersion.setText("V" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
