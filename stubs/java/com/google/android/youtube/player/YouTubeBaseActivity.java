// Stand-in for the YouTube Android Player API (not served by any registry): the base Activity
// that hosts a YouTubePlayerView. The stand-in player needs no extra lifecycle work, so it is a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Empty here, while the real YouTubeBaseActivity forwards Activity lifecycle calls to its player
 * views.
 */
public class YouTubeBaseActivity extends Activity {
}
