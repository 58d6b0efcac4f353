/*
 * Connects HomeFragment's layout to its fields and click handlers. It assigns topBar and list from
 * the inflated view and wires the four menu views. Buttons menu1 to menu4 lead to cutClick,
 * concatClick, extractClick and mixClick. Each click goes through a debouncing listener, so rapid
 * repeat taps trigger one handler call.
 */
package com.frank.ffmpeg.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rt.ringt.R;

public class HomeFragment_ViewBinding implements Unbinder {

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    // findRequiredViewAsType throws when the id is missing or of the wrong type, so a layout
    // change fails at bind time rather than at first use.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    Utils.findRequiredView(source, R.id.menu1, "method 'cutClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.cutClick(view);
      }
    });
    Utils.findRequiredView(source, R.id.menu2, "method 'concatClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.concatClick(view);
      }
    });
    Utils.findRequiredView(source, R.id.menu3, "method 'extractClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.extractClick(view);
      }
    });
    Utils.findRequiredView(source, R.id.menu4, "method 'mixClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.mixClick(view);
      }
    });
  }

  /**
   * The body is empty, so unbind leaves the fragment's fields and the click listeners in place.
   */
  @Override
  public void unbind() {
  }
}
