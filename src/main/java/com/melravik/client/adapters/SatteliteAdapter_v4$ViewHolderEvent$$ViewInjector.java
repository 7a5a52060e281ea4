/*
 * Extends the shared popup binding with the views of an event page: category, name, date and time,
 * place, distance, attendee count and the container for attendee avatars. inject first delegates
 * to the base injector for the five shared views and then binds the event views. reset likewise
 * clears the base fields first and then its own. Because T is bounded by ViewHolderEvent,
 * target.satelite_popu_main_layout here names the event holder's own field, not the one the base
 * injector fills.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class SatteliteAdapter_v4$ViewHolderEvent$$ViewInjector<T extends SatteliteAdapter_v4.ViewHolderEvent> extends SatteliteAdapter_v4$ViewHolder$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The shared views are bound first, so an event layout must also contain the close icon,
        // details button, user picture and satelite_popu_main_layout2, or the base lookups throw.
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.satelite_popu_category_tv, "field 'satelite_popu_category_tv'");
        target.satelite_popu_category_tv = finder.castView(view, R.id.satelite_popu_category_tv, "field 'satelite_popu_category_tv'");
        view = finder.findRequiredView(source, R.id.satelite_popu_party_tv, "field 'satelite_popu_party_tv'");
        target.satelite_popu_party_tv = finder.castView(view, R.id.satelite_popu_party_tv, "field 'satelite_popu_party_tv'");
        // The date-border view is bound like the others, so its id must exist in the layout for
        // injection to succeed.
        view = finder.findRequiredView(source, R.id.satelite_popu_event_date_border, "field 'satelite_popu_event_date_border'");
        target.satelite_popu_event_date_border = finder.castView(view, R.id.satelite_popu_event_date_border, "field 'satelite_popu_event_date_border'");
        view = finder.findRequiredView(source, R.id.satelite_popu_event_date_normal, "field 'satelite_popu_event_date_normal'");
        target.satelite_popu_event_date_normal = finder.castView(view, R.id.satelite_popu_event_date_normal, "field 'satelite_popu_event_date_normal'");
        view = finder.findRequiredView(source, R.id.satelite_popu_event_time_normal, "field 'satelite_popu_event_time_normal'");
        target.satelite_popu_event_time_normal = finder.castView(view, R.id.satelite_popu_event_time_normal, "field 'satelite_popu_event_time_normal'");
        view = finder.findRequiredView(source, R.id.satelite_popu_event_place, "field 'satelite_popu_event_place'");
        target.satelite_popu_event_place = finder.castView(view, R.id.satelite_popu_event_place, "field 'satelite_popu_event_place'");
        // The distance text and its unit label are bound separately because setEventData and
        // setViewDependingOnCategory toggle their visibility together.
        view = finder.findRequiredView(source, R.id.satelite_popu_event_distance, "field 'satelite_popu_event_distance'");
        target.satelite_popu_event_distance = finder.castView(view, R.id.satelite_popu_event_distance, "field 'satelite_popu_event_distance'");
        view = finder.findRequiredView(source, R.id.satelite_popu_event_distance_unity, "field 'satelite_popu_event_distance_unity'");
        target.satelite_popu_event_distance_unity = finder.castView(view, R.id.satelite_popu_event_distance_unity, "field 'satelite_popu_event_distance_unity'");
        view = finder.findRequiredView(source, R.id.satelite_popu_number_of_attend, "field 'satelite_popu_number_of_attend'");
        target.satelite_popu_number_of_attend = finder.castView(view, R.id.satelite_popu_number_of_attend, "field 'satelite_popu_number_of_attend'");
        view = finder.findRequiredView(source, R.id.satelite_popu_event_attend_text, "field 'satelite_popu_event_attend_text'");
        target.satelite_popu_event_attend_text = finder.castView(view, R.id.satelite_popu_event_attend_text, "field 'satelite_popu_event_attend_text'");
        // This RelativeLayout is the container that setFriendsPic adds attendee avatar views into.
        view = finder.findRequiredView(source, R.id.satelite_popu_friends, "field 'satelite_popu_friends'");
        target.satelite_popu_friends = finder.castView(view, R.id.satelite_popu_friends, "field 'satelite_popu_friends'");
        view = finder.findRequiredView(source, R.id.satelite_popu_top_part, "field 'satelite_popu_top_part'");
        target.satelite_popu_top_part = finder.castView(view, R.id.satelite_popu_top_part, "field 'satelite_popu_top_part'");
        // This fills the event holder's own layout field from satelite_popu_main_layout. An event
        // holder therefore ends up with two layout fields bound to different views. Code holding
        // it as a ViewHolder reaches the main_layout2 view, while code holding it as a
        // ViewHolderEvent reaches this one.
        view = finder.findRequiredView(source, R.id.satelite_popu_main_layout, "field 'satelite_popu_main_layout'");
        target.satelite_popu_main_layout = finder.castView(view, R.id.satelite_popu_main_layout, "field 'satelite_popu_main_layout'");
    }

    @Override public void reset(T target) {
        // The base fields and the event fields are distinct, so clearing the base first does not
        // affect the nulling below.
        super.reset(target);

        target.satelite_popu_category_tv = null;
        target.satelite_popu_party_tv = null;
        target.satelite_popu_event_date_border = null;
        target.satelite_popu_event_date_normal = null;
        target.satelite_popu_event_time_normal = null;
        target.satelite_popu_event_place = null;
        target.satelite_popu_event_distance = null;
        target.satelite_popu_event_distance_unity = null;
        target.satelite_popu_number_of_attend = null;
        target.satelite_popu_event_attend_text = null;
        target.satelite_popu_friends = null;
        target.satelite_popu_top_part = null;
        // This clears only the event holder's own layout field; the hidden base field of the same
        // name was already cleared by super.reset.
        target.satelite_popu_main_layout = null;
    }
}
