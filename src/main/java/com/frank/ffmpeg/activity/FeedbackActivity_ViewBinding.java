/*
 * Takes FeedbackActivity's views from the source view. It puts the top bar, two text inputs and
 * three image views into the target's fields, and sends clicks on the three images and on submit
 * to target.onClick. Each lookup uses a required-view helper, so the layout must contain every id
 * listed here.
 */
package com.frank.ffmpeg.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rt.ringt.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    target.input1 = Utils.findRequiredViewAsType(source, R.id.input1, "field 'input1'", EditText.class);
    // One local is reused for each clickable lookup, so each listener is attached to the view that
    // was just cast into its field.
    View view;
    view = Utils.findRequiredView(source, R.id.q1, "field 'q1' and method 'onClick'");
    target.q1 = Utils.castView(view, R.id.q1, "field 'q1'", ImageView.class);
    // Each handler is wrapped in a DebouncingOnClickListener, so a fast repeat tap may never reach
    // onClick. All four clicks share one method, which must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.q2, "field 'q2' and method 'onClick'");
    target.q2 = Utils.castView(view, R.id.q2, "field 'q2'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.q3, "field 'q3' and method 'onClick'");
    target.q3 = Utils.castView(view, R.id.q3, "field 'q3'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Submit gets only a click handler and no field, so the activity sees it only through the View
    // passed to onClick.
    view = Utils.findRequiredView(source, R.id.submit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
