/*
 * Shows a list of text buttons in which the last one tapped is drawn blue and the others dark
 * gray. Each tap calls the SelectListener with the tapped adapter position. The previously tapped
 * row is rebound, which resets its colour to dark gray. Buttons get a click handler only if a
 * listener was set before they were bound.
 */
package com.frank.ffmpeg.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.frank.ffmpeg.listener.SelectListener;
import com.rt.ringt.R;

import java.util.List;

public class SelectAdapter extends RecyclerView.Adapter {

    private List<String> items;
    /**
     * Starts at 0. A tap rebinds this row only when it is another row than the tapped one.
     */
    private int lastClickPosition;
    private SelectListener listener;

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    public SelectAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ButtonViewHolder buttonHolder = (ButtonViewHolder) holder;
        buttonHolder.button.setText(items.get(position));
        // Every bind resets the colour to dark gray. This is how the old row loses its highlight
        // when notifyItemChanged rebinds it.
        buttonHolder.button.setTextColor(Color.DKGRAY);
        // Rows bound before setSelectListener was called get no click handler until they are bound
        // again.
        if (listener!=null){
            buttonHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time instead of being captured, so it stays
                    // correct after items move. Tapping the same row twice skips the rebind and
                    // keeps it blue.
                    if (lastClickPosition != buttonHolder.getAdapterPosition()) {
                        notifyItemChanged(lastClickPosition);
                    }
                    Log.i("onBindViewHolder", "lastClickPosition=" + lastClickPosition);
                    buttonHolder.button.setTextColor(Color.BLUE);
                    listener.onSelect(buttonHolder.getAdapterPosition());
                    // Recorded after the listener call, so the listener runs while
                    // lastClickPosition still points at the previous row.
                    lastClickPosition = buttonHolder.getAdapterPosition();
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_select, parent, false);
        return new ButtonViewHolder(view);
    }


    private class ButtonViewHolder extends RecyclerView.ViewHolder {

        Button button;

        ButtonViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.btn_select);

        }
    }

}
