/*
 * Binds the five view fields of MyClueListEventsFragment (the event list, the empty text, the
 * Facebook button, the attendee text and the indicator) to views in its layout, and nulls them in
 * reset. Each lookup fails at once when the id is missing or the view has another type. The
 * fragment calls inject from onViewCreated and reset from onDestroyView.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.melravik.client.ui.ListView_v4;

public class MyClueListEventsFragment$$ViewInjector<T extends MyClueListEventsFragment> implements ButterKnife.Injector<T>
{
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source)
  {
    View view;
    // The view with this id must be a ListView_v4 in the layout, or castView fails.
    view = (View) finder.findRequiredView(source, R.id.mycluelist_events_list, "field 'listView'");
    target.listView = (ListView_v4) finder.castView(view, R.id.mycluelist_events_list, "field 'listView'");

    view = (View) finder.findRequiredView(source, R.id.empty_list_text_view, "field 'emptyView'");
    target.emptyView = (TextView) finder.castView(view, R.id.empty_list_text_view, "field 'emptyView'");

    view = (View) finder.findRequiredView(source, R.id.my_vyda_facebook_button, "field 'fbButton'");
    target.fbButton = (RelativeLayout) finder.castView(view, R.id.my_vyda_facebook_button, "field 'fbButton'");

    view = (View) finder.findRequiredView(source, R.id.attendee_see_events, "field 'attendeSeeEventsTextView'");
    target.attendeSeeEventsTextView = (TextView) finder.castView(view, R.id.attendee_see_events, "field 'attendeSeeEventsTextView'");

    view = (View) finder.findRequiredView(source, R.id.myvyda_events_indicator, "field 'indicator'");
    target.indicator = (TextView) finder.castView(view, R.id.myvyda_events_indicator, "field 'indicator'");
  }

  @Override
  public void reset(T target)
  {
    // Clears every field that inject set, so the fragment keeps no views after onDestroyView.
    target.listView = null;
    target.emptyView = null;
    target.fbButton = null;
    target.attendeSeeEventsTextView = null;
    target.indicator = null;
  }
}
