/*
 * Assigns WallpagerFragment's top bar and list from the inflated view using the ids topbar and
 * list. Both lookups are required and type-checked, so a missing or differently typed view fails
 * during binding rather than at first use.
 */
package com.frank.ffmpeg.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rt.ringt.R;

public class WallpagerFragment_ViewBinding implements Unbinder {
  public WallpagerFragment_ViewBinding(WallpagerFragment target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
