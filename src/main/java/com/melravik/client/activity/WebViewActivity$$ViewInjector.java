/*
 * Binds the web view and its close icon to the matching fields of a WebViewActivity, failing at
 * injection if the layout lacks either id, and nulls both fields on reset.
 */
package com.melravik.client.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class WebViewActivity$$ViewInjector<T extends WebViewActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view_activity_item, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view_activity_item, "field 'webView'");
    view = finder.findRequiredView(source, R.id.web_view_activity_close, "field 'closeIco'");
    target.closeIco = finder.castView(view, R.id.web_view_activity_close, "field 'closeIco'");
  }

  @Override public void reset(T target) {
    target.webView = null;
    target.closeIco = null;
  }
}
