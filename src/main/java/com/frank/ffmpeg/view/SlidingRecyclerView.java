/*
 * Pages a horizontal list with a PagerSnapHelper and remembers in currentPage the page last
 * reported. Each time scrolling comes to rest, it asks the snap helper for the settled view. Only
 * a position that differs from currentPage is passed to the adapter, so coming to rest again on
 * the same page reports nothing.
 */
package com.frank.ffmpeg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.frank.ffmpeg.download.ItemClickAdapter;

/**
 * A horizontal RecyclerView that pages one item at a time. When a swipe settles on another page,
 * an ItemClickAdapter is told through onItemClick(position, pageView).
 */
public class SlidingRecyclerView extends RecyclerView {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * Stays NO_POSITION until scrollToItem or a settled swipe sets it, so the first page settled
     * on is reported.
     */
    private int currentPage = NO_POSITION;

    public SlidingRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public SlidingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlidingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
    }

    /**
     * Shows the page at position.
     */
    public void scrollToItem(int position) {
        // Recorded before scrolling, so coming to rest on this page later is not reported as a
        // change.
        currentPage = position;
        scrollToPosition(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        View page = snapHelper.findSnapView(getLayoutManager());
        if (page == null) {
            return;
        }
        int position = getChildAdapterPosition(page);
        // NO_POSITION means the view is no longer bound to an adapter item, so it is skipped.
        // currentPage is updated even when the adapter is of another type.
        if (position != NO_POSITION && position != currentPage) {
            currentPage = position;
            if (getAdapter() instanceof ItemClickAdapter) {
                ((ItemClickAdapter<?>) getAdapter()).onItemClick(position, page);
            }
        }
    }
}
