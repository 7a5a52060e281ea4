/*
 * Shows a prompt that offers to update the app's location to a given point. newInstance stores the
 * point's latitude and longitude as arguments, and init rebuilds a Location from them once the
 * views are bound. The update button hands the coordinates to DataContext and then pops the
 * activity's back stack; close and the background only pop it.
 */
package com.melravik.client.fragments;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.data.DataContext;

public class RefreshLocationFragment extends Fragment {

    @InjectView(R.id.refresh_location_update)
    Button updateBtn;
    @InjectView(R.id.refresh_location_close)
    ImageView close;
    @InjectView(R.id.refresh_location_main_layout)
    RelativeLayout mainLayout;
    private Location location;

    /**
     * Only the two coordinates are kept, as doubles in the argument bundle, which the fragment
     * manager restores when it recreates the fragment.
     */
    public static RefreshLocationFragment newInstance(Location newLocation) {
        RefreshLocationFragment frag = new RefreshLocationFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", newLocation.getLatitude());
        bundle.putDouble("lng", newLocation.getLongitude());
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_refresh_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void init() {
        // A missing argument reads as 0.0, so a fragment built without newInstance points at
        // latitude 0, longitude 0.
        location = new Location("GPS_PROVIDER");

        location.setLatitude(getArguments().getDouble("lat", 0.0));
        location.setLongitude(getArguments().getDouble("lng", 0.0));

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates are passed as decimal strings, so 52.5 becomes "52.5".
                DataContext.getInstance(getActivity())
                        .init(Double.toString(location.getLatitude()),
                                Double.toString(location.getLongitude()), true, false);
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
    }
}
