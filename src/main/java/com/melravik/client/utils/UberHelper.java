/*
 * Starts an Uber ride request to a drop-off point and fetches pickup time estimates. orderUber
 * opens the Uber app with pickup set to the current location, or opens the mobile web page when
 * the app is not installed. getEstimate sends an authorised asynchronous GET, and the caller's
 * handler receives the response. Estimate and Time are Gson models for that response.
 */
package com.melravik.client.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.melravik.client.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class UberHelper {

    private static final String BASE_URL = "https://api.uber.com/";
    private static final String VERSION = "v1";
    private static Estimate estimates;

    public static void orderUber(Context cntx, Double destLat, Double destLng) {

        // Both launch paths use this same query. For example, destLat 12.5 and destLng 77.25 end
        // it with "&dropoff[latitude]=12.5&dropoff[longitude]=77.25". A null coordinate throws
        // when it is unboxed.
        String params = "?action=setPickup&pickup=my_location&client_id="
                + cntx.getString(R.string.uber_customer_id)
                + "&dropoff[latitude]=" + Double.toString(destLat)
                + "&dropoff[longitude]=" + Double.toString(destLng);

        try {
            // When the package is missing this throws NameNotFoundException, which sends control
            // to the web fallback.
            cntx.getPackageManager().getPackageInfo("com.ubercab", 1);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("uber://" + params));
            cntx.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://m.uber.com/" + params));
            cntx.startActivity(i);
        }

    }

    /**
     * This method helps getting uber estimates for a rider given his current
     * location
     *
     * @param lat Rider's latitude
     * @param lng Rider's longitude
     */
    public static void getEstimate(Context cntx, Double lat, Double lng,
                                   AsyncHttpResponseHandler handler) {

        AsyncHttpClient client = new AsyncHttpClient();
        // The server token from resources is sent as "Token <value>" on every estimate request.
        client.addHeader("Authorization", "Token " + cntx.getString(R.string.uber_server_token));

        RequestParams params = new RequestParams();
        params.put("start_latitude", Double.toString(lat));
        params.put("start_longitude", Double.toString(lng));

        // Joins the base URL, version and path into the endpoint and sends the two coordinates as
        // query parameters. The call returns at once, and results reach only the handler.
        client.get(cntx, BASE_URL + VERSION + "/estimates/time", params, handler);
    }

    public class Estimate {
        public class Time {

            @Expose
            @SerializedName("product_id")
            private String productId;
            @Expose
            @SerializedName("display_name")
            private String displayName;
            /**
             * With no SerializedName, this field reads the JSON key "estimate" as an int.
             */
            @Expose
            private int estimate;

            /**
             * @return The productId
             */
            public String getProductId() {
                return productId;
            }

            /**
             * @param productId The product_id
             */
            public void setProductId(String productId) {
                this.productId = productId;
            }

            /**
             * @return The displayName
             */
            public String getDisplayName() {
                return displayName;
            }

            /**
             * @param displayName The display_name
             */
            public void setDisplayName(String displayName) {
                this.displayName = displayName;
            }

            /**
             * @return The estimate
             */
            public int getEstimate() {
                return estimate;
            }

            /**
             * @param estimate The estimate
             */
            public void setEstimate(int estimate) {
                this.estimate = estimate;
            }

        }

        /**
         * Maps the JSON key "times", one entry per product.
         */
        @Expose
        private ArrayList<Time> times;

        /**
         * @return The times
         */
        public ArrayList<Time> getTimes() {
            return times;
        }

        /**
         * @param times The times
         */
        public void setTimes(ArrayList<Time> times) {
            this.times = times;
        }

    }
}
