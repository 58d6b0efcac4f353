/*
 * Looks up VoiceFragment's top bar, pager and tab segment by id and assigns them to its fields.
 * Each lookup is required and typed, so a missing id or a view of another class fails during
 * binding. The top bar id here is topBar, unlike topbar in the other layouts.
 */
package com.frank.ffmpeg.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.rt.ringt.R;

public class VoiceFragment_ViewBinding implements Unbinder {
  public VoiceFragment_ViewBinding(VoiceFragment target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", QMUIViewPager.class);
    target.tabSegment = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabSegment'", QMUITabSegment.class);
  }

  @Override
  public void unbind() {
  }
}
