/*
 * Provides a two-page fragment pager whose page 0 is the events fragment and page 1 the venues
 * fragment, both created by the caller and passed in. Any other position gives null, but getCount
 * fixes the count at two, so the pager only asks for positions 0 and 1.
 */
package com.melravik.client.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ListingPagerAdapter extends FragmentPagerAdapter {

    private Fragment eventsFragment;
    private Fragment venuesFragment;

    public ListingPagerAdapter(FragmentManager fm, Fragment eventsFragment, Fragment venuesFragment) {
        super(fm);
        this.eventsFragment = eventsFragment;
        this.venuesFragment = venuesFragment;
    }

    @Override
    public Fragment getItem(int pos){
        Fragment fragment = null;
        switch(pos){
            case 0:
                fragment = eventsFragment;
                break;
            case 1:
                fragment = venuesFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount(){
        return 2;
    }

}
