// Stand-in for Google Play services' com.google.android.gms.maps.SupportMapFragment: a support
// Fragment holding a GoogleMap. Its view is a plain FrameLayout with a TextView in which the map
// lists its camera and marker titles; getMap() is non-null once onCreateView has run (each new view
// gets a new, empty map), and the map counts as loaded once that view is attached.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        TextView text = new TextView(inflater.getContext());
        layout.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A new view gets a new, empty map, as with the SDK's map view.
        final GoogleMap shown = new GoogleMap(text);
        map = shown;
        // Runs once the view is attached to a window.
        layout.post(new Runnable() {
            @Override
            public void run() {
                shown.onViewReady();
            }
        });
        return layout;
    }

    /** The fragment's map, or null before onCreateView. */
    public GoogleMap getMap() {
        return map;
    }
}
