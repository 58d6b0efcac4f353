/*
 * Feedback form with three mutually exclusive question-type icons and a text box. Submitting only
 * checks that the text box is not empty, shows a thank-you toast and closes the screen.
 */
package com.frank.ffmpeg.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rt.ringt.R;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.input)
    EditText input;
    @BindView(R.id.input1)
    EditText input1;

    @BindView(R.id.q1)
    ImageView q1;
    @BindView(R.id.q2)
    ImageView q2;
    @BindView(R.id.q3)
    ImageView q3;

    @Override
    void onFilePicked(String filePath) {

    }

    @Override
    protected void initContent() {
        // q1 starts selected, so one type is always selected.
        q1.setSelected(true);
        input.requestFocus();
        input.setFocusableInTouchMode(true);
        topBar.setTitle("问题反馈");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    void onViewClick(View v) {

    }

    @Override
    @OnClick
    public void onClick(View v) {
        // Each of q1, q2 and q3 selects itself and clears the other two, keeping exactly one
        // selected.
        switch (v.getId()) {
            case R.id.q1:
                q1.setSelected(true);
                q2.setSelected(false);
                q3.setSelected(false);
                break;
            case R.id.q2:
                q1.setSelected(false);
                q2.setSelected(true);
                q3.setSelected(false);
                break;
            case R.id.q3:
                q1.setSelected(false);
                q2.setSelected(false);
                q3.setSelected(true);
                break;
            case R.id.submit:
                // Empty text keeps the screen open and shows a prompt toast instead.
                if (TextUtils.isEmpty(input.getText().toString())) {
                    Toast.makeText(this, "请输入您的问题", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(this, "谢谢您的反馈", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }
}
