/*
 * Binds the reason spinner, send button, close icon, background layout and thank-you text of the
 * report view to ReportFragment's fields, and reset nulls all five.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class ReportFragment$$ViewInjector<T extends ReportFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with the quoted field description if the id is absent, and
    // castView checks that the view fits the field type.
    view = (View) finder.findRequiredView(source, R.id.report_reason_dropdown_spinner, "field 'dropdown'");
    target.dropdown = (Spinner) finder.castView(view, R.id.report_reason_dropdown_spinner, "field 'dropdown'");
    view = (View) finder.findRequiredView(source, R.id.report_send, "field 'sendBtn'");
    target.sendBtn = (Button) finder.castView(view, R.id.report_send, "field 'sendBtn'");
    view = (View) finder.findRequiredView(source, R.id.report_close, "field 'closeBtn'");
    target.closeBtn = (ImageView) finder.castView(view, R.id.report_close, "field 'closeBtn'");
    view = (View) finder.findRequiredView(source, R.id.report_main_layout, "field 'mainLayout'");
    target.mainLayout = (RelativeLayout) finder.castView(view, R.id.report_main_layout, "field 'mainLayout'");
    view = (View) finder.findRequiredView(source, R.id.report_thank_you_text, "field 'thankYouText'");
    target.thankYouText = (TextView) finder.castView(view, R.id.report_thank_you_text, "field 'thankYouText'");
  }

  /**
   * ReportFragment's send callback relies on these fields being null after reset, catching the
   * NullPointerException that follows when its answer arrives late.
   */
  @Override public void reset(T target) {
    target.dropdown = null;
    target.sendBtn = null;
    target.closeBtn = null;
    target.mainLayout = null;
    target.thankYouText = null;
  }
}
