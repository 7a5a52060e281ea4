package com.melravik.client;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.utils.LocManager;

import java.util.List;

/**
 * Launcher screen, also restarted by VydaActivity after a process restore. It starts
 * DataContext.init, which loads config, teasers, ads and user data, and routes with
 * startTutorialIfNeeded once the config has loaded (code 3). A failed config (code 1) offers a
 * retry; an app version that the config no longer lists stops here with a message.
 *
 * A plain Activity, not a VydaActivity, so that it neither restarts itself on restore nor becomes
 * the first LocManager, whose callbacks the shared location client would keep.
 */
public class SplashScreen extends Activity implements DataContext.InitListener, DataContext.KillSwitchLister {

    private ProgressBar progress;
    private TextView messageText;
    private Button retryButton;

    private boolean versionNotSupported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progress = (ProgressBar) findViewById(R.id.splash_progress);
        messageText = (TextView) findViewById(R.id.splash_message);
        retryButton = (Button) findViewById(R.id.splash_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInit();
            }
        });

        // DataContext keeps the context of its first caller for good, so it gets the application.
        DataContext dataContext = DataContext.getInstance(getApplicationContext());
        dataContext.setListener(this);
        dataContext.setKillSwitch(this);
        startInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataContext dataContext = DataContext.getInstance(getApplicationContext());
        // The next screen may already have put its own listener in.
        if (dataContext.getListener() == this) {
            dataContext.setListener(null);
        }
        dataContext.setKillSwitch(null);
    }

    /**
     * A city picked by hand (setlocation_selected) is asked for again with its name kept, as
     * GPSAllowedActivity_v4 does. Otherwise the last known fix is sent, or no position at all
     * before the first one.
     */
    private void startInit() {
        progress.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);

        PrefManager prefs = PrefManager.getInstance(this);
        String lat = null;
        String lng = null;
        boolean keepName = prefs.getBoolean("setlocation_selected", false);
        if (keepName) {
            lat = prefs.getString("area_lat");
            lng = prefs.getString("area_lng");
        } else {
            Location location = LocManager.getLastKnowLocation();
            if (location != null) {
                lat = Double.toString(location.getLatitude());
                lng = Double.toString(location.getLongitude());
            }
        }
        DataContext.getInstance(getApplicationContext()).init(lat, lng, false, keepName);
    }

    private void showMessage(String message, boolean canRetry) {
        progress.setVisibility(View.GONE);
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(canRetry ? View.VISIBLE : View.GONE);
    }

    /**
     * Codes 3 or 1 and 0/2 come in either order. Only the config (3) moves on; a failed config (1)
     * offers a retry. User data (0/2) needs nothing here: a guest or a failed load goes on too.
     */
    @Override
    public void onInitComplete(int initType) {
        if (isFinishing() || versionNotSupported) {
            return;
        }
        if (initType == 3) {
            DataContext.startTutorialIfNeeded(this);
            finish();
        } else if (initType == 1) {
            showMessage(getString(R.string.message_server_or_network_error), true);
        }
    }

    /**
     * DataContext stops before storing the config, so code 3 never comes.
     */
    @Override
    public void onKillSwitch(List<String> currentVersions) {
        if (isFinishing()) {
            return;
        }
        versionNotSupported = true;
        showMessage(getString(R.string.splash_version_not_supported), false);
    }
}
