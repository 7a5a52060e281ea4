/*
 * Binds the four views of a friend-event row to the matching ViewHolder fields. inject looks up
 * each id in the source, which fails if the view is missing, and casts it to the field's type.
 * reset sets the same four fields back to null. Each id here must match the @InjectView id on the
 * holder's field.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.makeramen.RoundedImageView;

public class SatellitePopupFriendEventsAdapter$ViewHolder$$ViewInjector<T extends SatellitePopupFriendEventsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.friend_event_poster, "field 'friendEventIco'");
    target.friendEventIco = finder.castView(view, R.id.friend_event_poster, "field 'friendEventIco'");
    view = finder.findRequiredView(source, R.id.friend_event_name_of_event, "field 'friendEventTitle'");
    target.friendEventTitle = finder.castView(view, R.id.friend_event_name_of_event, "field 'friendEventTitle'");
    view = finder.findRequiredView(source, R.id.friend_event_date, "field 'friendEventDate'");
    target.friendEventDate = finder.castView(view, R.id.friend_event_date, "field 'friendEventDate'");
    view = finder.findRequiredView(source, R.id.friend_event_time, "field 'friendEventTime'");
    target.friendEventTime = finder.castView(view, R.id.friend_event_time, "field 'friendEventTime'");
  }

  /**
   * Clears exactly the fields that inject filled, so the holder keeps no views once they are
   * released.
   */
  @Override public void reset(T target) {
    target.friendEventIco = null;
    target.friendEventTitle = null;
    target.friendEventDate = null;
    target.friendEventTime = null;
  }
}
