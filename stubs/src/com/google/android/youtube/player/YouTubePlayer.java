// Stand-in for the YouTube Android Player API interface com.google.android.youtube.player.YouTubePlayer:
// the player a Provider hands to its OnInitializedListener.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;

    enum PlayerStyle {
        DEFAULT,
        MINIMAL,
        CHROMELESS
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    void setFullscreenControlFlags(int flags);

    void setPlayerStyle(PlayerStyle style);

    void loadVideo(String videoId, int timeMillis);
}
