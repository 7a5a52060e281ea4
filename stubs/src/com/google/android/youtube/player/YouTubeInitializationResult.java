// Stand-in for the YouTube Android Player API enum
// com.google.android.youtube.player.YouTubeInitializationResult: why a player failed to initialize.
// The stand-in player always initializes.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    INTERNAL_ERROR
}
