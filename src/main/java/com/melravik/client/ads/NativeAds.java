/*
 * Fetches native ad promotions from an HTTP ad endpoint and shows them in list rows, detail rows
 * and a popup, keeping the parsed reply in static state shared by every caller. getAds builds a
 * GET request from device, locale, gender and advertising-ID data, parses the JSON reply into
 * AdsModel, replaces the stored list and the per-ad impression flags, then may call fillView.
 * fillListingItem and fillDetailsItem pick an ad and pass it to fillViewWithData. When no reply is
 * loaded, they hide the row and start a fetch that refills the same holder on success. Clicks load
 * the ad's click URL in one reused hidden WebView, which hands market links to an external
 * activity.
 */
package com.melravik.client.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melravik.client.R;
import com.melravik.client.adapters.SatteliteAdapter_v4;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.ui.ImageViewBlurAsync;
import com.melravik.client.utils.PopupManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class NativeAds {

    /**
     * Endpoint for the ad GET request; the query parameters are added in getAds.
     */
    private static final String BASE_URL = "https://api.pubnative.net/api/partner/v2/promotions/native";

    /**
     * List positions that are multiples of this value, except position 0, hold an ad (see
     * isAdSpace).
     */
    private static final int AD_OFFSET = 7;

    /**
     * Shared HTTP client, created by whichever of sendImpression or getAds runs first.
     */
    private static AsyncHttpClient client;

    /**
     * Latest parsed reply, or null after a parse failure; read directly by the detail, popup and
     * image-URL methods.
     */
    private static AdsModel ads;
    /**
     * Holds at most one element, the latest parsed reply, because every successful response clears
     * it before adding.
     */
    private final static ArrayList<AdsModel> adsList = new ArrayList<>();

    /**
     * Single WebView reused for every ad click; created on the first createWebView call.
     */
    private static WebView hiddenWebView;

    /**
     * Ad most recently bound into a list row by fillListingItem; its index in the ad list is kept
     * in lastGetAd.
     */
    private static AdsModel.Ad adOnList;

    /**
     * Per-ad flags indexed like ads.getAds(); a new all-false array is made whenever a reply with
     * at least one ad arrives.
     */
    private static boolean[] sentImpression;

    /**
     * Set after a fill method starts a fetch and reset in both response callbacks; while it is
     * true, the fill methods leave the row untouched.
     */
    private static boolean alreadyObtaining = false;

    private static int lastGetAd = 0;

    /**
     * Sends impression url when displaying ad in some screen
     *
     * @param cntx - context from which is calles
     * @param url  - url to call
     */
    public static void sendImpression(final Context cntx, final String url, final int adId) {
        // Two guards: the in-memory flag stops repeats in this process, and the preference keyed
        // by the URL stops repeats across restarts. Both are cleared on failure so a later display
        // retries.
        if (!sentImpression[adId]) {
            sentImpression[adId] = true;
            if (client == null) {
                client = new AsyncHttpClient();
            }
            if (!PrefManager.getInstance(cntx).getBoolean(url, false)) {

                // Marked before the request goes out, so a second call made while the first is
                // still in flight does not send again.
                PrefManager.getInstance(cntx).setBoolean(url, true);

                client.get(cntx, url, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // The request failed, so both marks are undone and the next display sends
                        // the impression again.
                        sentImpression[adId] = false;
                        PrefManager.getInstance(cntx).setBoolean(url, false);
                    }
                });
            }
        }
    }

    /**
     * Global obtaining
     *
     * @param cntx - context from which is called
     */
    public static void getAds(Context cntx, boolean justObtain) {
        // Passes no holder and position -1, so justObtain alone decides whether fillView runs
        // after the reply.
        getAds(cntx, null, -1, false, justObtain);
    }

    /**
     * viewHolder and position are the row to refill when the reply arrives; listings chooses list
     * or detail filling, and withoutFilling skips filling entirely.
     */
    private static void getAds(final Context cntx, final AdViewHolder viewHolder, final int position, final boolean listings, final boolean withoutFilling) {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        String advertisingId = DataContext.getAdvertisingId();

        // Stays -1 if any step of the user-data chain throws. Only 0 maps to "male"; every other
        // value, including -1, sends "female".
        int gender = -1;

        try {
            gender = DataContext.getInstance(cntx).getUserData().getMyData().gender;
        } catch (Exception e) {

        }

        String genderString;
        if (gender == 0)
            genderString = "male";
        else if (gender == 1)
            genderString = "female";
        else
            genderString = "female";

        // A missing ID becomes empty, which makes the request send no_user_id=1 instead of
        // android_advertiser_id.
        if (advertisingId == null) {
            advertisingId = "";
        }


        RequestParams params = new RequestParams();

        params.put("app_token", cntx.getString(R.string.native_ads_token));
        params.put("bundle_id", "com.vyda");
        params.put("icon_size", "150x150");
        params.put("banner_size", "1200x627");
        params.put("os", "android");
        params.put("device_model", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("locale", cntx.getString(R.string.language));
        params.put("gender", genderString);
        params.put("ad_count", "20");

        if (!advertisingId.equalsIgnoreCase("")){
            params.put("android_advertiser_id", advertisingId);
        } else {
            params.put("no_user_id", "1");
        }

        client.get(cntx, BASE_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    Gson gson = new Gson();
                    // Either parse exception leaves ads null, so the list below ends up empty and
                    // isAdAvailable returns false.
                    ads = gson.fromJson(responseString, AdsModel.class);
                } catch (IllegalStateException e) {
                    ads = null;
                } catch (JsonSyntaxException e) {
                    ads = null;
                }

                if (adsList != null) {

                    // Cleared even when parsing failed, so ads from an older reply never outlive a
                    // newer one.
                    adsList.clear();

                    if (ads != null) {
                        adsList.add(ads);
                    }

                    try {
                        if (ads != null && ads.getAds() != null && ads.getAds().size() > 0) {
                            // A fresh array sized to the new ad count, so each ad of this reply
                            // can send its impression once more.
                            sentImpression = new boolean[ads.getAds().size()];
                        }
                    } catch (NullPointerException e) {

                    }
                }

                // Reset before filling, because the fill methods do nothing while a fetch is
                // marked as running.
                alreadyObtaining = false;

                if (!withoutFilling) {
                    fillView(viewHolder, position, listings);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the stored ads stay as they were; only the running mark is lifted.
                alreadyObtaining = false;
            }
        });
    }

    /**
     * Returns the ads of the first stored reply; requires adsList to be non-empty, otherwise
     * get(0) throws.
     */
    public static List<AdsModel.Ad> getAdsList() {
        return adsList.get(0).getAds();
    }

    /**
     * True only when the first stored reply has a non-null, non-empty ad list; a null list inside
     * the reply counts as no ad.
     */
    public static boolean isAdAvailable() {
        try {
            if (adsList != null && !adsList.isEmpty()) {
                if (adsList.get(0).getAds() != null && !adsList.get(0).getAds().isEmpty()) {
                    return true;
                }
            }
        } catch (NullPointerException e) {
            return false;
        }

        return false;
    }

    public static String getImageUrl(){
        // The empty string is returned when there is no reply, no ad, or any exception while
        // reading the first ad's icon URL.
        String url = "";

        try {
            url = ads.getAds().get(0).getIconUrl();
        } catch (Exception e){

        }

        return url;
    }

    /**
     * Dispatches to list or detail filling; position is a list position for listings and an ad
     * index for details.
     */
    public static void fillView(AdViewHolder viewHolder, int position, boolean listings) {
        if (listings)
            fillListingItem(viewHolder, position);
        else
            fillDetailsItem(viewHolder, position);
    }

    /**
     * randedAd indexes ads.getAds() directly. If ads or its list is null, the row is hidden and a
     * fetch starts that calls back into fillView with this holder and index on success.
     */
    private static void fillDetailsItem(AdViewHolder viewHolder, int randedAd) {
        if (!alreadyObtaining) {
            AdsModel.Ad ad;
            try {
                ad = ads.getAds().get(randedAd);
                if (ad == null) {
                    return;
                }
            } catch (NullPointerException e) {
                viewHolder.adRow.setVisibility(View.INVISIBLE);
                getAds(viewHolder.adRow.getContext(), viewHolder, randedAd, false, false);
                alreadyObtaining = true;
                return;
            }

            // Stores the ad index on the row so it can be read back from the view.
            viewHolder.adRow.setTag(randedAd);

            fillViewWithData(viewHolder, ad, false, -1);
        }
    }

    /**
     * With AD_OFFSET 7, positions 7, 14 and 21 are ad spaces, while 0, 3 and 8 are not.
     */
    public static boolean isAdSpace(int position) {
        return position % AD_OFFSET == 0 && position != 0;
    }

    public static AdsModel getAds() {
        return ads;
    }

    private static void fillListingItem(AdViewHolder viewHolder, int position) {

        // Rows that are not ad spaces are removed from layout with GONE rather than left empty.
        if (isAdSpace(position)) {

            if (!NativeAds.alreadyObtaining) {

                AdsModel.Ad ad = null;
                int adItem = 0;
                try {

                    // If no reply is stored, a fetch starts without filling and without setting
                    // the running mark; ad stays null, so the method returns and the row is filled
                    // only when it is bound again.
                    if (!adsList.isEmpty()) {

                        if (adsList.get(0).getAds().isEmpty()) {
                            return;
                        }

                        // Cycles through the available ads by position: with 5 ads, position 14
                        // shows index 4 and position 21 shows index 1.
                        adItem = position % adsList.get(0).getAds().size();

                        ad = adsList.get(0).getAds().get(adItem);

                    } else {
                        NativeAds.getAds(viewHolder.adRow.getContext(), true);
                    }

                    if (ad == null) {
                        return;
                    }
                } catch (NullPointerException e) {
                    // Reached when the stored reply's ad list is null; the row is hidden, and a
                    // fetch with listings true refills this position on success.
                    viewHolder.adRow.setVisibility(View.INVISIBLE);
                    getAds(viewHolder.adRow.getContext(), viewHolder, position, true, false);
                    alreadyObtaining = true;
                    return;
                }

                fillViewWithData(viewHolder, ad, true, position);

                // Records which ad was shown last and its index, for getAdOnLlist and
                // getLastGetAd.
                adOnList = ad;
                lastGetAd = adItem;
            }
        } else {
            viewHolder.adRow.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a popup with the ad at index adID in the stored reply. Nothing is bound when there is
     * no reply or no ad list.
     */
    public static void fillPopupWithData(final View mainLayout, LinearLayout button, final AdViewHolder viewHolder, SatteliteAdapter_v4 adapter, final int adID) {

        final Context cntx = viewHolder.adRow.getContext();

        AdsModel.Ad ad = null;

        if (ads != null && ads.getAds() != null) {
            ad = ads.getAds().get(adID);
        }

        if (ad != null) {

            // MULTIPLY tints the row's existing background drawable with ad_popup_color.
            viewHolder.adRow.getBackground().setColorFilter(cntx.getResources().getColor(R.color.ad_popup_color), PorterDuff.Mode.MULTIPLY);

            if (ad.getCtaText() != null) {
                ((TextView) viewHolder.adRow.getChildAt(0)).setText(ad.getCtaText());
            }

            if (ad.getTitle() != null) {
                viewHolder.adTitle.setText(ad.getTitle());
            }

            if (ad.getDescription() != null) {
                viewHolder.adDescription.setText(ad.getDescription());
            }

            if (ad.getAppDetails() != null && ad.getAppDetails().getStoreRating() != null) {
                viewHolder.adRatingBar.setRating(ad.getAppDetails().getStoreRating().floatValue());
            }

            if (ad.getIconUrl() != null) {
                // A disk-cache hit is decoded synchronously; a miss loads asynchronously. Either
                // way the bitmap is passed to an ImageViewBlurAsync task built on mainLayout.
                File file = DiskCacheUtils.findInCache(ad.getIconUrl(), ImageLoader.getInstance().getDiskCache());
                if (file != null) {
                    Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                    viewHolder.adIcon.setImageBitmap(bmp);
                    final ImageViewBlurAsync task = new ImageViewBlurAsync((LinearLayout) mainLayout, cntx);
                    task.execute(bmp);
                } else {

                    ImageLoader.getInstance().displayImage(ad.getIconUrl(), viewHolder.adIcon, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            super.onLoadingComplete(imageUri, view, loadedImage);

                            final ImageViewBlurAsync task = new ImageViewBlurAsync((LinearLayout) mainLayout, cntx);

                            task.execute(loadedImage);
                        }
                    });
                }
            }

            ad.getClickUrl();

            // Both click handlers read the ad from the static reply at click time, so a reply that
            // arrived later decides the URL; a null anywhere hides the progress popup.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    PopupManager.showProgress(v.getContext());
                    final WebView webView = createWebView(v.getContext());
                    try {
                        webView.loadUrl(NativeAds.ads.getAds().get(adID).getClickUrl());
                    } catch (NullPointerException e) {
                        PopupManager.hideProgress();
                    }
                }
            });

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    PopupManager.showProgress(v.getContext());
                    final WebView webView = createWebView(v.getContext());
                    try {
                        webView.loadUrl(NativeAds.ads.getAds().get(adID).getClickUrl());
                    } catch (NullPointerException e) {
                        PopupManager.hideProgress();
                    }
                }
            });
        }
    }

    /**
     * Shared binder for list and detail rows: shows the row, fills icon, title, description and
     * rating, sets dividers and the click handler.
     */
    private static void fillViewWithData(final AdViewHolder viewHolder, final AdsModel.Ad ad, boolean listings, int position) {

        // Made visible because the fetch path may have hidden this row earlier.
        viewHolder.adRow.setVisibility(View.VISIBLE);
        if (ad.getIconUrl() != null) {
            File file = DiskCacheUtils.findInCache(ad.getIconUrl(), ImageLoader.getInstance().getDiskCache());
            if (file != null) {
                viewHolder.adIcon.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            } else {
                ImageLoader.getInstance().displayImage(ad.getIconUrl(), viewHolder.adIcon);
            }
        }

        if (ad.getTitle() != null) {
            viewHolder.adTitle.setText(ad.getTitle());
        }

        if (ad.getDescription() != null) {
            viewHolder.adDescription.setText(ad.getDescription());
        }

        if (ad.getAppDetails() != null && ad.getAppDetails().getStoreRating() != null) {
            viewHolder.adRatingBar.setRating(ad.getAppDetails().getStoreRating().floatValue());
        }

        // List rows hide only the top divider; detail rows hide the bottom divider and show the
        // top one.
        if (listings) {
            viewHolder.adDividerTop.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.adDivider.setVisibility(View.INVISIBLE);
            viewHolder.adDividerTop.setVisibility(View.VISIBLE);
        }

        // Unlike the popup, this handler uses the captured ad, not the ad at that index in the
        // current reply.
        viewHolder.adRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupManager.showProgress(v.getContext());
                final WebView webView = createWebView(v.getContext());
                webView.loadUrl(ad.getClickUrl());
            }
        });
    }

    /**
     * Returns the shared WebView, creating it on first use; every call clears its cache and
     * history and enables JavaScript, including opening windows.
     */
    private static WebView createWebView(final Context cntx) {
        if (hiddenWebView != null) {

            hiddenWebView.clearCache(true);
            hiddenWebView.clearHistory();
            hiddenWebView.getSettings().setJavaScriptEnabled(true);
            hiddenWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            return hiddenWebView;
        } else {
            hiddenWebView = new WebView(cntx);
            hiddenWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // market: links are handed to an ACTION_VIEW intent, which requires the
                    // WebView's context to be an Activity for the cast below.
                    if (Uri.parse(url).getScheme().equals("market")) {
                        try {
                            PopupManager.hideProgress();
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            final Activity host = (Activity) view.getContext();
                            host.startActivity(intent);
                            return true;
                        } catch (final ActivityNotFoundException e) {
                            // Google Play app is not installed, open the store link in the web view instead
                            PopupManager.hideProgress();
                            final Uri uri = Uri.parse(url);
                            view.loadUrl("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
                            return true;
                        }
                    } else {
                        // Any other URL is loaded in the same hidden view with the progress popup
                        // shown, so redirect chains stay inside it until a market link appears.
                        PopupManager.showProgress(view.getContext());
                        view.loadUrl(url);
                        return true;
                    }
                }

                @NonNull
                @Override
                public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
                    // Answers every HTTP authentication challenge with the fixed username and
                    // password strings shown.
                    handler.proceed("HTTP_AUTH_USER", "HTTP_AUTH_PASSWORD");
                }
            });
            // No caching, so each click loads the click URL and its redirects from the network.
            hiddenWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            hiddenWebView.clearCache(true);
            hiddenWebView.clearHistory();
            hiddenWebView.getSettings().setJavaScriptEnabled(true);
            hiddenWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            return hiddenWebView;
        }
    }

    public static AdsModel.Ad getAdOnLlist() {
        return adOnList;
    }

    public static int getLastGetAd() {
        return lastGetAd;
    }

    /**
     * Resets every impression flag to false while keeping the array length; a null array is left
     * as it is.
     */
    private void clearImressionArray() {
        if (sentImpression != null) {
            for (int i = 0; i < sentImpression.length; i++) {
                sentImpression[i] = false;
            }
        }
    }
}
