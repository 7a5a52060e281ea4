/*
 * Shows one venue full-screen: a header with its name, a background from its image URL, a child
 * map fragment with a marker on the venue, and buttons to close, get directions or book a ride.
 * The venue data travels in the arguments bundle built by `newInstance`, and the view code reads
 * it back from there. `onViewCreated` injects the views before `prepareViews` and `prepareMap` use
 * them, and `onDestroyView` resets them. After starting their action, the directions and ride
 * buttons each post an event on the default EventBus.
 */
package com.melravik.client.fragments;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.backend.model.Coords;
import com.melravik.client.utils.Event;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.LocManager;
import com.melravik.client.utils.UberHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FullScreenMapDetailsFragment extends Fragment {

    @InjectView(R.id.fullscreen_map_close) ImageView closeBtn;
    @InjectView(R.id.fullscreen_map_header) TextView header;
    @InjectView(R.id.fullscreen_map_get_directions) TextView getDirections;
    @InjectView(R.id.fullscreen_map_book_uber) TextView bookUber;

    /**
     * `lat` and `lng` must be non-null, because `putDouble` unboxes them. The id is stored under
     * "id" but not read back in this class.
     */
    public static FullScreenMapDetailsFragment newInstance(String venueID, String venueName, String venueURL, Double lat, Double lng) {

        Bundle bundle = new Bundle();
        bundle.putDouble("lat", lat);
        bundle.putDouble("lng", lng);
        bundle.putString("title", venueName);
        bundle.putString("id", venueID);
        bundle.putString("url", venueURL);

        FullScreenMapDetailsFragment frag = new FullScreenMapDetailsFragment();
        frag.setArguments(bundle);

        return frag;
    }

    /**
     * Adds rather than replaces, so any fragment already in the container stays underneath. The
     * fade transition and back-stack entry let a back-stack pop remove this fragment again.
     */
    public static void addFragment(FragmentManager fragmentManager, int container, String id, String name, String url, Double lat, Double lng){
        Fragment frag = newInstance(id, name, url, lat, lng);
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        trans.add(container, frag, "MapFragment");
        trans.addToBackStack(null);
        trans.commit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fullscreen_map, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        prepareViews();
        prepareMap();
    }

    private void prepareViews(){
        // Reads "title", the same key `prepareMap` uses for the marker title.
        header.setText(getArguments().getString("title"));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Briefly fades the button from full to 60% opacity over 100 ms as tap feedback.
                // It then pops the parent fragment's child back stack at once, which removes this
                // fragment when it was added through that manager.
                AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.6F);
                alpha.setDuration(100);
                closeBtn.startAnimation(alpha);
                getParentFragment().getChildFragmentManager().popBackStackImmediate();
            }
        });

        getDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate();
            }
        });

        bookUber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookUber();
            }
        });

        // Without a venue image URL, fall back to the default satellite background
        if(getArguments().getString("url").equalsIgnoreCase("")) {
            if(getView() != null)
                getView().setBackgroundResource(R.drawable.background_satellie_old);
        } else {
            if(getView() != null)
                Functions.setBackground(getActivity(), getArguments().getString("url"), getView());
        }

    }

    /**
     * The listener runs once the map is ready. Marker, camera and my-location layer are set in the
     * load callback, so they apply only after the map has finished loading. Zoom 14 frames the
     * venue at street level.
     */
    private void prepareMap(){
        GoogleMapFragment mapFragment = GoogleMapFragment.newInstanceForFragment(new GoogleMapFragment.OnGoogleMapFragmentListener() {
            @Override
            public void onMapReady(GoogleMap map, ArrayList<Coords> markers) {
                Double lat = getArguments().getDouble("lat");
                Double lng = getArguments().getDouble("lng");
                String markerTitle = getArguments().getString("title");

                map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        map.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(markerTitle));
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 14));
                        map.setMyLocationEnabled(true);
                    }
                });
            }
        });

        // The tag check stops a second map fragment from being stacked when the view is recreated
        // while the child manager still holds the first one.
        if (getChildFragmentManager().findFragmentByTag("MapFragment") == null) {
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            trans.replace(R.id.fullscreen_map_container , mapFragment, "MapFragment");
            // Puts the map on this fragment's own child back stack, separate from the stack
            // `addFragment` uses.
            trans.addToBackStack(null);
            trans.commit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must follow `super.onDestroyView()` so the injected view fields are dropped once the
        // views are gone.
        ButterKnife.reset(this);
    }

    /**
     * The destination is always the venue. Any exception, such as no activity matching the
     * explicit class, shows a short toast instead, and no navigation event is posted.
     */
    private void navigate() {
        try {

            Location loc = LocManager.getLastKnowLocation();
            String latLoc = Double.toString(getArguments().getDouble("lat"));
            String lngLoc = Double.toString(getArguments().getDouble("lng"));
            // Example: an own fix of 52.5/13.4 and a venue at 52.52/13.41 give saddr=52.5,
            // 13.4&daddr=52.52,13.41. Without a fix the maps app starts from where it finds itself.
            String from = loc == null ? "" : "saddr=" + loc.getLatitude() + ", " + loc.getLongitude() + "&";
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?" + from + "daddr=" + latLoc + "," + lngLoc));
            // Pins the intent to one maps activity by package and class name, rather than letting
            // the system pick a handler for the URL.
            i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(i);
            EventBus.getDefault().post(new Event.MapNavigating());
        } catch (Exception e) {
            Toast.makeText(getActivity(),"Google Play Services not installed!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the activity and venue coordinates to the helper, then posts the event whatever the
     * helper does.
     */
    private void bookUber() {
        UberHelper.orderUber(getActivity(), getArguments().getDouble("lat"), getArguments().getDouble("lng"));
        EventBus.getDefault().post(new Event.MapUber());
    }
}
