/*
 * Item offsets for an evenly spaced grid, computed for each child from its adapter position.
 */
package com.frank.ffmpeg.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a grid of spanCount columns: rowSpacing between rows and columnSpacing between
 * columns, none on the outer edges.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int rowSpacing;
    private final int columnSpacing;

    public SpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.spanCount = spanCount;
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Each item gives up columnSpacing*(spanCount-1)/spanCount in total, so the columns keep
        // equal widths. For spanCount 3 and columnSpacing 30: column 0 gets left 0 and right 20,
        // column 1 gets left 10 and right 10, and column 2 gets left 20 and right 0. Each gap sums
        // to 30.
        outRect.left = column * columnSpacing / spanCount;
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount;
        // Only rows after the first get top spacing, so nothing is added above the first row.
        if (position >= spanCount) {
            outRect.top = rowSpacing;
        }
    }
}
