/*
 * Keeps app-wide client state in one lazily built singleton: the parsed server configuration and
 * user data, restored from PrefManager when it is constructed and refreshed by init. init asks for
 * the config for a position and, unless only the position is refreshed, for the user data. Each
 * HTTP callback parses the JSON with Gson, stores the raw text in preferences and reports a
 * numeric code to the InitListener. A config success also checks the app version against the
 * server's list, stores the area fields, fetches teasers and gets the advertising id before
 * loading native ads. Static fields share the context, time zone, chosen date and advertising id.
 */
package com.melravik.client.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.melravik.client.R;
import com.melravik.client.activity.GPSAllowedActivity_v4;
import com.melravik.client.activity.InterestsActivity_v4;
import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.ads.AdsModel;
import com.melravik.client.ads.NativeAds;
import com.melravik.client.backend.command.ConfigCommand;
import com.melravik.client.backend.command.FbUserDataCommand;
import com.melravik.client.backend.command.TeaserCommand;
import com.melravik.client.backend.command.UserDataCommand;
import com.melravik.client.backend.model.ConfigModel;
import com.melravik.client.backend.model.InterestModel_v4;
import com.melravik.client.backend.model.UserData;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.PopupManager;
import com.facebook.Session;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

public class DataContext {

    /**
     * Starts empty and is overwritten from the city lookup on each stored config response; static
     * so callers can read it without an instance.
     */
    private static String timeZone = "";
    /**
     * Set by the first getInstance and replaced later only while null; every callback and
     * preference read in this class goes through it.
     */
    private static Context context;
    /**
     * Kept as yyyy-MM-dd text; getChosenDate splits it on dashes into three integers.
     */
    private static String chosenDate;

    private  UserData userData;
    private  ConfigModel configuration;
    private  AdsModel ads;
    private  InterestModel_v4 userInterests;
    private  AdvertisingIdClient.Info adInfo;
    private InitListener listener;
    private KillSwitchLister killListener;
    /**
     * Null until the background lookup finishes, and an empty string when that lookup failed; a
     * config success uses null to decide whether to start the lookup.
     */
    private static String advertisingId;
    private final boolean positionMissing = false;

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static void setAdvertisingId(String advertisingId) {
        DataContext.advertisingId = advertisingId;
    }

    public static String getTimeZone() {
        return timeZone;
    }

    public static void setTimeZone(String timeZone) {
        DataContext.timeZone = timeZone;
    }

    private static DataContext instance;

    public DataContext() {
        recreateAppData();
    }

    /**
     * The context is stored before the constructor runs because recreateAppData already reads
     * preferences through it; later calls ignore ctx unless the stored context is null.
     */
    public static DataContext getInstance(Context ctx) {
        if (instance == null) {
            context = ctx;
            instance = new DataContext();
        }
        if (context == null) {
            context = ctx;
        }
        return instance;
    }

    /**
     * Picks the first screen: a stored token with interests unset opens the interests screen;
     * otherwise a missing area_code opens the GPS screen and a stored one opens the main screen,
     * both with CLEAR_TOP.
     */
    public static void startTutorialIfNeeded(Context cntx) {
        String currentAreaCode =  PrefManager.getInstance(cntx).getString("area_code");
        // A logged-in user who has chosen no interests yet ("interests", stored by the login
        // flows) chooses them first; that screen then goes on to the city or the main screen.
        if (!PrefManager.getInstance(cntx).getString("accesstoken", "").isEmpty()
                && !PrefManager.getInstance(cntx).getBoolean("interests")) {
            cntx.startActivity(new Intent(cntx, InterestsActivity_v4.class));
        } else if (currentAreaCode == null) {
            Intent i = new Intent(cntx, GPSAllowedActivity_v4.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            cntx.startActivity(i);
        } else {
            Intent i = new Intent(cntx, SatteliteMainActivity_v4.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            cntx.startActivity(i);
        }
    }

    /**
     * Returns chosen date in yyyy-MM-dd format. If none was chosen or it lies in the past, returns today's date.
     *
     * @return
     */
    public static String getChosenDate() {
        // An unset date is replaced by what Functions.prepareDateForAPI returns for an empty
        // argument, which must also split into three numeric parts below.
        if (chosenDate == null || chosenDate.equalsIgnoreCase("")) {
            chosenDate = Functions.prepareDateForAPI("");
        }
        // Parts are year, month and day; text without three integer parts makes the parsing below
        // throw.
        String[] dateElements = chosenDate.split("-");
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based
        cal.set(Integer.parseInt(dateElements[0]), Integer.parseInt(dateElements[1]) - 1, Integer.parseInt(dateElements[2]));
        Calendar calNow = Calendar.getInstance();
        // Both calendars carry the current clock time and cal is built first, so today's date also
        // counts as before now; it is rebuilt as the same text, so the result does not change.
        if (cal.before(calNow)) {
            String day;
            String monthString;
            String year;
            // Zero-pads to two digits, e.g. day 7 becomes "07" and month index 2 becomes "03".
            int dayInt = calNow.get(Calendar.DAY_OF_MONTH);
            if (dayInt < 10) {
                day = "0" + Integer.toString(dayInt);
            } else {
                day = Integer.toString(dayInt);
            }
            int month = calNow.get(Calendar.MONTH) + 1; // month starts with 0
            if (month < 10) {
                monthString = "0" + Integer.toString(month);
            } else {
                monthString = Integer.toString(month);
            }
            year = Integer.toString(calNow.get(Calendar.YEAR));
            // The replacement is cached in the static field, so later calls return it until
            // setChosenDate is called.
            chosenDate = year + "-" + monthString + "-" + day;
        }
        return chosenDate;
    }

    public static void setChosenDate(String chosenDate) {
        DataContext.chosenDate = chosenDate;
    }

    public InitListener getListener() {
        return listener;
    }

    public void setListener(InitListener listener) {
        this.listener = listener;
    }

    public void setKillSwitch(KillSwitchLister lister) {
        this.killListener = lister;
    }

    /**
     * One init can report twice, once for the config (1 or 3) and, unless refreshPosition is set,
     * once for the user data (0 or 2).
     */
    public interface InitListener {
        /// 0 = user data loaded; 1 = config failed; 2 = user data failed; 3 = config loaded
        public void onInitComplete(int initType);
    }

    /**
     * Receives the server's supported version list when the installed version name is not in it.
     */
    public interface KillSwitchLister {
        public void onKillSwitch(List<String> currentVersions);
    }

    /**
     * The config is always requested; keepName keeps the stored area_code_name, and
     * refreshPosition skips the user data request.
     */
    public void init(String lat, String lng, boolean refreshPosition, boolean keepName) {
        getConfig(lat, lng, keepName);
        if (!refreshPosition) {
            getUserDataFromApi();
        }
    }

    /**
     * Matches ids case-insensitively and returns the first match, or null when no category
     * matches.
     */
    public ConfigModel.Datum__ getCategoryInfo(String catID) {
        ConfigModel                      c          = getConfig();
        List<ConfigModel.Datum__>        categories = c.getData().getCategories().getData();
        for (ConfigModel.Datum__ datum : categories) {
            if (datum.getId().equalsIgnoreCase(catID)) {
                return datum;
            }
        }
        return null;
    }

    /**
     * Falls back to "#000000" when no category id matches; the first match wins.
     */
    public String determineColor(String category) {
        String                           categoryColor = "#000000";
        ConfigModel                      c             = getConfig();
        List<ConfigModel.Datum__>        categories    = c.getData().getCategories().getData();
        for (ConfigModel.Datum__ d : categories) {
            if (d.getId().equalsIgnoreCase(category)) {
                categoryColor = d.getColor();
                break;
            }
        }
        return categoryColor;
    }

    /**
     * The stored "config" JSON is parsed again whenever the in-memory model lacks any level of the
     * category list.
     */
    public ConfigModel getConfig() {
        if (configuration == null || configuration.getData() == null || configuration.getData().getCategories() == null || configuration.getData().getCategories().getData() == null) {
            configuration = new Gson().fromJson(PrefManager.getInstance(context).getString("config"), ConfigModel.class);
        }
        return configuration;
    }

    private void getConfig(final String lat, final String lng, final boolean keepName) {
        ConfigCommand.get(context, lat, lng, new TextHttpResponseHandler() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                PopupManager.hideProgress();
                // The in-memory configuration is replaced before the version check, so an
                // unsupported response stays in memory but is not written to preferences.
                configuration = new Gson().fromJson(s, ConfigModel.class);
                try {
                    // An exception anywhere in this block stops the remaining preference writes
                    // but still lets teasers, ads and the listener run; the unsupported-version
                    // return leaves onSuccess without reporting code 3.
                    List<String> supported = configuration.getData().getAppVersionsAndroid().getData();
                    if (!isSupportedApplication(supported)) {
                        if (killListener != null) {
                            killListener.onKillSwitch(supported);
                        }
                        return;
                    }
                    PrefManager.getInstance(context).setString("config", s);
                    // area_code is the key startTutorialIfNeeded tests to choose between the GPS
                    // and main screens.
                    PrefManager.getInstance(context).setString("area_code", configuration.getData().getCityLookup().getId());
                    if (!keepName) {
                        PrefManager.getInstance(context).setString("area_code_name", configuration.getData().getCityLookup().getName());
                    }
                    PrefManager.getInstance(context).setString("area_country_code", configuration.getData().getCityLookup().getCountryId());
                    PrefManager.getInstance(context).setString("area_country_name", configuration.getData().getCityLookup().getCountryName());
                    // The center's coordinate list is read in longitude, latitude order: index 1
                    // goes to area_lat and index 0 to area_lng.
                    PrefManager.getInstance(context).setString("area_lat", Double.toString(configuration.getData().getCityLookup().getCenter().getCoordinates().get(1)));
                    PrefManager.getInstance(context).setString("area_lng", Double.toString(configuration.getData().getCityLookup().getCenter().getCoordinates().get(0)));
                    PrefManager.getInstance(context).setString("time_zone", configuration.getData().getCityLookup().getTimezone());
                    timeZone = configuration.getData().getCityLookup().getTimezone();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Teasers are requested by area id alone with empty coordinates; a missing
                    // city lookup throws here and only skips the teasers.
                    getTeasers(configuration.getData().getCityLookup().getId(), "", "");
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
                // The first config success starts the background id lookup, which loads the ads
                // when it finishes; after that the ads are loaded straight away.
                if (advertisingId == null) {
                    getAdvertisingIdInfoTask();
                } else {
                    NativeAds.getAds(context, true);
                }


                if (listener != null) {
                    listener.onInitComplete(3);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Nothing is parsed or stored on failure; the listener gets code 1.
                PopupManager.hideProgress();
                if (listener != null) {
                    listener.onInitComplete(1);
                }
            }
        });
    }

    /**
     * Returns an empty string if the package lookup fails, and that matches no listed version
     * unless the list contains an empty entry.
     */
    private String getVersionName() {
        String res = "";
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            res = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * A null or empty list counts as supported; otherwise the version name must equal an entry
     * ignoring case, e.g. "2.1" passes against ["2.0","2.1"] and fails against ["2.0"].
     */
    private boolean isSupportedApplication(List<String> supportedVersions) {
        if (supportedVersions != null && supportedVersions.size() >= 1) {
            String appVersion = getVersionName();
            for (String ver : supportedVersions) {
                if (appVersion.equalsIgnoreCase(ver)) {
                    return true;
                }
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * An empty default stands for a missing key, so only stored JSON is parsed; the static context
     * must already be set.
     */
    private void recreateAppData() {
        String configString = PrefManager.getInstance(context).getString("config", "");
        String userString = PrefManager.getInstance(context).getString("user_data", "");
        if (!configString.equalsIgnoreCase("")) {
            configuration = new Gson().fromJson(configString, ConfigModel.class);
        }
        if (!userString.equalsIgnoreCase("")) {
            userData = new Gson().fromJson(userString, UserData.class);
        }
    }

    private void getUserDataFromApi() {
        // force_logout defaults to true, so the first run logs out once and clears the flag; the
        // token is then gone and the null-token branch below reports code 2.
        if (PrefManager.getInstance(context).getBoolean("force_logout", true)) {
            PrefManager.getInstance(context).logOut();
            PrefManager.getInstance(context).setBoolean("force_logout", false);
        }
        // A guest has no token and sends none.
        final String accessToken = PrefManager.getInstance(context).getString("accesstoken");
        boolean isWithFb = PrefManager.getInstance(context).getBoolean("logged_fb", false);
        String language = context.getString(R.string.language);
        // Without a token no request is sent and the listener gets code 2 at once.
        if (accessToken != null) {
            if (!isWithFb) {
                UserDataCommand.get(context, accessToken, language, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        userData = new Gson().fromJson(s, UserData.class);
                        PrefManager.getInstance(context).setString("user_data", s);
                        // Stores the same token again and marks the login as not Facebook.
                        PrefManager.getInstance(context).logIn(accessToken, false);
                        if (listener != null) {
                            listener.onInitComplete(0);
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        if (listener != null) {
                            listener.onInitComplete(2);
                        }
                    }
                });
            } else {
                // The Facebook path ignores the stored token and uses the cached session's token;
                // if opening the session throws, an empty token is sent.
                Session session = null;
                String accessTocken = "";
                try {
                    session = Session.openActiveSessionFromCache(context);
                    accessTocken = session.getAccessToken();
                } catch (Exception e) {

                }
                FbUserDataCommand.get(context, language, accessTocken, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        userData = new Gson().fromJson(s, UserData.class);
                        try {
                            // Reading the nested fields throws NullPointerException when the
                            // response lacks them; the catch then reports code 2 before anything
                            // is stored.
                            userData.data.mydata.picture_large = userData.getMyData().picture_large;
                            PrefManager.getInstance(context).setString("user_data", s);
                            // Logs in with the access token returned in the response, not the
                            // Facebook session token.
                            PrefManager.getInstance(context).logIn(userData.getAccessToken(), true);
                            if (listener != null) {
                                listener.onInitComplete(0);
                            }
                        } catch (NullPointerException npe) {
                            if (listener != null) {
                                listener.onInitComplete(2);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        if (listener != null) {
                            listener.onInitComplete(2);
                        }
                    }
                });
            }
        } else {
            if (listener != null) {
                listener.onInitComplete(2);
            }
        }
    }

    /**
     * The raw response is cached under "teasers"; a failure is ignored and leaves the earlier
     * cached value.
     */
    private void getTeasers(String area, final String lat, final String lng) {
        // area represents area id
        TeaserCommand.get(context, area, lat, lng, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                PrefManager.getInstance(context).setString("teasers", s);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }

    /**
     * The advertising id lookup runs in doInBackground because AdvertisingIdClient blocks;
     * onPostExecute runs on the main thread, stores the id and loads the ads.
     */
    private class NativeAdsObtainerTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed lookup yields an empty string, so advertisingId is no longer null and later
            // config successes skip the lookup.
            return (adInfo == null) ? "" : adInfo.getId();
        }

        @Override
        protected void onPostExecute(String id) {
            super.onPostExecute(id);
            advertisingId = id;
            NativeAds.getAds(context, true);
        }
    }

    private void getAdvertisingIdInfoTask() {
        NativeAdsObtainerTask nadat = new NativeAdsObtainerTask();
        nadat.execute();
    }


    /**
     * Replaces each {LANG} in the resource template with the app's language string; the four
     * getters below do the same with their own templates.
     */
    public String getAbout() {
        String lang = context.getString(R.string.language);
        String url = context.getString(R.string.about_string);
        url = url.replace("{LANG}", lang);
        return url;
    }

    public String getThanks() {
        String lang = context.getString(R.string.language);
        String url = context.getString(R.string.licenses_string);
        url = url.replace("{LANG}", lang);
        return url;
    }

    public String getHelp() {
        String lang = context.getString(R.string.language);
        String url = context.getString(R.string.support_string);
        url = url.replace("{LANG}", lang);
        return url;
    }

    public String getTerms() {
        String lang = context.getString(R.string.language);
        String url = context.getString(R.string.terms_string);
        url = url.replace("{LANG}", lang);
        return url;
    }

    public String getPrivacy() {
        String lang = context.getString(R.string.language);
        String url = context.getString(R.string.privacy_string);
        url = url.replace("{LANG}", lang);
        return url;
    }

    /**
     * Ads and user interests are not restored from preferences; they hold whatever their setters
     * last assigned.
     */
    public AdsModel getAds() {
        return ads;
    }

    public void setAds(AdsModel ads) {
        this.ads = ads;
    }

    public InterestModel_v4 getUserInterests() {
        return userInterests;
    }

    public void setUserInterests(InterestModel_v4 userInterests) {
        this.userInterests = userInterests;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }
}
