/*
 * Shows a splash screen, then passes control to the shared Cordova web view in HomeActivity, based
 * on how the app was launched. onCreate loads the splash drawable and applies the orientation
 * setting. It then shows either a progress bar for the "Platinum" plan or a branding icon decoded
 * from a Base64 string resource, and starts a repeating Timer. Once the timer task sees
 * timer_count at 2 or more, it switches to the UI thread, runs either a pending alarm-audio page
 * or a push-notification route as JavaScript, and finishes the activity. jsString escapes every
 * value spliced into those JavaScript calls.
 */
package com.brivenia.appypie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brivenia.appypie.customView.NotificationForeground;
import com.brivenia.appypie.geofences.GeofencesActivity;
import com.brivenia.appypie.utils.StaticData;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity
{
	private ProgressBar progressBar;
	/**
	 * Runs the splash task on its own background thread; it is cancelled both inside the task and
	 * in onDestroy.
	 */
	private Timer timer = new Timer();
	/**
	 * Repeat period in milliseconds passed to timer.schedule.
	 */
	final int TOTAL_SPLASH_TIME = 2000;
	/**
	 * Initial delay in milliseconds before the first timer tick.
	 */
	final int SPLASH_DELAY_TIME = 1; 
													
	/**
	 * Static, so every SplashActivity instance shares it; the timer task resets it to 1 when it
	 * fires.
	 */
	static int timer_count = 1;
	private ImageView splashImageView;

	private String NotifAudio,pageId;
	// Shared Preferences Constants
	public static final String MyPREFERENCES = "MyPrefs";
	SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
		// Any exception during setup is logged and the rest of the block is skipped, but
		// handlePushNotification below still runs.
		try{
			sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
			Intent intent = getIntent();
			String appPlan = intent.getStringExtra("plan");
			notif = intent.getStringExtra("notif");
			splashImageView = findViewById(R.id.splashImageView);
			splashImageView.setBackgroundResource(R.drawable.splash);

			progressBar = findViewById(R.id.progressBar);
			SetOrientation();
			// Throws if the "plan" extra is absent, which lands in the catch below.
			if(appPlan.equalsIgnoreCase("Platinum")){
				progressBar.setVisibility(View.VISIBLE);
			}
			else{
				Resources resource = getResources();
				String iconThumbStr = resource.getString(R.string.base64);

				// The decoded bytes become a bitmap that is scaled to 720x720 with filtering
				// before it is shown.
				byte[] decodedString = Base64.decode(iconThumbStr.getBytes(), Base64.DEFAULT);
				Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

				ImageView brandIconImageView = findViewById(R.id.brandIconImageView);
				brandIconImageView.setImageBitmap(Bitmap.createScaledBitmap(decodedByte, 720, 720, true));
				brandIconImageView.setVisibility(View.VISIBLE);
			}
			
		}catch (Exception e){
			Log.e("SplashSActivity", "Setup failed", e);
		}
		handlePushNotification();

    }

    /**
     * Polls on a timer until timer_count reaches 2, then opens the pending
     * alarm or notification page and closes the splash screen.
     */
    private  void handlePushNotification()
    {
		// Fires 1 ms after scheduling and then every 2000 ms, on the Timer thread rather than the
		// UI thread.
		timer.schedule(new TimerTask()
					   {
						   @Override
						   public void run() {
							   if (timer_count >= 2) {
								   timer_count = 1;
								   // Cancelling stops further ticks, and resetting the counter
								   // leaves it ready for the next splash.
								   timer.cancel();
								   // Views, preferences reads and the web view are only touched
								   // from here, on the UI thread.
								   runOnUiThread(new Runnable() {
									   @Override
									   public void run() {
										   progressBar.setVisibility(View.INVISIBLE);
										   NotifAudio = sharedpreferences.getString("NotifAudio",
												   "");
										   System.out.println("===== NotifAudio value in splash : "
												   + NotifAudio);
										   if (NotifAudio.equalsIgnoreCase("true")) {
											   String pageIdentify = getIntent().getStringExtra(
													   "pageIndetify");
											   String pageIdExtra = getIntent().getStringExtra(
													   "pageIId");
											   System.out.println("===== gg in splash : "
													   + pageIdentify);
											   System.out.println("===== ff in splash : "
													   + pageIdExtra);
											   pageidentify = HomeActivity.pageIdentify;
											   pageId = HomeActivity.pageIdentifyId;
											   System.out.println("===== pageidentify in splash : "
													   + pageidentify);
											   System.out.println("===== pageId in splash : "
													   + pageId);
											   // The values used below come from preferences and
											   // replace those just read from HomeActivity's static
											   // fields.
											   pageidentify = sharedpreferences.getString(
													   "pageIdentify", "");
											   pageId = sharedpreferences.getString(
													   "pageIdentifyId", "");
											   System.out
													   .println("====== pageIndetify in splash : "
															   + pageidentify);
											   System.out.println("====== pageIId in splash : 1"
													   + pageId);

											   String radiostreamAudioIndex = sharedpreferences
													   .getString("radiostreamAudioIndex", "");
											   System.out
													   .println("===== radiostreamAudioIndex in splash : "
															   + radiostreamAudioIndex);

											   HomeActivity.cordovaWebView
													   .loadUrl("javascript:openalarmNotificatonPage('"
															   + jsString(pageidentify)
															   + "', '"
															   + jsString(radiostreamAudioIndex)
															   + "');");

											   if (NotifAudio.equalsIgnoreCase("true")) {
												   SharedPreferences.Editor editor = sharedpreferences
														   .edit();
												   // commit writes synchronously, so the flag is
												   // already "false" if the app is launched again and
												   // the alarm page is not replayed.
												   editor.putString("NotifAudio", "false");
												   editor.commit();
											   }
										   } else {
											   // Putting the constant first makes a null notif
											   // extra simply fail the test.
											   if ("true".equalsIgnoreCase(notif)) {
												   Log.i("HomeActivity",
														   "Loading Notification Page ");
												   try {
													   extraValues = getIntent()
															   .getStringExtra("extraValues");
													   // A missing extra becomes the text "null", so the
													   // string checks below cannot throw.
													   if (extraValues == null) {
														   extraValues = "null";
													   }
												   } catch (Exception e) {
													   extraValues = "null";
												   }

												   // This code already runs on the UI thread, so
												   // runOnUiThread executes the Runnable at once,
												   // before finish() below.
												   runOnUiThread(new Runnable() {
													   @Override
													   public void run() {
														   Log.i("HomeActivity", "has extra :: "
																   + extraValues);

														   // The order of these tests matters: a geofence
														   // message that also contains "http" takes the
														   // geofence branch, not the web-view branch.
														   if (extraValues
																   .equalsIgnoreCase("congratulate")) {
															   HomeActivity.cordovaWebView
																	   .loadUrl("javascript:Appyscript.datingnotification(0);");
														   } else if (extraValues
																   .contains("GeofenceMsg")) {

															   if (extraValues.contains("@@==@@")) {
																   // For example, "GeofenceMsg@@==@@x" splits into
																   // ["GeofenceMsg", "x"], and the full string is still
																   // passed on as "Extras".
																   String[] ar = extraValues.split("@@==@@");
																   String identify = ar[0];
																   if (identify.equals("GeofenceMsg")) {
																	   Intent intent = new Intent(SplashActivity.this, GeofencesActivity.class);
																	   intent.putExtra("Extras", extraValues);
																	   startActivity(intent);
																   }
															   }
														   } else if (extraValues.contains("http")) {
															   HomeActivity.cordovaWebView
																	   .loadUrl("javascript:AppyPieNative.openWebView('"
																			   + jsString(extraValues)
																			   + "','Notification','','false');");
														   } else if (!(extraValues
																   .equalsIgnoreCase("noPageid"))) {
															   HomeActivity.cordovaWebView
																	   .loadUrl("javascript:internallink('"
																			   + jsString(extraValues)
																			   + "');");
														   } else {
															   HomeActivity.cordovaWebView
																	   .loadUrl("javascript:Appyscript.notificationPage()");
															   Intent prIntent = new Intent(
																	   SplashActivity.this,
																	   NotificationForeground.class);
															   // Starts the notification screen in a new task with
															   // an empty Ext_URL and this intent's "message"
															   // extra.
															   prIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
															   prIntent.putExtra("Ext_URL",
																	   "");
															   prIntent.putExtra(
																	   "Message",
																	   SplashActivity.this
																			   .getIntent()
																			   .getStringExtra(
																					   "message"));
															   startActivity(prIntent);
														   }
													   }
												   });
											   }
										   }
										   // Runs on both branches, so the splash always closes
										   // once the task fires, using a fade-out exit animation.
										   finish();
										   overridePendingTransition(0, R.anim.fade_out);
									   }
								   });
							   }
						   }
					   }, SPLASH_DELAY_TIME, TOTAL_SPLASH_TIME);
	}
	
	@Override
	public void onConfigurationChanged(Configuration configuration){



		super.onConfigurationChanged(configuration);
		
		try{
			// Clearing the background first forces the splash drawable to be set again for the new
			// configuration.
			splashImageView.setBackgroundResource(0);
			splashImageView.setBackgroundResource(R.drawable.splash);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private String notif ;
	private String extraValues = "";
	private String pageidentify;

	/**
	 * Encodes a value for use inside a single-quoted JavaScript string literal.
	 */
	private static String jsString(String value) {
		// A null value produces the bare text null, which inside the surrounding quotes reads as
		// the string 'null'.
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
			}
		}
		return sb.toString();
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Stops the timer so the task cannot run after the activity is destroyed.
		timer.cancel();
	}

	private void SetOrientation(){
		try{
			JSONObject jsonObject = StaticData.jsonObject.getJSONObject("appData");
			// optString returns an empty string when the key is missing, so only an explicit "Off"
			// locks the screen to portrait.
			String ScreenOrientation = jsonObject.optString("setOrientations");
			Log.i("SplashSActivity", "Orientation "+ScreenOrientation);
			if(ScreenOrientation.equalsIgnoreCase("Off")){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}catch(JSONException e){
			// A missing "appData" object is only printed, leaving the orientation unchanged.
			e.printStackTrace();
		}
		
	}
}
