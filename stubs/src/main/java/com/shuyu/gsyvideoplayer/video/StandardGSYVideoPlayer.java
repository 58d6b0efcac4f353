// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer, which is not served here: a FrameLayout
// holding an android.widget.VideoView, a title, a back button and a full-screen button.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class StandardGSYVideoPlayer extends FrameLayout {
    private VideoView videoView;
    private TextView titleView;
    private ImageView backButton;
    private ImageView fullscreenButton;
    private boolean touchWidget;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        build(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        setBackgroundColor(Color.BLACK);
        int icon = Math.round(40 * getResources().getDisplayMetrics().density);

        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        topBar.addView(backButton, new LinearLayout.LayoutParams(icon, icon));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(icon, icon, Gravity.BOTTOM | Gravity.END));
    }

    /** Sets the video to play (a file path or url) and the title; cacheWithPlay is not used. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (url == null) {
            return false;
        }
        videoView.setVideoPath(url);
        titleView.setText(title);
        return true;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        // Stored but read nowhere, so it changes nothing here; in GSYVideoPlayer this flag turns
        // the slide gestures for progress, volume and brightness on or off.
        this.touchWidget = isTouchWiget;
    }

    public void startPlayLogic() {
        videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
    }
}
