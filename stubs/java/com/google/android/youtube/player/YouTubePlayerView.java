// Stand-in for the YouTube Android Player API (not served by any registry): the view that hosts
// the player. initialize() answers on the main looper with onInitializationSuccess and a simple
// player that reports loading / loaded / started for each loadVideo() call.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Player player = new Player();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    /** The player handed out by this view; all callbacks run on the main looper. */
    private class Player implements YouTubePlayer {

        private PlayerStateChangeListener stateListener;
        private String currentVideoId;
        private boolean playing;
        // Bumped on every loadVideo so callbacks of a superseded load are dropped.
        private int loadGeneration;

        @Override
        public void loadVideo(final String videoId) {
            final int generation = ++loadGeneration;
            playing = false;
            if (videoId == null || videoId.trim().length() == 0) {
                currentVideoId = null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == loadGeneration && stateListener != null) {
                            stateListener.onError(ErrorReason.NOT_PLAYABLE);
                        }
                    }
                });
                return;
            }
            currentVideoId = videoId.trim();
            if (stateListener != null) {
                stateListener.onLoading();
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (generation != loadGeneration) {
                        return;
                    }
                    if (stateListener != null) {
                        stateListener.onLoaded(currentVideoId);
                    }
                    // The listener may have loaded another video from onLoaded.
                    if (generation != loadGeneration) {
                        return;
                    }
                    playing = true;
                    if (stateListener != null) {
                        stateListener.onVideoStarted();
                    }
                }
            });
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }
    }
}
