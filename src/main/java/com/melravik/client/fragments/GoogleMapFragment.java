package com.melravik.client.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.melravik.client.backend.model.Coords;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;

/**
 * A map fragment that hands its GoogleMap to the listener as soon as the map view exists. The
 * hosts place their own markers, so the coordinates handed over are an empty list.
 */
public class GoogleMapFragment extends SupportMapFragment {

    public interface OnGoogleMapFragmentListener {
        void onMapReady(GoogleMap map, ArrayList<Coords> coords);
    }

    private OnGoogleMapFragmentListener listener;

    public GoogleMapFragment() {
    }

    public static GoogleMapFragment newInstanceForFragment(OnGoogleMapFragmentListener listener) {
        GoogleMapFragment fragment = new GoogleMapFragment();
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Runs on every new map view, so a host that gets its view back from the back stack sets up
     * the new view's map again.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GoogleMap map = getMap();
        if (listener != null && map != null) {
            listener.onMapReady(map, new ArrayList<Coords>());
        }
    }
}
