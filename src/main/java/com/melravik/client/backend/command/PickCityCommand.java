package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * City search through the Google Places web service. A plain client is used, so the backend's
 * authorization headers never go to Google.
 */
public class PickCityCommand {

    private static final String PLACES_URL = "https://maps.googleapis.com/maps/api/place/";

    /**
     * Cities whose names match input. The answer has the place-autocomplete shape
     * (AutocompleteModel).
     */
    public static void getAutocompleteList(Context context, String input, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("input", input);
        params.put("types", "(cities)");
        params.put("language", context.getString(R.string.language));
        params.put("key", context.getString(R.string.google_api_key));
        new AsyncHttpClient().get(context, PLACES_URL + "autocomplete/json", params, handler);
    }

    /**
     * Name and location of one place. The answer has the place-details shape (CityDetailsModel).
     */
    public static void getDetails(Context context, String placeId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("placeid", placeId);
        params.put("language", context.getString(R.string.language));
        params.put("key", context.getString(R.string.google_api_key));
        new AsyncHttpClient().get(context, PLACES_URL + "details/json", params, handler);
    }

}
