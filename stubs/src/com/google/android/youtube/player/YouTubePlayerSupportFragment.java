// Stand-in for the YouTube Android Player API class
// com.google.android.youtube.player.YouTubePlayerSupportFragment. Nothing is played: initialize()
// succeeds at once with a player that keeps the id given to loadVideo and shows it in the fragment's
// plain TextView. Test hook: getLoadedVideoId().
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private TextView view;
    private String videoId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new TextView(inflater.getContext());
        show();
        return view;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void setFullscreenControlFlags(int flags) {
            }

            @Override
            public void setPlayerStyle(PlayerStyle style) {
            }

            @Override
            public void loadVideo(String id, int timeMillis) {
                videoId = id;
                show();
            }
        }, false);
    }

    /** Test hook: the id last given to loadVideo, or null. */
    public String getLoadedVideoId() {
        return videoId;
    }

    private void show() {
        if (view != null) {
            view.setText(videoId == null ? "YouTube" : "YouTube video " + videoId);
        }
    }
}
