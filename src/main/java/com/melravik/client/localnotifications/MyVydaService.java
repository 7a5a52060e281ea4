package com.melravik.client.localnotifications;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.melravik.client.backend.command.ActivityStreamCommand;
import com.melravik.client.backend.model.NewsFeedModel;
import com.melravik.client.data.PrefManager;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Started service that runs a countdown of period milliseconds. Each time it finishes, it calls
 * countNewData and restarts, until the service is destroyed.
 */
public class MyVydaService extends Service {

    CountDownTimer timer;

    private static final String TAG = "MyService";
    /**
     * onDestroy clears this and cancels the running countdown, so no further cycle runs.
     */
    private boolean sendNotification = true;
    //continuation markers for pagination
    private String friendsBefore = "", meBefore = "";
    //chcem to kazdu hodinu
    private int period = 3600000; //3600000=1h
    private int newsFriendsCount = 0;
    private int newsWallCount = 0;

    private String newestFriend = "";
    private String newestWall = "";


    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "serviceCreated");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStart");
        // Each start replaces the running countdown, so only one cycle runs.
        if (timer != null) {
            timer.cancel();
        }
        // One countdown lasts period (3600000 ms = 1 h). The tick interval has no effect because
        // onTick is empty.
        timer = new CountDownTimer(period, period/2) {

            public void onTick(long millisUntilFinished) {}

            public void onFinish() {
                if (sendNotification) {
                    Log.d(TAG, "owynikk ="+ PrefManager.getInstance(MyVydaService.this).getInt("newNewsFeedCount", 0));
                    countNewData();

                    // Restarting the same timer gives the next hourly cycle.
                    timer.start();
                }
            }
        }.start();

        // START_STICKY asks the system to recreate the service after it is killed. That calls
        // onStartCommand again and starts a new timer.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopSendNotification();
        if (timer != null) {
            timer.cancel();
        }
        Log.d(TAG, "onDestroy");
    }

    private void stopSendNotification() {
        sendNotification = false;
    }


    /**
     * Resets cursors and counters and reloads the last seen ids. If no access token is stored, it
     * also clears the stored feed state.
     */
    private void countNewData() {
        friendsBefore = "";
        meBefore = "";
        newsFriendsCount = 0;
        newsWallCount = 0;

        newestFriend = PrefManager.getInstance(this).getString("newestFriend", "");
        newestWall = PrefManager.getInstance(this).getString("newestWall", "");

        final String newestToken = PrefManager.getInstance(this).getString("accesstoken", "");

        // Both null and empty mean no session.
        if (newestToken == null || newestToken.isEmpty()) {
            //no session: clear the stored news feed data
            PrefManager.getInstance(this).setString("newestToken", "");

            PrefManager.getInstance(this).setString("newestFriend", "");
            PrefManager.getInstance(this).setString("newestWall", "");
            PrefManager.getInstance(this).setInt("newNewsFeedCount", 0);
        } else {
            getFriendsDataFromAPI(true);
        }

    }

    /**
     *
     * @param isFirstTime if is first time, then get the first Item from result (it is latest item), and save it to PREF
     */
    private void getFriendsDataFromAPI(final boolean isFirstTime) {
        // Requests the friends feed 50 items at a time from the friendsBefore cursor. It counts
        // items newer than newestFriend and adds that count to "newNewsFeedCount".
        ActivityStreamCommand.getNewsfeed(this, friendsBefore, String.valueOf(50), new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                NewsFeedModel model;
                try {
                    model = new Gson().fromJson(s, NewsFeedModel.class);

                    // With no stored newestFriend there is nothing to count against, so the else
                    // branch only records the current newest id.
                    if (!newestFriend.equalsIgnoreCase("")) {
                        if (isFirstTime && !model.getItems().isEmpty()) {
                            // Item 0 of the first page is the newest. Saving it makes the next
                            // cycle stop there.
                            PrefManager.getInstance(MyVydaService.this).setString("newestFriend", model.getItems().get(0).getId());
                        }

                        boolean loadMore=true;
                        for (int n = 0; n < model.getItems().size(); n++) {

                            // Counting stops at the stored id, and the matching item is not
                            // counted. Example: a match at index 3 adds 3.
                            if (model.getItems().get(n).getId().equalsIgnoreCase(newestFriend)) { //we got to the old item
                                loadMore=false;

                                int countTMP = PrefManager.getInstance(MyVydaService.this).getInt("newNewsFeedCount", 0) + newsFriendsCount;
                                PrefManager.getInstance(MyVydaService.this).setInt("newNewsFeedCount", countTMP);
                                break;

                            }

                            newsFriendsCount++;
                        }

                        // The cursor is the part of the prev link after "before=". %3D is turned
                        // back into "=", so "abc%3D" becomes "abc=". It moves before the next page
                        // is asked for.
                        friendsBefore = model.getLinks().getPrev().split("before=")[1];
                        friendsBefore = friendsBefore
                                .replace("%3D", "=")
                                .replace("%2B", "+")
                                .replace("%2F", "/");

                        if(loadMore && !model.getItems().isEmpty()){
                            // No match on this page, so the next page is requested. isFirstTime is
                            // false there, so only the first page saves the newest id.
                            // newsFriendsCount keeps growing across pages.
                            getFriendsDataFromAPI(false);
                        }


                    } else {
                        //ked sa prvykrat robi cyklicke notifikovanie, tak nastavim posledny id z ESD ako newestFriend
                        //aby som sa ho v buducnosti nemusel snazit najst v iteracii a aby sa nemali duplicitne notifikacie
                        try {
                            if (!model.getItems().isEmpty()) {
                                PrefManager.getInstance(MyVydaService.this).setString("newestFriend", model.getItems().get(0).getId());
                            }
                        } catch (NullPointerException ignored) {}
                    }
                } catch (NullPointerException e) { //ked sa vrati prazdny zoznam
                    // Null items or links store the count gathered so far. This replaces the
                    // stored value instead of adding to it.
                    PrefManager.getInstance(MyVydaService.this).setInt("newNewsFeedCount", newsFriendsCount);
                }
            }

            @Override
            public void onFailure(int errCode, Header[] headers, String errString, Throwable throwable) { }
        });
    }

}
