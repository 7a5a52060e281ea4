/*
 * ButterKnife binder for AttendeesFragment: inject finds the close icon, the header text and the
 * list by id in the inflated view, casts each to its field's type and assigns it, failing with the
 * quoted field name if an id is absent.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class AttendeesFragment$$ViewInjector<T extends AttendeesFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.attendees_close, "field 'closeBtn'");
    target.closeBtn = finder.castView(view, R.id.attendees_close, "field 'closeBtn'");
    view = finder.findRequiredView(source, R.id.attendees_header, "field 'header'");
    target.header = finder.castView(view, R.id.attendees_header, "field 'header'");
    view = finder.findRequiredView(source, R.id.attendees_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.attendees_listview, "field 'listView'");
  }

  /**
   * Run from onDestroyView; afterwards listView is null, which onNotify checks before touching the
   * list.
   */
  @Override public void reset(T target) {
    target.closeBtn = null;
    target.header = null;
    target.listView = null;
  }
}
