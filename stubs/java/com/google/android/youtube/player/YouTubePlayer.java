// Stand-in for the YouTube Android Player API (not served by any registry): the player interface
// and its nested callback types, as used by the app's YouTubeActivity.
package com.google.android.youtube.player;

/**
 * Declares only three player methods, while the real interface also has play, cueVideo,
 * seekToMillis and release.
 */
public interface YouTubePlayer {

    /** Starts loading the given video; progress is reported to the PlayerStateChangeListener. */
    void loadVideo(String videoId);

    void pause();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    /** Something that can hand out a player (the YouTubePlayerView). */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    enum ErrorReason {
        EMBEDDING_DISABLED,
        BLOCKED_FOR_APP,
        NOT_PLAYABLE,
        NETWORK_ERROR,
        UNAUTHORIZED_OVERLAY,
        PLAYER_VIEW_TOO_SMALL,
        PLAYER_VIEW_NOT_VISIBLE,
        EMPTY_PLAYLIST,
        AUTOPLAY_DISABLED,
        USER_DECLINED_RESTRICTED_CONTENT,
        USER_DECLINED_HIGH_BANDWIDTH,
        UNEXPECTED_SERVICE_DISCONNECTION,
        INTERNAL_ERROR,
        UNKNOWN
    }
}
