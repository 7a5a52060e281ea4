/*
 * Shows the settings screen. After inflating the layout and binding the list, it sets the shared
 * action bar title, hides the profile picture and attaches a side menu. It then fills the
 * sticky-header list from an adapter built with the current login state. Each item click is handed
 * to that adapter together with the activity, the clicked row view and its position, and the rows
 * are then rebound.
 */
package com.melravik.client.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.adapters.SettingsListAdapter_v4;
import com.melravik.client.data.PrefManager;
import com.melravik.client.fragments.RedirectFragment;
import com.melravik.client.ui.SideMainMenu;
import com.melravik.client.utils.Functions;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;

public class SettingsActivity_v4 extends VydaActivity {
    @InjectView(R.id.settings_list_view)
    StickyListHeadersListView list;
    private SettingsListAdapter_v4 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must follow `setContentView`, since the injector looks up `settings_list_view` in the
        // inflated layout; `prepareListView` then relies on `list` being set here.
        ButterKnife.inject(this);

        initVariables();
        prepareListView();
        Functions.trackView("menue.settings", this);
    }

    private void initVariables() {
        TextView actionBarTitle = (TextView) findViewById(R.id.vyda_action_bar_title);
        actionBarTitle.setText(getString(R.string.main_menu_settings));

        // `INVISIBLE` keeps the picture's space in the action bar, so the rest of the bar does not
        // shift.
        findViewById(R.id.vyda_action_bar_profile_pic).setVisibility(View.INVISIBLE);

        setSideMenuElements(R.id.settings_drawer_layout, R.id.settings_main_layout, R.id.vyda_action_bar_menu_image,
                new SideMainMenu(this, (DrawerLayout) findViewById(R.id.settings_drawer_layout), new SideMainMenu.OnMustLoginListener() {
                    @Override
                    public void onPromptToLogin() {
                        // When the side menu reports that a login is needed, a redirect fragment
                        // is added into `settings_main_layout`.
                        RedirectFragment.addDetailFragment(getSupportFragmentManager(), R.id.settings_main_layout);
                    }
                }));
    }

    private void prepareListView() {
        // The login state is read once, at creation; the adapter is not rebuilt here if that state
        // changes while the screen stays open.
        adapter = new SettingsListAdapter_v4(this, PrefManager.getInstance(this).isNotLoggedIn());
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.onClick(SettingsActivity_v4.this, view, position);
                // Rebinds the rows after `adapter.onClick` has run, so the list shows whatever
                // that call changed.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getFragmentContainer() {
        // Returns 0 rather than a layout id, so this screen names no fragment container.
        return 0;
    }
}
