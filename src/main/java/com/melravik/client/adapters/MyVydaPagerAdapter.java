package com.melravik.client.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melravik.client.fragments.MyClueListEventsFragment;
import com.melravik.client.fragments.MyClueListFavoritesFragment;
import com.melravik.client.fragments.MyClueListFriendsFragment;
import com.melravik.client.fragments.MyCluelistTimelineFragment;

/**
 * Pager of up to four pages whose fragments come from setFragmentsSynchronized; this adapter
 * never creates them.
 */
public class MyVydaPagerAdapter extends FragmentStatePagerAdapter {



    private MyClueListFriendsFragment friendsFragment;

    private MyClueListEventsFragment eventsFragment;

    private MyClueListFavoritesFragment favoritesFragment;

    private MyCluelistTimelineFragment timelineFragment;

    private boolean fromUserDetails;

    public MyVydaPagerAdapter(FragmentManager fragmentMananager, boolean fromUserDetails) {
        super(fragmentMananager);
        this.fromUserDetails = fromUserDetails;
    }


    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        // From user details 0 is the events fragment and 1 the user's wall. Otherwise 0 is friends,
        // 1 is events, 2 the news feed and any other position is favorites. A page yields null
        // until its fragment has been set.
        if(fromUserDetails) {
            switch (i) {

                case 0:

                    fragment = eventsFragment;
                    break;

                default:

                    fragment = timelineFragment;
                    break;

            }
        } else {
            switch (i){

                case 0:
                    fragment = friendsFragment;
                    break;

                case 1:
                    fragment = eventsFragment;
                    break;

                case 2:
                    fragment = timelineFragment;
                    break;

                default:

                    fragment = favoritesFragment;
                    break;
            }
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must agree with the branches in getItem and the activities' page constants: events and the
        // user's wall from user details; friends, events, news feed and favorites otherwise.
        return fromUserDetails ? 2 : 4;
    }

    /**
     * Null entries are skipped, so a null argument leaves that page unchanged. For two fragments
     * of one type, the later one wins. Other Fragment types are ignored.
     */
    public synchronized void setFragmentsSynchronized(Fragment... args) {

        for(Fragment frg : args) {

            if(frg != null) {

                if(frg instanceof MyClueListFriendsFragment) {

                    friendsFragment = (MyClueListFriendsFragment)frg;

                } else if(frg instanceof MyClueListEventsFragment) {


                    eventsFragment = (MyClueListEventsFragment)frg;

                } else if(frg instanceof MyClueListFavoritesFragment) {

                    favoritesFragment = (MyClueListFavoritesFragment)frg;

                } else if(frg instanceof MyCluelistTimelineFragment) {

                    timelineFragment = (MyCluelistTimelineFragment)frg;
                }
            }
        }
    }


}
