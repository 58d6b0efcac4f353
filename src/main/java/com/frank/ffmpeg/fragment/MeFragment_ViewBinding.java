/*
 * Wires a MeFragment to its inflated view: it assigns the top bar field and sends clicks from five
 * views (myRingTones, about, yinsi, xieyi and feedback) to the single onViewClick handler, which
 * must tell them apart by the clicked view. Every lookup is required, so a layout missing any of
 * these ids fails during binding rather than at first use.
 */
package com.frank.ffmpeg.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rt.ringt.R;

public class MeFragment_ViewBinding implements Unbinder {
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    // The typed lookup also fails here if the view with this id is not a QMUITopBarLayout.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.myRingTones, "method 'onViewClick'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.yinsi, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.xieyi, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
