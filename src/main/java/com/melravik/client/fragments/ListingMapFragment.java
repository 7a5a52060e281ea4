/*
 * Shows a map of either venues or cinemas, passed in as JSON strings in the fragment's arguments.
 * onViewCreated binds the views, decides the mode from the arguments, sets up the header and close
 * button, and adds a child map fragment. When the map has loaded, pins for the chosen model are
 * placed and the camera is centred. Tapping a pin fills and shows the matching bottom detail
 * panel, and tapping that panel opens a detail fragment in the host activity.
 */
package com.melravik.client.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.backend.model.Cinema;
import com.melravik.client.backend.model.Coords;
import com.melravik.client.backend.model.Venue_v4Model;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.LocManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ListingMapFragment extends Fragment
{
    @InjectView(R.id.listing_map_title)
    TextView header;

    @InjectView(R.id.listing_map_bottom_venue_info)
    RelativeLayout venueDetails;
    @InjectView(R.id.listing_map_bottom_cinema_info)
    RelativeLayout cinemaDetails;
    @InjectView(R.id.listing_map_bottom_venue_info_not_chosen)
    TextView choosePin;

    @InjectView(R.id.venues_list_item_venue_name)
    TextView nameOfVenue;
    @InjectView(R.id.venues_list_item_distance)
    TextView distance;
    @InjectView(R.id.venue_list_friends_nr_text_view)
    TextView friends;
    @InjectView(R.id.venue_list_likes_nr_text_view)
    TextView likes;
    @InjectView(R.id.cinema_list_item_icon_map)
    ImageView pin;
    @InjectView(R.id.venues_list_item_content)
    RelativeLayout rightlayout;

    @InjectView(R.id.cinema_list_item_cinema_name)
    TextView nameOfKino;
    @InjectView(R.id.cinema_list_item_cinema_address)
    TextView address;
    @InjectView(R.id.cinema_list_item_distance)
    TextView distanceCinema;
    @InjectView(R.id.listing_map_close_btn)
    ImageView closeBtn;

    /**
     * Set in initVariables before the map is prepared, and read in the map-loaded callback to
     * choose between venue pins and cinema pins.
     */
    private boolean venues;

    public ListingMapFragment()
    {
    }

    /**
     * Gson writes a null model as the string "null". For example, newInstance(t, v, null) stores
     * "null" under "cinemas", which later selects venue mode.
     */
    public static ListingMapFragment newInstance(String title, Venue_v4Model venues, Cinema cinemas)
    {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("venues", new Gson().toJson(venues, Venue_v4Model.class));
        arguments.putString("cinemas", new Gson().toJson(cinemas, Cinema.class));

        ListingMapFragment fragment = new ListingMapFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * The fragment is added on top of the container, not replacing it, and is put on the back
     * stack. Because of that, the close button's popBackStackImmediate removes it again.
     */
    public static void addFragment(FragmentManager fragmentManager, int containerId, String title, Venue_v4Model venues, Cinema cinemas)
    {
        Fragment fragment = newInstance(title, venues, cinemas);
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        trans.add(containerId, fragment, "FullMapFragment");
        trans.addToBackStack(null);
        trans.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_listing_map, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // inject must run before prepareViews, because that method uses the bound fields.
        // initVariables must run before prepareMap, because the map callback reads the venues
        // flag.
        ButterKnife.inject(this, view);

        initVariables();
        prepareViews();
        prepareMap();
    }

    /**
     * When the "cinemas" argument is absent, the default "" does not equal "null", so the fragment
     * stays in cinema mode.
     */
    private void initVariables()
    {
        // Without cinemas the map shows venue pins
        this.venues = getArguments().getString("cinemas", "").equalsIgnoreCase("null");
    }

    private void prepareViews()
    {
        this.header.setText(this.getArguments().getString("title"));

        closeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button is dimmed to 60% opacity for 100 ms before this fragment is popped
                // off the back stack.
                AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.6f);
                alpha.setDuration(100);
                closeBtn.startAnimation(alpha);

                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        // Both detail panels stay hidden, with their layout space kept, until a pin is tapped. The
        // prompt text shows in the meantime.
        this.venueDetails.setVisibility(View.INVISIBLE);
        this.cinemaDetails.setVisibility(View.INVISIBLE);
        this.choosePin.setVisibility(View.VISIBLE);
    }

    private void prepareMap()
    {

        // Pins are added only from onMapLoaded, which the map calls after it has finished loading.
        GoogleMapFragment mapFragment = GoogleMapFragment.newInstanceForFragment(new GoogleMapFragment.OnGoogleMapFragmentListener()
        {
            @Override
            public void onMapReady(final GoogleMap map, ArrayList<Coords> coords)
            {
                map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback()
                {
                    @Override
                    public void onMapLoaded()
                    {
                        if (venues)
                        {
                            addVenuePins(map);
                        }
                        else
                        {
                            addCinemaPins(map);
                        }
                    }
                });
            }
        });
        // The tag check keeps a second map fragment from being added when the child manager
        // already holds one under "MapFragment". In that case the new mapFragment created above is
        // not added.
        if (this.getChildFragmentManager().findFragmentByTag("MapFragment") == null)
        {
            FragmentTransaction trans = this.getChildFragmentManager().beginTransaction();
            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            trans.add(R.id.listing_map_fragment_container, mapFragment, "MapFragment");
            trans.commit();
        }
    }

    /**
     * Rebuilds the Cinema model from its JSON argument and adds one marker per item, titled with
     * the item's title. It then centres the camera and installs the click handler that fills the
     * cinema panel.
     */
    private void addCinemaPins(final GoogleMap map)
    {
        final Cinema venues = new Gson().fromJson(this.getArguments().getString("cinemas"), Cinema.class);

        Double lat;
        Double lng;

        for (Cinema.Item datum : venues.getItems())
        {
            createMarker(map, datum.getAddress().getCoordinate().getLat(), datum.getAddress().getCoordinate().getLng(), datum.getTitle());
        }

        // If the location preference is not set, the camera uses the last known location. A
        // NullPointerException there, for example when no location is known, falls back to the
        // first item. If the preference is set, the first item is always used. Both fallbacks
        // expect at least one item.
        if (!PrefManager.getInstance(getActivity()).getBoolean("setlocation_selected", false))
        {
            try
            {
                lat = LocManager.getLastKnowLocation().getLatitude();
                lng = LocManager.getLastKnowLocation().getLongitude();
            }
            catch (NullPointerException e)
            {
                lat = venues.getItems().get(0).getAddress().getCoordinate().getLat();
                lng = venues.getItems().get(0).getAddress().getCoordinate().getLng();
            }
        }
        else
        {
            lat = venues.getItems().get(0).getAddress().getCoordinate().getLat();
            lng = venues.getItems().get(0).getAddress().getCoordinate().getLng();
        }

        // Zoom level 14 is used on the chosen centre point.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 14));
        map.setMyLocationEnabled(true);

        // A marker is matched to an item by a case-insensitive title comparison. If several items
        // share a title, each one is filled in turn and the last one wins. Returning false lets
        // the map also apply its default marker click behaviour.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                choosePin.setVisibility(View.INVISIBLE);
                String title = marker.getTitle();
                for (Cinema.Item datum : venues.getItems())
                {
                    if (datum.getTitle().equalsIgnoreCase(title))
                    {
                        fillCinemaDetailsData(datum);
                    }
                }

                return false;
            }
        });
    }

    /**
     * Same flow as addCinemaPins, but for Venue_v4Model data. Index 1 of the coordinates list is
     * passed as latitude and index 0 as longitude, both for the markers and for the camera
     * fallback.
     */
    private void addVenuePins(final GoogleMap map)
    {
        final Venue_v4Model venues = new Gson().fromJson(this.getArguments().getString("venues"), Venue_v4Model.class);

        Double lat;
        Double lng;

        // Coordinates are stored as [lng, lat]
        for (Venue_v4Model.Datum datum : venues.getData().getData())
        {
            createMarker(map, datum.getAddress().getPosition().getCoordinates().get(1), datum.getAddress().getPosition().getCoordinates().get(0), datum.getName());
        }

        if (!PrefManager.getInstance(getActivity()).getBoolean("setlocation_selected", false))
        {
            try
            {
                lat = LocManager.getLastKnowLocation().getLatitude();
                lng = LocManager.getLastKnowLocation().getLongitude();
            }
            catch (NullPointerException e)
            {
                lat = venues.getData().getData().get(0).getAddress().getPosition().getCoordinates().get(1);
                lng = venues.getData().getData().get(0).getAddress().getPosition().getCoordinates().get(0);
            }
        }
        else
        {
            lat = venues.getData().getData().get(0).getAddress().getPosition().getCoordinates().get(1);
            lng = venues.getData().getData().get(0).getAddress().getPosition().getCoordinates().get(0);
        }

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 14));
        map.setMyLocationEnabled(true);

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                choosePin.setVisibility(View.INVISIBLE);
                String title = marker.getTitle();
                for (Venue_v4Model.Datum datum : venues.getData().getData())
                {
                    if (datum.getName().equalsIgnoreCase(title))
                    {
                        fillVenueDetailsData(datum);
                    }
                }

                return false;
            }
        });
    }

    /**
     * The distance comes from the item's stored value and is hidden when the location preference
     * is set.
     */
    private void fillCinemaDetailsData(final Cinema.Item item)
    {
        nameOfKino.setText(item.getTitle());
        address.setText(item.getAddress().getStreet());

        if (PrefManager.getInstance(getActivity()).getBoolean("setlocation_selected"))
        {
            distanceCinema.setVisibility(View.INVISIBLE);
        }
        else
        {
            distanceCinema.setVisibility(View.VISIBLE);
            distanceCinema.setText(Functions.getDistanceString(item.getDistance().intValue()));
        }

        // Streets longer than 29 characters are cut to their first 30 characters plus "...". For
        // example, a 35-character street shows as 30 characters followed by "...". A street of
        // exactly 30 characters also gets "..." appended, with no characters removed.
        if (address.getText().length() > 29)
        {
            String s = address.getText().toString().substring(0, 30);
            address.setText(s + "...");
        }

        cinemaDetails.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The cast requires the host activity to be a VydaActivity. Its fragment container
                // receives the cinema detail fragment, keyed by the item's id.
                VydaActivity activity = (VydaActivity) getActivity();
                CinemaDetailsFragment.addDetailFragment(activity.getSupportFragmentManager(), activity.getFragmentContainer(), item.getId());
            }
        });

        cinemaDetails.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the cinema panel, the distance here is computed live from the last known location to
     * the venue's coordinates. It is hidden when the preference is set or no location is known.
     */
    private void fillVenueDetailsData(final Venue_v4Model.Datum item)
    {
        nameOfVenue.setText(item.getName());
        if (PrefManager.getInstance(getActivity()).getBoolean("setlocation_selected") || LocManager.getLastKnowLocation() == null)
        {
            distance.setVisibility(View.INVISIBLE);
        }
        else
        {
            distance.setVisibility(View.VISIBLE);

            float dis = LocManager.getDistanceInMeter(
                    LocManager.getLastKnowLocation().getLatitude(),
                    LocManager.getLastKnowLocation().getLongitude(),
                    item.getAddress().getPosition().getCoordinates().get(1),
                    item.getAddress().getPosition().getCoordinates().get(0));
            distance.setText(Html.fromHtml(Functions.getDistanceString((int) dis)));

            // Tints the left compound drawable of the distance view. This assumes the view has a
            // left drawable, since index 0 would otherwise be null.
            distance.getCompoundDrawables()[0].setColorFilter(getActivity().getResources().getColor(R.color.ico_grey), PorterDuff.Mode.MULTIPLY);
        }
        pin.setVisibility(View.GONE);
        try
        {
            // Builds "<b>N</b> likes" from the abbreviated like count. A NullPointerException, for
            // example when counts or likes is null, falls back to a count of 0.
            likes.setText(Html.fromHtml("<b>" + Functions.numberAbbrevation(getActivity(), item.getCounts().getLikes().intValue()) + "</b> " + getActivity().getString(R.string.likes)));
        }
        catch (NullPointerException e)
        {
            likes.setText(Html.fromHtml("<b>0</b> " + getActivity().getString(R.string.likes)));
        }
        // The venue answer has no friends count, so the friends text stays hidden.
        friends.setVisibility(View.GONE);

        // The favourites icon now stands for the word, so the next line strips the localized
        // "likes" text and leaves only the number. For example, "12 likes" becomes "12 ".
        likes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_myvyda_small_favourites, 0, 0, 0);
        likes.setCompoundDrawablePadding(10);
        likes.setText(likes.getText().toString().replace(getActivity().getString(R.string.likes), ""));
        // The trimmed text "0" hides the likes view while keeping its space. Any other count shows
        // it.
        if (likes.getText().toString().trim().equalsIgnoreCase("0"))
        {
            likes.setVisibility(View.INVISIBLE);
        }
        else
        {
            likes.setVisibility(View.VISIBLE);
        }

        venueDetails.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                VydaActivity activity = (VydaActivity) getActivity();
                // The first category is both passed on and used to pick the colour. A venue without
                // any category opens with an empty category.
                String category = Functions.firstCategory(item.getCategories());
                VenueDetailsFragment.addDetailFragment(activity.getSupportFragmentManager(), activity.getFragmentContainer(), item.getId(), category, DataContext.getInstance(getActivity()).determineColor(category));
            }
        });

        venueDetails.setVisibility(View.VISIBLE);
    }

    /**
     * Callers ignore the returned marker. Its title is what the click handlers later match against
     * item names.
     */
    private Marker createMarker(GoogleMap map, Double lat, Double lng, String title)
    {
        LatLng latLng = new LatLng(lat, lng);
        Marker marker = map.addMarker(new MarkerOptions()
                .position(latLng)
                .title(title));
        return marker;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Clears the bound view fields once the view is gone. They stay null until onViewCreated
        // binds them again.
        ButterKnife.reset(this);
    }
}
