/*
 * Binds the friend row's widgets into the friends adapter's ViewHolder by resource ID. inject
 * finds each required view, casts it to the field type where needed and stores it. It fails with
 * an error naming the field if a view is missing or of the wrong type. reset nulls the same five
 * fields.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class MyClueListFriendsAdapter$ViewHolder$$ViewInjector<T extends MyClueListFriendsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.mycluelist_friend_item_title, "field 'friendName'");
    target.friendName = (TextView) finder.castView(view, R.id.mycluelist_friend_item_title, "field 'friendName'");
    view = (View) finder.findRequiredView(source, R.id.mycluelist_friend_item_events_count, "field 'eventsCount'");
    target.eventsCount = (TextView) finder.castView(view, R.id.mycluelist_friend_item_events_count, "field 'eventsCount'");
    view = (View) finder.findRequiredView(source, R.id.mycluelist_friend_item_events, "field 'events'");
    target.events = (TextView) finder.castView(view, R.id.mycluelist_friend_item_events, "field 'events'");
    view = (View) finder.findRequiredView(source, R.id.mycluelist_friend_item_button, "field 'button'");
    target.button = (ImageView) finder.castView(view, R.id.mycluelist_friend_item_button, "field 'button'");
    // The divider is a plain View, so it is stored without a cast.
    view = (View) finder.findRequiredView(source, R.id.mycluelist_friend_item_divider, "field 'cellDivider'");
    target.cellDivider = view;
  }

  @Override public void reset(T target) {
    target.friendName = null;
    target.eventsCount = null;
    target.events = null;
    target.button = null;
    target.cellDivider = null;
  }
}
