/*
 * Wires the two BottomSnackbar buttons to their handlers: snackbar_get_button calls
 * onGetFreeAppButton and snackbar_close calls onCloseSelf.
 */
package com.melravik.client.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melravik.client.R;

public class BottomSnackbar$$ViewInjector<T extends BottomSnackbar> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, naming the handler method in its
    // message.
    view = (View) finder.findRequiredView(source, R.id.snackbar_get_button, "method 'onGetFreeAppButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onGetFreeAppButton();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.snackbar_close, "method 'onCloseSelf'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCloseSelf();
        }
      });
  }

  @Override
  public void reset(T target) {
  }
}
