/*
 * Base adapter that attaches a tap listener on every bind and forwards taps to onItemClick.
 */
package com.frank.ffmpeg.download;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter whose item taps arrive in onItemClick with the item's position.
 */
public abstract class ItemClickAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Called when the item at position is tapped, or by SlidingRecyclerView when a page settles.
     */
    public abstract void onItemClick(int position, View view);

    @Override
    public void onBindViewHolder(final VH holder, int position, List<Object> payloads) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it stays right after items move; it can be
                // RecyclerView.NO_POSITION while the item is being removed.
                onItemClick(holder.getBindingAdapterPosition(), view);
            }
        });
        // Subclasses bind in the two-argument onBindViewHolder, which this overload calls after
        // setting the listener.
        onBindViewHolder(holder, position);
    }
}
