/*
 * Extends the shared popup binding with the three views of a user page: the name text, the
 * friend-type label and the list of that user's events. inject delegates to the base injector for
 * the shared views before binding these. reset clears the base fields first and then its own.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class SatteliteAdapter_v4$ViewHolderUser$$ViewInjector<T extends SatteliteAdapter_v4.ViewHolderUser> extends SatteliteAdapter_v4$ViewHolder$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The shared views are bound first, so a user layout must contain the base ids, including
        // satelite_popu_main_layout2, alongside its own.
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.satellite_popu_name_tv, "field 'satellite_popu_name_tv'");
        target.satellite_popu_name_tv = finder.castView(view, R.id.satellite_popu_name_tv, "field 'satellite_popu_name_tv'");
        view = finder.findRequiredView(source, R.id.satellite_popu_type_of_friend_tv, "field 'satellite_popu_type_of_friend_tv'");
        target.satellite_popu_type_of_friend_tv = finder.castView(view, R.id.satellite_popu_type_of_friend_tv, "field 'satellite_popu_type_of_friend_tv'");
        // The ListView that setUserData later fills with a single-event adapter.
        view = finder.findRequiredView(source, R.id.satellite_popup_events_lv, "field 'satellite_popup_events_lv'");
        target.satellite_popup_events_lv = finder.castView(view, R.id.satellite_popup_events_lv, "field 'satellite_popup_events_lv'");
    }

    /**
     * Only these three references and the base ones are cleared; the ListView keeps its adapter.
     */
    @Override public void reset(T target) {
        super.reset(target);

        target.satellite_popu_name_tv = null;
        target.satellite_popu_type_of_friend_tv = null;
        target.satellite_popup_events_lv = null;
    }
}
