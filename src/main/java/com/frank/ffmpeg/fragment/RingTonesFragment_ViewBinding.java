/*
 * Assigns RingTonesFragment's list field from the inflated view. Binding fails at once if
 * R.id.list is missing or is not a RecyclerView.
 */
package com.frank.ffmpeg.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rt.ringt.R;

public class RingTonesFragment_ViewBinding implements Unbinder {
  public RingTonesFragment_ViewBinding(RingTonesFragment target, View source) {
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
