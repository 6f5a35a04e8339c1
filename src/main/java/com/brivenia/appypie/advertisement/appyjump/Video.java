/*
 * Plays a full-screen video ad whose address and click-through link arrive as the "videoURL" and
 * "clickURL" intent extras. A progress bar shows until playback is prepared, when the close button
 * appears, and the activity finishes on completion or when close is tapped.
 */
package com.brivenia.appypie.advertisement.appyjump;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.brivenia.appypie.R;

public class Video extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.appyjumpvideoads);
		Intent intent = getIntent();
		
		String videoURL = intent.getStringExtra("videoURL");
		final String clickURL = intent.getStringExtra("clickURL");
		final VideoView videoView = findViewById(R.id.videoView);
		final ImageView img_close = findViewById(R.id.closeAds);
		final ProgressBar progressBar = findViewById(R.id.progressBar1);
		FrameLayout adLayout = findViewById(R.id.adLayout);
		// Close stays hidden until onPrepared, so the ad cannot be dismissed while the video is
		// still loading.
		img_close.setVisibility(View.INVISIBLE);
		
		videoView.setVideoURI(Uri.parse(videoURL));
		videoView.setOnPreparedListener( new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer player) {
				videoView.start();
				img_close.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		});
		
		videoView.setOnCompletionListener( new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer player) {
				Video.this.finish();
			}
		});
		
		// A tap anywhere in adLayout opens clickURL in whatever app handles ACTION_VIEW, leaving
		// this activity running underneath.
		adLayout.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( clickURL));
				startActivity(intent);
			}
		});
		
		img_close.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Video.this.finish();
			}
		});
	}
}
