/*
 * Binds the views of the timeline fragment's layout to its fields and clears them again. inject
 * looks up each view by id in source through the finder, casts it to the field's type and stores
 * it on the target, and reset sets the same seven fields back to null.
 */
package com.melravik.client.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class  MyCluelistTimelineFragment$$ViewInjector<T extends com.melravik.client.fragments.MyCluelistTimelineFragment> implements ButterKnife.Injector<T> {
    /**
     * Each lookup is required, so ButterKnife fails here if the layout lacks one of these ids. The
     * quoted text names the field in that error.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
        view = finder.findRequiredView(source, R.id.timeline_list_view, "field 'timelineListView'");
    target.timelineListView = finder.castView(view, R.id.timeline_list_view, "field 'timelineListView'");
        view = finder.findRequiredView(source, R.id.timeline_me_text_view, "field 'meTextView'");
    target.meTextView = finder.castView(view, R.id.timeline_me_text_view, "field 'meTextView'");
        view = finder.findRequiredView(source, R.id.timeline_friends_text_view, "field 'friendsTextView'");
    target.friendsTextView = finder.castView(view, R.id.timeline_friends_text_view, "field 'friendsTextView'");
        view = finder.findRequiredView(source, R.id.empty_list_text_view, "field 'emptyText'");
    target.emptyText = finder.castView(view, R.id.empty_list_text_view, "field 'emptyText'");
        view = finder.findRequiredView(source, R.id.my_vyda_facebook_button, "field 'fbButton'");
    target.fbButton = finder.castView(view, R.id.my_vyda_facebook_button, "field 'fbButton'");
        view = finder.findRequiredView(source, R.id.attendee_see_events, "field 'attendeSeeEventsTextView'");
    target.attendeSeeEventsTextView = finder.castView(view, R.id.attendee_see_events, "field 'attendeSeeEventsTextView'");
        view = finder.findRequiredView(source, R.id.timeline_switcher, "field 'switcher'");
    target.switcher = finder.castView(view, R.id.timeline_switcher, "field 'switcher'");
  }

  /**
   * Called through ButterKnife.reset from onDestroyView, so the fragment stops holding views of a
   * destroyed layout and every bound field is null until the next inject.
   */
  @Override public void reset(T target) {
        target.timelineListView = null;
        target.meTextView = null;
        target.friendsTextView = null;
        target.emptyText = null;
        target.fbButton = null;
        target.attendeSeeEventsTextView = null;
        target.switcher = null;
  }
}
