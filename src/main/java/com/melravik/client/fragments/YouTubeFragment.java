package com.melravik.client.fragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.melravik.client.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * Player fragment that plays the single video named in its arguments and switches the host window
 * to fullscreen while attached.
 */
public class YouTubeFragment extends YouTubePlayerSupportFragment{

    private static YouTubeFragment frg;
    private YouTubePlayer activePlayer;
    private String videoUrl;

    /**
     * The id goes into the arguments under "videoUrl", which onViewCreated reads back. The
     * instance is also kept in the static frg.
     */
    public static YouTubeFragment newInstance(String videoUrl) {
        frg = new YouTubeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("videoUrl", videoUrl);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty value skips player setup, but the window is still switched to fullscreen below.
        videoUrl = getArguments().getString("videoUrl", "");
        if(!videoUrl.equalsIgnoreCase("")) {
            init();
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onDetach() {
        // Reverses the flag changes made in onViewCreated and then locks the host activity to
        // portrait.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onDetach();
    }

    private void init() {
        // Initialization is asynchronous. The video is loaded only in the success callback.
        initialize(getActivity().getResources().getString(R.string.google_api_key), new YouTubePlayer.OnInitializedListener() {
            /**
             * Called when initialization of a {@link YouTubePlayer.Provider} fails
             *
             * @param provider          the Provider object
             * @param initializationResult result object containing information about the failure
             */
            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult initializationResult) {
            }

            /**
             * Called when initialization is successful and the {@link YouTubePlayer} is ready to be
             * used
             *
             * @param provider          the Provider object
             * @param youTubePlayer     the newly initialized YouTubePlayer
             * @param wasRestored true if the Player is restored from a previously saved state,
             */
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                activePlayer = youTubePlayer;
                youTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
                // A player restored from saved state is not reloaded, so it is not sent back to
                // position 0.
                if (!wasRestored) {
                    if (activePlayer != null) {
                        activePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                        activePlayer.loadVideo(videoUrl, 0);
                    }
                }
            }
        });
    }
}
