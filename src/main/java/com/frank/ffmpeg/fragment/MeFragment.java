/*
 * Tab with a top bar, titled in initView, and a set of entries whose clicks onViewClick maps to
 * screens or dialogs. The privacy policy and user agreement are string resources shown in a plain
 * dialog. The other entries open AboutActivity, FeedbackActivity, or the source list through
 * AudioSourceActivity.startSource.
 */
package com.frank.ffmpeg.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.frank.ffmpeg.activity.AboutActivity;
import com.frank.ffmpeg.activity.AudioSourceActivity;
import com.frank.ffmpeg.activity.FeedbackActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rt.ringt.R;

/**
 * The me tab: my works, about, privacy policy, user agreement and feedback.
 */
public class MeFragment extends LoadingFragment {
    /**
     * Filled by ButterKnife from the view with id topbar.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView() {
        topBar.setTitle("我的");
    }

    void onViewClick(View view) {
        // Ids not listed fall through and do nothing.
        switch (view.getId()) {
            case R.id.myRingTones:
                AudioSourceActivity.startSource(getActivity());
                break;
            case R.id.about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.yinsi:
                showText("隐私政策", R.string.privacy_policy);
                break;
            case R.id.xieyi:
                showText("用户协议", R.string.user_agreement);
                break;
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
        }
    }

    private void showText(String title, int textId) {
        // setMessage takes the string resource id directly; the null button listener just closes
        // the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(textId)
                .setPositiveButton("确定", null)
                .show();
    }
}
