/*
 * Plays one internet radio stream through the bound AudioSignal service and mirrors the service's
 * state on screen. onCreate takes the first URL from the comma-separated songArray extra. A .pls
 * or .m3u playlist is first resolved through a server endpoint; any other URL is bound at once.
 * Both paths then run MusicOn, handleCallReciever and ConfigActionBar. When the service connects,
 * radioConnection refreshes status, metadata and cover art, starts a one-second play timer and may
 * restart playback. RadioUpdateReceiver is registered in onResume and removed in onPause, and it
 * turns service broadcasts into button swaps and screen refreshes. Many fields are static, so they
 * outlive this instance and are overwritten by the next one.
 */
package com.brivenia.appypie.radioStream;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.alarm.RecordList;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.radioStream.data.Information;
import com.brivenia.appypie.utils.DimensionGiftCard;
import com.brivenia.appypie.utils.StaticData;
import com.brivenia.appypie.utils.volleyUtil.DALRemote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RadioInter so that artist and track pairs can be handed in and kept as one
 * "artist###track" string in tempValue.
 */
@SuppressLint("NewApi")
public class RadioPlayerActivity extends AppCompactView implements RadioInter {
    /**
     * Assigned in MusicOn. Every state change makes one of the two visible and the other
     * invisible, so only one control shows at a time.
     */
    public static Button BtnPlay, BtnStop;
    private static TextView artistName;
    private static TextView trackName;
    private static TextView radioStatus;
    private static TextView radioCounter;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. updateStatus,
     * updateMetadata, updateAlbum and resetMetadata use it without a null check, so they must only
     * run while the service is bound.
     */
    public static AudioSignal audioSignal;
    /**
     * Set to 0 when the screen is created and to 1 once the user backs out of it.
     */
    public static int status;
    private static boolean audioOff;
    public static boolean audioOncall;
    /**
     * onAir and offAir hold the localised labels from the intent. offAir is shown as the status
     * text whenever the service reports an empty status, and "Off air" is the fallback when it is
     * blank.
     */
    public static String onAir;
    public static String offAir;
    /**
     * Reset to this class's name on every onCreate.
     */
    public static String checkradioflag = "RadioPlayerActivity";
    /**
     * Raised to 1 after playback or metadata updates and dropped to 0 by both stop paths.
     */
    public static int radioflag;
    /**
     * Both default to "no". Only the value "yes" hides the matching text view in MusicOn.
     */
    String ShowArtist = "no";
    String ShowTrack = "no";
    /**
     * Together with headphoneWasEnabled, this records whether a wired headset was plugged in at
     * the previous updateAlbum call, so that an unplug between two calls can be detected.
     */
    private static boolean checkheadphoneenabled = false;
    private static boolean headphoneWasEnabled = false;
    final Context context = this;
    String imageUrl = "";
    /**
     * The last non-zero music volume. The mute button restores it when unmuting.
     */
    private int old_volume_status = 0;
    private boolean flag_mute = false;
    private AudioManager AudioMgr;
    /**
     * "0" lets stream or searched cover art replace the background. Any other value always shows
     * the configured imageUrl instead.
     */
    String disableAutoalbum = "0";
    private String PageName = "";
    /**
     * Only "0" turns off the automatic restart in onServiceConnected. Any other value, the default
     * "1" included, plays on connect.
     */
    String enableAutoPlayCheck = "1";
    private int flag = 0;
    private TextView radioName;
    /**
     * Holds "artist###track" as last built by RadioInter. The stop paths split it to fill the
     * notification fields.
     */
    private String tempValue = "";
    String audioUrl = "";
    private Handler handler;
    private LinearLayout ll_imgLayout;
    /**
     * iTunesArtist and iTunesTrack are a snapshot taken in updateAlbum. The cover search task
     * reads them, not its own parameters.
     */
    private String iTunesArtist = "";
    private String iTunesTrack = "";
    private LinearLayout linear;
    public static String staticbuffering;
    private SeekBar volControl;
    private ImageView backgroundImage;
    private Button bt_mute;
    private ContentObserver mVolumeObserver;
    /**
     * Set from the intent and forced to "1" when it is missing, empty or "undefined".
     */
    private String isFitScreen;
    /**
     * Both stay 0 if the size lookup in onCreate throws. setImageBackground scales the bitmap from
     * these values, so a failed lookup leaves no usable target size.
     */
    private int deviceHeight;
    private int deviceWidth;
    /**
     * Kept between runs of the playlist task. A failed request returns whatever this already held,
     * which starts as "".
     */
    String responseData = "";
    String baseUrl = "";
    /**
     * The track text last written to the screen. updateMetadata uses it to skip rewriting an
     * unchanged title.
     */
    String oldTrackName = null;
    /**
     * tempArtistName and tempArtistTrack remember the last artist seen, so updateMetadata can tell
     * when the artist has changed.
     */
    String tempArtistName = "";
    String tempArtistTrack = "";
    /**
     * Holds either the stream cover as Base64 PNG text or the configured imageUrl, depending on
     * disableAutoalbum.
     */
    String temp = "";

    private BroadcastReceiver phonestatereceiver;
    private TelephonyManager phoneMngr;

    private String pageIndetify;
    private String pageIId;
    private String checkAudioType;
    private RadioUpdateReceiver radioUpdateReceiver;
    private String songlinkindex;
    private String songAppName;
    /**
     * The artist and track last prepared for the playback notification. The stop, start and
     * connect paths rewrite them before calling StaticData.isNotificationVisible.
     */
    private String artistNameForNoti;
    private String artistTrackForNoti;
    private Button btn_setalarm;

    private String lagalarm;
    private String lagbuffering;
    private String lagsunday;
    private String lagmonday;
    private String lagtuesday;
    private String lagwed;
    private String lagthursday;
    private String lagfriday;
    private String lagsat;
    private String lagvolume;
    private String lagsonglist;
    private String lagsettime;
    private String lagselectall;
    private String lagrepate;
    private String lagonair;
    private String lagoffair;
    /**
     * Copied from the buffering label in MusicOn.
     */
    private String LOADING;
    private String enabledisableAlarmbtn;
    private Button shareBtn;

    private TextView txtvolume;
    /**
     * Non-null only once a bind has been attempted. onDestroy unbinds only then, because unbinding
     * a connection that was never bound throws IllegalArgumentException.
     */
    private Intent bindIntent;
    /**
     * The counter timer. It is cancelled before a new one is made, and again in onDestroy.
     */
    private Timer playTimer;

    /**
     * Compared with the service's current station type when a playing broadcast arrives.
     */
    private final static String  SIGNAL_AAC = "aac";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides the new screen in from the right. onBackPressed plays the reverse animation.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        NoAdvtActivity();
        // Stops any other players in the app before this stream starts.
        StaticData.stopAllMediaPlayer(RadioPlayerActivity.this);
        checkradioflag = "RadioPlayerActivity";
        setLayoutView(R.layout.activity_radio_player);

        btn_setalarm = findViewById(R.id.bt_alarm);
        btn_setalarm.setContentDescription("Alarm");
        shareBtn = findViewById(R.id.bt_share);
        shareBtn.setContentDescription("Share");
        shareBtn.setVisibility(View.VISIBLE);

        isFitScreen = getIntent().getStringExtra("isFitScreen");
        System.out.println("isFitScreen:isFitScreen:" + isFitScreen);
        songAppName = HomeActivity.staticAppName;

        pageIndetify = HomeActivity.pageIdentify;
        pageIId = HomeActivity.pageIdentifyId;

        // A missing value, "" and the literal text "undefined" all count as the default "1".
        if (isFitScreen == null || isFitScreen.equals("") || isFitScreen.equals("undefined")) {
            isFitScreen = "1";
        }

        // The height call receives 60sp plus the status-bar height as its argument. If either call
        // throws, both sizes stay at 0.
        try {
            deviceWidth = DimensionGiftCard.getWidth(this, 0);
            deviceHeight = DimensionGiftCard.getHieght(this, StaticData.getSpfromDensity(this, 60) + StaticData.getStatusBarHeight(this));
        } catch (Exception e) {
        }
        // Any exception in this block, for example a missing songArray extra, skips binding and
        // player setup. The alarm listener below is still attached, because it sits outside the
        // try.
        try {
            lagalarm = getIntent().getStringExtra("lagalarm");
            lagbuffering = getIntent().getStringExtra("lagbuffering");
            lagsunday = getIntent().getStringExtra("lagsunday");
            lagmonday = getIntent().getStringExtra("lagmonday");
            lagtuesday = getIntent().getStringExtra("lagtuesday");
            lagwed = getIntent().getStringExtra("lagwed");
            lagthursday = getIntent().getStringExtra("lagthursday");
            lagfriday = getIntent().getStringExtra("lagfriday");
            lagsat = getIntent().getStringExtra("lagsat");
            lagvolume = getIntent().getStringExtra("lagvolume");
            lagsonglist = getIntent().getStringExtra("lagsonglist");
            lagsettime = getIntent().getStringExtra("lagsettime");
            lagselectall = getIntent().getStringExtra("lagselectall");
            lagrepate = getIntent().getStringExtra("lagrepate");
            lagonair = getIntent().getStringExtra("lagonair");
            lagoffair = getIntent().getStringExtra("lagoffair");
            // The buffering, on-air and off-air labels are also copied into static fields, so they
            // stay readable outside this instance.
            staticbuffering = lagbuffering;
            offAir = lagoffair;
            onAir = lagonair;

            txtvolume = findViewById(R.id.txtvolume);
            txtvolume.setText(lagvolume);

            linear = findViewById(R.id.MainPlayer);
            backgroundImage = findViewById(R.id.imageviewBackground);
            ll_imgLayout = findViewById(R.id.ll_imgLayout);

            status = 0;
            String songArray = getIntent().getStringExtra("songArray");
            audioUrl = songArray.split(",")[0];
            enableAutoPlayCheck = getIntent().getStringExtra("enableAutoPlay");
            disableAutoalbum = getIntent().getStringExtra("autoUpdateAlbumCheck");
            PageName = getIntent().getStringExtra("pageName");
            imageUrl = getIntent().getStringExtra("imageurl");
            Log.e("StreamURL>>>>>>>before", audioUrl);
            songlinkindex = getIntent().getStringExtra("songlinkindex");
            checkAudioType = getIntent().getStringExtra("AUDIOTYPE");
            enabledisableAlarmbtn = getIntent().getStringExtra("enabledisableAlarmbtn");
            System.out.println("====== enabledisableAlarmbtn in radioplayer activiy : " + enabledisableAlarmbtn);

            // These are substring tests, so ".pls" anywhere in the URL, a query string included,
            // sends it to the playlist path. .pls is tested before .m3u.
            if (audioUrl.contains(".pls")) {
                getWebResponse(audioUrl, "pls");
            } else if (audioUrl.contains(".m3u")) {
                getWebResponse(audioUrl, "m3u");
            } else {
                try {
                    // The stream URL and station name are placed in Information's static fields
                    // before the bind, and the same fields are written on the playlist path.
                    Information.StreamURL = audioUrl;
                    Information.RadioName = getIntent().getStringExtra("channelName");
                    bindIntent = new Intent(this, AudioSignal.class);
                    // BIND_AUTO_CREATE creates the service if it is not running.
                    // onServiceConnected arrives later, so audioSignal may still be null or stale
                    // while MusicOn runs just below.
                    bindService(bindIntent, radioConnection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler = new Handler();
                MusicOn();
                handleCallReciever();
                ConfigActionBar();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opens the alarm list for this station. The extra keys are sent exactly as written here,
        // including channalName and the fixed appcustumName value.
        btn_setalarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(RadioPlayerActivity.this, RecordList.class);
                intent.putExtra("songArray", audioUrl);
                intent.putExtra("imageurl", imageUrl);
                intent.putExtra("channalName", Information.RadioName);
                intent.putExtra("appcustumName", "fff");
                intent.putExtra("enableAutoPlay", enableAutoPlayCheck);
                intent.putExtra("autoUpdateAlbumCheck", disableAutoalbum);
                intent.putExtra("songlinkindex", songlinkindex);
                intent.putExtra("pageName", PageName);
                intent.putExtra("appname", songAppName);
                intent.putExtra("AUDIOTYPE", checkAudioType);
                intent.putExtra("pageIndetify", pageIndetify);
                intent.putExtra("pageIId", pageIId);

                startActivity(intent);
            }
        });

        // This runs outside the try, so the enabledisableAlarmbtn extra must be present. Any value
        // except "0" shows the alarm icon in the action bar.
        if (!enabledisableAlarmbtn.equalsIgnoreCase("0")) {
            setIcon2(R.drawable.setalarm);
            setIcon2Description("Alarm");
        }

    }

    private void AutoEnablePlay() {
        /*auto play*/
        if (enableAutoPlayCheck.equalsIgnoreCase("1")) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        System.out.println("===== StartMusic call" + tempValue);
                        audioSignal.play();
                        String[] splitTmpVal = tempValue.split("###");
                        String artist = splitTmpVal[0];
                        String track = splitTmpVal[1];
                        artistNameForNoti = artist;
                        artistTrackForNoti = track;
                        System.out.println("==== artistNameForNoti names StopMusic: " + artistNameForNoti);
                        System.out.println("==== artistTrackForNoti names StopMusic: " + artistTrackForNoti);
                        StaticData.isNotificationVisible(RadioPlayerActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        radioflag = 1;
                    }
                }
            }, 2000);
        }
    }

    /**
     * Registers a receiver for phone state changes. Ringing stops playback and shows Play.
     * Off-hook only stops. Idle calls play and shows Stop, whether or not the stream was playing
     * before the call.
     */
    private void handleCallReciever() {
      try {
          //Register the phone listner
          phonestatereceiver = new BroadcastReceiver() {
              @Override
              public void onReceive(Context context, Intent intent) {
                  Bundle extras = intent.getExtras();
                  // Broadcasts without extras are ignored, because the call state is read from the
                  // extras.
                  if (extras == null)
                      return;
                  String state = extras.getString(TelephonyManager.EXTRA_STATE);
                  if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                      try {
                          if (audioSignal != null) {
                              System.out.println("mp !=null receive ");
                              audioSignal.stop();
                              BtnStop.setVisibility(Button.INVISIBLE);
                              BtnPlay.setVisibility(Button.VISIBLE);
                          }
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                      if (audioSignal != null) {
                          audioSignal.stop();
                      }
                  } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                      try {
                          if (audioSignal != null) {
                              System.out.println("mp !=null receive1111111111111");
                              audioSignal.play();
                              BtnStop.setVisibility(Button.VISIBLE);
                              BtnPlay.setVisibility(Button.INVISIBLE);
                          }
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }
              }
          };
          // Registered at runtime, so it lives only until onDestroy unregisters it.
          registerReceiver(phonestatereceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
      }catch (Exception e){
          Log.e("RadioPlayerActivity","handleCallReciever ERROR : "+e.getMessage());
      }

    }

    /**
     * Joins the two values with "###". For example, ("Band", "Song") gives "Band###Song". String
     * concatenation turns a null value into the text "null".
     */
    @Override
    public String RadioInter(String artist, String track) {
        try {
            tempValue = artist + "###" + track;
            System.out.println("Audio ==== tempValue is in RadioInter " + tempValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempValue;
    }

    /**
     * The action bar title is the page name from the intent, or the app name when that is empty.
     */
    private void ConfigActionBar() {
        getSupportActionBar().setHomeButtonEnabled(true);
        if (!PageName.equalsIgnoreCase("")) {
            setTitle(PageName);
        } else {
            setTitle(getResources().getString(R.string.app_name));
        }
    }

    /**
     * The home icon acts as the back button.
     */
    @Override
    public void setIcon1OnClick() {
        super.setIcon1OnClick();
        onBackPressed();
    }

    /**
     * Turns a playlist URL into a stream URL by asking the app's server. The playlist URL is
     * passed unencoded as the username parameter of pls.php or m3u.php.
     */
    private void getWebResponse(String url, String playlistType) {
        if (playlistType.equals("pls")) {
            baseUrl = HomeActivity.baseUrl + "/mobile_api/pls.php?username=" + url;
        } else {
            baseUrl = HomeActivity.baseUrl + "/mobile_api/m3u.php?username=" + url;
        }

        try {
            // The request runs off the main thread. The result is handled on the main thread in
            // onPostExecute.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        String response = DALRemote.sendGetRequest(baseUrl);
                        if (response != null) {
                            // On a null response or an IOException, responseData keeps its old
                            // value, so the task returns "" on a first failure.
                            responseData = response;
                        }

                    } catch (IOException e) {
                    }
                    return responseData;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // Stops here if the activity was destroyed while the request ran, so nothing
                    // is bound or set up for a dead screen.
                    if (isDestroyed()) {
                        return;
                    }
                    try {
                        System.out.println("===== avoid in post execute : " + s);
                        responseData = responseData.trim();
                        if (responseData.length() > 0) {
                            responseData = responseData + "\n";
                            String[] streamURLResponseParsed = responseData.split("\n");
                            responseData = streamURLResponseParsed[0];
                            if (responseData.contains("http://")) {
                                responseData.contains("https://");
                            }

                            audioUrl = responseData;
                            // A URL that contains this exact host and port gets a trailing slash
                            // appended before it is used.
                            if (audioUrl.contains("http://203.0.113.10:1025")) {
                                audioUrl = audioUrl + "/";
                            }
                            // Same bind and setup as the direct-URL path in onCreate, now using
                            // the resolved stream URL.
                            try {
                                Information.StreamURL = audioUrl;
                                Information.RadioName = getIntent().getStringExtra("channelName");
                                bindIntent = new Intent(RadioPlayerActivity.this, AudioSignal.class);
                                bindService(bindIntent, radioConnection, Context.BIND_AUTO_CREATE);
                            } catch (Exception e) {
                            }
                            handler = new Handler();
                            MusicOn();
                            handleCallReciever();
                            ConfigActionBar();

                        } else {
                            try {
                                Information.StreamURL = audioUrl;
                                Information.RadioName = getIntent().getStringExtra("channelName");
                                bindIntent = new Intent(RadioPlayerActivity.this, AudioSignal.class);
                                bindService(bindIntent, radioConnection, Context.BIND_AUTO_CREATE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            handler = new Handler();
                            MusicOn();
                            handleCallReciever();
                            ConfigActionBar();
                            System.out.println("getting blank response");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

// Creating the connection
    private final ServiceConnection radioConnection = new ServiceConnection() {

        // Runs once the bind completes. It stores the service instance, brings the status,
        // metadata, cover and counter up to date, and then applies the auto-play rules.
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            audioSignal = ((AudioSignal.RadioBinder) binder).getService();
            updateStatus();
            updateMetadata();

            // The cover search runs only when Information.EnableLastFm is exactly "yes". This
            // check repeats throughout the broadcast handling.
            if (Information.EnableLastFm.equals("yes")) {
                updateAlbum();
            } else {
                System.out.println("LastFm is not enable");
            }
            updatePlayTimer();


            if (!enableAutoPlayCheck.equalsIgnoreCase("0")) {

                // After 3 s, a stream that is already playing is stopped and then started again. A
                // stopped stream is just started, so playback always begins from a new play()
                // call.
                try {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {

                                if (audioSignal.isPlaying()) {
                                    System.out.println("===== after 3 sec cgheck audio signal : ");
                                    audioSignal.stop();
                                }
                                audioSignal.play();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // After 9 s, tempValue is refreshed from the notification names, if both are set,
                // and the notification is updated. The finally block falls back to the station
                // name when no artist is known and marks the radio as active.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            if (!TextUtils.isEmpty(artistNameForNoti) && !TextUtils.isEmpty(artistTrackForNoti)) {
                                String names = RadioInter(artistNameForNoti, artistTrackForNoti);
                                System.out.println("==== names : " + names);
                                System.out.println("==== artistNameForNoti names : " + artistNameForNoti);
                                System.out.println("Audio ==== artistTrackForNoti names : " + artistTrackForNoti);
                            }
                            StaticData.isNotificationVisible(RadioPlayerActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (TextUtils.isEmpty(artistNameForNoti)) {
                                artistNameForNoti = Information.RadioName;
                            }

                            radioflag = 1;
                        }
                    }
                }, 9000);
            }
        }


        // Runs when the service goes away unexpectedly, not after unbindService. Stopping and
        // clearing the reference here makes later null checks see the loss.
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            audioSignal.stop();
            audioSignal = null;
            Log.i("RadioPlayerActivity", "Audio onServiceDisconnected()");
        }

    };
// Creating the connection ->End

    public void MusicOn() {
       // Binds the player views, fonts and volume controls, and then starts the AudioSignal
       // service. Text sizes are string resources parsed as integers, so a non-numeric value
       // throws and skips everything after it, the service start included.
       try{
        // Setting the font style
        Typeface digitalFont = Typeface.createFromAsset(getAssets(), "radio_main.ttf");

        // Abstraction of the sizes of the fonts
        int radioNameSize = Integer.parseInt(getResources().getString(R.string.radioname_text_size));
        int statusSize = Integer.parseInt(getResources().getString(R.string.radiostatus_text_size));
        int counterSize = Integer.parseInt(getResources().getString(R.string.radiocounter_text_size));
        int trackNameSize = Integer.parseInt(getResources().getString(R.string.trackname_text_size));
        int artistNameSize = Integer.parseInt(getResources().getString(R.string.artistname_text_size));

        // Setting the buttons
        BtnPlay = findViewById(R.id.BtnPlay);
        BtnPlay.setContentDescription("Play");
        BtnStop = findViewById(R.id.BtnStop);
        BtnStop.setContentDescription("Stop");

        // The screen starts in the stopped state, with Play enabled and Stop disabled, until a
        // broadcast says otherwise.
        BtnPlay.setEnabled(true);
        BtnStop.setEnabled(false);

        // Setting the texts
        radioName = findViewById(R.id.radioName);
        radioName.setTextColor(Color.parseColor("#FFFFFF"));
        radioName.setTypeface(digitalFont);
        radioName.setTextSize(TypedValue.COMPLEX_UNIT_SP, radioNameSize);

        radioCounter = findViewById(R.id.radioCounter);
        radioCounter.setTextColor(Color.parseColor("#FFFFFF"));
        radioCounter.setTypeface(digitalFont);
        radioCounter.setTextSize(TypedValue.COMPLEX_UNIT_SP, counterSize);

        radioStatus = findViewById(R.id.radioStatus);
        // Before any status arrives, the off-air label is shown, or "Off air" when that label is
        // blank.
        if(offAir != null && !offAir.trim().equals("")) {
            radioStatus.setText(offAir);

        }else{
            radioStatus.setText("Off air");
        }
            radioStatus.setTextColor(Color.parseColor("#FFFFFF"));
            radioStatus.setTypeface(digitalFont);
            radioStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, statusSize);

            artistName = findViewById(R.id.artistName);
            artistName.setTextColor(Color.parseColor("#FFFFFF"));
            artistName.setTypeface(digitalFont);
            if (ShowArtist.equals("yes")) {
                artistName.setVisibility(TextView.GONE);
            }
            artistName.setTextSize(TypedValue.COMPLEX_UNIT_SP, artistNameSize);

            trackName = findViewById(R.id.trackName);
            trackName.setTextColor(Color.parseColor("#FFFFFF"));
            trackName.setTypeface(digitalFont);
            trackName.setTextSize(TypedValue.COMPLEX_UNIT_SP, trackNameSize);
            // Selecting the track view lets a marquee-style TextView scroll long titles.
            trackName.setSelected(true);
            if (ShowTrack.equals("yes")) {
                trackName.setVisibility(TextView.GONE);
            }

            LOADING = lagbuffering;

            // Management of the player's volume
            AudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            bt_mute = findViewById(R.id.bt_mute);
            bt_mute.setContentDescription("Mute");
            // Both controls work on STREAM_MUSIC. A volume of 0 at start shows the mute icon and
            // sets the mute flag.
            int maxVolume = AudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = AudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            old_volume_status = currentVolume;
            if (currentVolume == 0) {
                bt_mute.setBackgroundResource(R.drawable.radio_mute);
                flag_mute = true;
            }
            // Muting sets the volume and the bar to 0. The bar's listener keeps old_volume_status
            // because the new value is 0. Unmuting restores old_volume_status. For example, 7 →
            // mute → 0 → unmute → 7. If the screen opened at volume 0, unmuting restores 0.
            bt_mute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!flag_mute) {
                        bt_mute.setBackgroundResource(R.drawable.radio_mute);
                        flag_mute = true;
                        AudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        volControl.setProgress(0);
                    } else {
                        bt_mute.setBackgroundResource(R.drawable.radio_unmute);
                        flag_mute = false;
                        AudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, old_volume_status, 0);
                        volControl.setProgress(old_volume_status);
                    }
                }
            });

            // Bar for changing the volume
            volControl = findViewById(R.id.volumebar);
            volControl.setContentDescription("Volume");
            volControl.setMax(maxVolume);
            volControl.setProgress(currentVolume);
            volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                    // Flags 0 means no system volume panel is shown. Every non-zero position is
                    // remembered for a later unmute.
                    AudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    if (progress == 0) {
                        bt_mute.setBackgroundResource(R.drawable.radio_mute);
                        flag_mute = true;
                    } else {
                        old_volume_status = progress;
                        bt_mute.setBackgroundResource(R.drawable.radio_unmute);
                        flag_mute = false;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });


            // Any change under Settings.System, descendants included, re-reads the music volume
            // into the bar, so outside volume changes show up here.
            Handler seekHandler = new Handler();
            mVolumeObserver = new VolumeChangeObserver(seekHandler);
            getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mVolumeObserver);

            // Services
            if (audioSignal != null && audioSignal.isPlaying() == true) {
                audioSignal.stop();
            }

            // On Android O and later, the service is started as a foreground service. That API
            // requires the service to call startForeground soon after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(RadioPlayerActivity.this, AudioSignal.class));
            } else {
                startService(new Intent(RadioPlayerActivity.this, AudioSignal.class));
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    class VolumeChangeObserver extends ContentObserver {
        public VolumeChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Ignores changes that arrive before MusicOn has set up the bar and the audio manager.
            if (null == volControl || AudioMgr == null) return;
            int currentVolume = AudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Moving the bar also calls onProgressChanged, which writes the same volume back and
            // updates the mute icon.
            volControl.setProgress(currentVolume);
        }
    }

    /**
     * Hardware volume keys are consumed and move the bar one step. SeekBar clamps the value to
     * 0…max, and the bar's listener then applies it. For example, at 15 of 15, Volume Up stays at
     * 15.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        volControl = findViewById(R.id.volumebar);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int currentVolume = volControl.getProgress();
            volControl.setProgress(currentVolume + 1);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int currentVolume = volControl.getProgress();
            volControl.setProgress(currentVolume - 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    // Update the timer
    public void updatePlayTimer() {
        // Updates the counter every second. The timer task runs on a background thread and posts
        // to a Handler made on the calling thread, so the views are touched on the main thread.
        // The first tick comes after 100 ms.
        if (audioSignal != null) {
            // Update the counter with the playing time
            radioCounter.setText(audioSignal.getPlayingTime());

            Handler handler = new Handler();
            // A running timer is cancelled first, so repeated connects leave only one ticking.
            if (playTimer != null) {
                playTimer.cancel();
            }
            playTimer = new Timer();
            playTimer.schedule(new TimerTask() {
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            // An empty playing time shows the service's stopped time instead.
                            // While that status is "network Unavailable", ignoring case, and the
                            // service is connected, play() is called again on every tick.
                            if (audioSignal.getPlayingTime().equalsIgnoreCase("")) {
                                System.out.println("===== audioSignal.getPlayingTime() ggg hhh " + AudioSignal.stopplayingTime);
                                radioCounter.setText(AudioSignal.stopplayingTime);
                                if (audioSignal.isConnected() && audioSignal.getStatus().equalsIgnoreCase("network Unavailable")) {
                                    System.out.println("audioSignal.getStatus()" + audioSignal.isConnected());
                                    audioSignal.play();
                                }
                            } else {
                                radioCounter.setText(audioSignal.getPlayingTime());
                            }

                        }
                    });
                }
            }, 100, 1000);
        }
    }

    // Method for the instruction "Play"
    public void StartMusic(View v) {
        // Play handler. It starts playback, and 9 s later rebuilds the notification names through
        // RadioInter and refreshes the notification.
        try {
            audioSignal.play();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        // Splitting without a limit drops trailing empty parts. An empty track,
                        // "Band###", therefore gives one element, and reading index 1 throws. The
                        // exception is caught, and the notification refresh is skipped.
                        String names = RadioInter(artistNameForNoti, artistTrackForNoti);
                        System.out.println("==== names : " + names);
                        String[] splitTmpVal = names.split("###");
                        String artist = splitTmpVal[0];
                        String track = splitTmpVal[1];
                        artistNameForNoti = artist;
                        artistTrackForNoti = track;
                        System.out.println("==== artistNameForNoti names : " + artistNameForNoti);
                        System.out.println("==== artistTrackForNoti names : " + artistTrackForNoti);
                        StaticData.isNotificationVisible(RadioPlayerActivity.this);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even after a failure. It falls back to the station name when no
                        // artist is known and marks the radio as active.
                        if (artistNameForNoti.equalsIgnoreCase("")) {
                            artistNameForNoti = Information.RadioName;
                        }
                        System.out.println("======= artistNameForNoti for send notification : " + artistNameForNoti);
                        System.out.println("======= artistNameForNoti for send notification : " + artistTrackForNoti);
                        radioflag = 1;
                    }
                }
            }, 9000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Method for the instruction "Stop"
    public void StopMusic(View v) {
        // Stop handler. It stops the service, fills the notification fields from tempValue,
        // refreshes the notification and clears the shown metadata.
        System.out.println("===== StopMusic call" + tempValue);
        try {
            audioSignal.stop();
            // The limit -1 keeps empty parts. "Band###" gives ["Band", ""], and a value without
            // "###" gives a track of "".
            String[] splitTmpVal = tempValue.split("###", -1);
            String artist = splitTmpVal[0];
            String track = splitTmpVal.length > 1 ? splitTmpVal[1] : "";
            artistNameForNoti = artist;
            artistTrackForNoti = track;
            System.out.println("==== artistNameForNoti names StopMusic: " + artistNameForNoti);
            System.out.println("==== artistTrackForNoti names StopMusic: " + artistTrackForNoti);
            StaticData.isNotificationVisible(RadioPlayerActivity.this);

            resetMetadata();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            radioflag = 0;
        }
    }

    // Updating the album cover
    public void updateAlbum() {
        // Reads the current artist and track, checks for a headset unplug, and starts the cover
        // search only when both values are non-empty.
        Log.i("RadioPlayerActivity", "Audio updateAlbum()");
        String artist = audioSignal.getArtist();
        String track = audioSignal.getTrack();

        iTunesArtist = artist;
        iTunesTrack = track;
        System.out.println("===== gg artist : " + artist);
        System.out.println("===== gg track : " + track);
        // If a wired headset was on at the previous call and is off now, playback is stopped once
        // and the memory is cleared. The check only happens when updateAlbum runs.
        checkheadphoneenabled = AudioMgr.isWiredHeadsetOn();
        if (checkheadphoneenabled == true) {
            System.out.println("==== on off hai " + checkheadphoneenabled);
            headphoneWasEnabled = true;
        } else if (headphoneWasEnabled == true) {
            System.out.println("==== on off hai 1 " + checkheadphoneenabled);
            stopMusicPlayer();
            headphoneWasEnabled = false;
        }
        if (artist.length() > 0 && track.length() > 0) {
            new getImagefromiTunesArtWork().execute(new String[]{artist, track});
        }
    }

    //    Image update in background
    public void setImageOnBackground(Bitmap albumCover) {
        System.out.println("setImageOnBackground ====  gg albumCover updates" + albumCover);
        System.out.println(" album updates" + imageUrl);
        // With disableAutoalbum "0", a downloaded cover is shown when a cover exists and the
        // artist or track is known. Otherwise the configured imageUrl is loaded, if it is longer
        // than 5 characters. Any other setting always loads imageUrl through Glide.
        try {
            if (disableAutoalbum.equalsIgnoreCase("0")) {
                System.out.println("manoj k disableAutoalbum.equalsIgnoreCase");
                if (albumCover != null && (!iTunesArtist.equals("") || !iTunesTrack.equals(""))) {
                    if (albumCover != null) {
                        System.out.println("else if (albumCover != null)");
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(albumCover);
                        backgroundImage.setBackgroundDrawable(bitmapDrawable);
                    } else if (imageUrl.length() < 1) {
                        System.out.println("manoj k else if (imageUrl.length() < 1)");
                        Bitmap circleBitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
                        BitmapShader shader = new BitmapShader(albumCover, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setShader(shader);
                        Canvas c = new Canvas(circleBitmap);
                        Path path = new Path();
                        float x = (float) 800 - 1;
                        x = x / 2;
                        path.addCircle(x, x, Math.min(800, 800) / 2, Path.Direction.CCW);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        paint.setStyle(Paint.Style.STROKE);
                        c.clipPath(path);
                        Rect fromRects = new Rect(0, 0, albumCover.getWidth(), albumCover.getHeight());
                        Rect toRects = new Rect(0, 0, 800, 800);
                        c.drawBitmap(albumCover, fromRects, toRects, null);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(albumCover);
                        backgroundImage.setBackgroundDrawable(bitmapDrawable);

                    }
                } else {
                    System.out.println("manoj k albumCover == null || (artist.equals");
                    if (imageUrl.length() > 5) {
                        System.out.println("if (imageUrl.length()>5)");
                        setImageBackground(this, backgroundImage, imageUrl);
                    }
                }

            } else {
                System.out.println("setImageOnBackground k else>>>>" + imageUrl);
                Glide.with(context.getApplicationContext())
                        .load(imageUrl)
                        .into(backgroundImage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows artist and track name
    public void updateMetadata() {
        // Copies the service's artist and track to the screen and the notification fields, saves
        // the cover as text, and raises radioflag when a cover exists or the artist changes.
        String artist = audioSignal.getArtist();
        artistName.setText(artist);
        artistNameForNoti = artist;

        Log.i("RadioPlayerActivity", "Audio updateMetadata()");
        String track = audioSignal.getTrack();
        // The track text is written on the first call, and after that only when it differs from
        // the last value shown.
        if (oldTrackName == null) {
            trackName.setText(track);
        } else {
                if (oldTrackName != null && !oldTrackName.equals(track)) {
                    trackName.setText(track);
                }

        }
        oldTrackName = track;
        artistTrackForNoti = track;

        Bitmap albumCover = audioSignal.getAlbumCover();
        System.out.println("Audio updateMetadata ==== disableAutoalbum : " + disableAutoalbum);
        if (disableAutoalbum.equalsIgnoreCase("0")) {

            // The cover is stored as Base64 PNG text. PNG is lossless, so the quality value 100
            // has no effect.
            if (albumCover != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                albumCover.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                temp = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
                System.out.println("updateMetadata Radio Audio ==== temp names : " + temp);
                radioflag = 1;
            }
        } else {
            System.out.println("==== imageUrl names : " + imageUrl);
            temp = imageUrl;
        }

        // The first artist seen is only recorded. After that, a new artist updates both remembered
        // values and marks the radio as active. A new track by the same artist does not.
        if (TextUtils.isEmpty(tempArtistName)) {
            tempArtistName = artist;
            tempArtistTrack = track;
            System.out.println("===== tempArtistName updateMetadata gg ggggg: " + tempArtistName);
        }

        if (!tempArtistName.equals(artist)) {
            tempArtistName = artist;
            tempArtistTrack = track;
            System.out.println("===== tempArtistName updateMetadata gg : " + tempArtistName);
            System.out.println("===== tempArtistTrack updateMetadata gg : " + tempArtistTrack);
            System.out.println("Audio ===== images updateMetadata gg : " + temp);

            radioflag = 1;

        }
    }

    // Reset artist, track and cover art after player stop, with error or
    // network unavailability
    public void resetMetadata() {
        // The status is read before the service's metadata is reset and is then shown as the
        // status text. The counter returns to "00:00".
        String status = audioSignal.getStatus();
        audioSignal.resetMetadata();
        artistName.setText("");
        trackName.setText("");
        radioCounter.setText("00:00");
        radioStatus.setText(status);
    }

    /*Activity destroy*/
    @Override
    protected void onDestroy() {
        // Releases everything onCreate and MusicOn set up: the drawables, the timer, the volume
        // observer, the service binding and the phone receiver. It also stores first_time as false
        // synchronously with commit().
        super.onDestroy();
        //Set the first time opening of the app to false

        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this).edit();
        ed.putBoolean("first_time", false);
        ed.commit();
        unbindDrawables(findViewById(R.id.MainPlayer));
        if (playTimer != null) {
            playTimer.cancel();
        }
        if (mVolumeObserver != null) {
            getContentResolver().unregisterContentObserver(mVolumeObserver);
        }
        if (bindIntent != null) {
            unbindService(radioConnection);
        }
        if (phonestatereceiver != null) {
            unregisterReceiver(phonestatereceiver);
        }
        Log.i("RadioPlayerActivity", "Audio onDestroy()");
    }

    /**
     * Walks the view tree depth first and clears each background's callback. Children are removed
     * only after the loop, so that the loop still sees every child.
     */
    private void unbindDrawables(View view) {
        try {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }

                ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the broadcast receiver. All filters registered for it go with it in one call.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if(radioUpdateReceiver != null) {
                unregisterReceiver(radioUpdateReceiver);
            }
        }catch (Exception  e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("RadioPlayerActivity", "Audio onStop()");
    }

    @Override
    protected void onResume() {
        // The receiver is created once and kept. Each service action is registered as a separate
        // filter on the same receiver, and onPause removes them all together.
        super.onResume();
        if(radioUpdateReceiver == null) {
            radioUpdateReceiver = new RadioUpdateReceiver();
        }
        registerReceiver(radioUpdateReceiver, new IntentFilter(AudioSignal.MODE_CREATED));
        registerReceiver(radioUpdateReceiver, new IntentFilter(AudioSignal.MODE_DESTROYED));
        registerReceiver(radioUpdateReceiver, new IntentFilter(AudioSignal.MODE_ERROR));
        registerReceiver(radioUpdateReceiver, new IntentFilter(AudioSignal.MODE_STARTED));
        registerReceiver(radioUpdateReceiver, new IntentFilter(AudioSignal.MODE_BUFFERING_END));
        registerReceiver(radioUpdateReceiver, new IntentFilter(AudioSignal.MODE_STOPPED));
        registerReceiver(radioUpdateReceiver, new IntentFilter(AudioSignal.MODE_PLAYING));
        registerReceiver(radioUpdateReceiver, new IntentFilter(AudioSignal.MODE_COMPLETED));
        registerReceiver(radioUpdateReceiver, new IntentFilter(AudioSignal.MODE_NETWORK_UNAVAILABLE));
        registerReceiver(radioUpdateReceiver, new IntentFilter(AudioSignal.MODE_PAUSED));
        registerReceiver(radioUpdateReceiver, new IntentFilter(AudioSignal.MODE_PREPARING));
        registerReceiver(radioUpdateReceiver, new IntentFilter(AudioSignal.MODE_BUFFERING_START));
        registerReceiver(radioUpdateReceiver, new IntentFilter(AudioSignal.MODE_METADATA_UPDATED));
        registerReceiver(radioUpdateReceiver, new IntentFilter(AudioSignal.MODE_ALBUM_UPDATED));

    }

    /**
     * Shows the service's station name and status. An empty status becomes the off-air label, or
     * "Off air" when that label is blank.
     */
    public void updateStatus() {
        String status = audioSignal.getStatus();
        String StationName;
        StationName = audioSignal.StationName();
        try {
            radioName.setText(StationName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (status.equalsIgnoreCase("")) {
                if(offAir != null && !offAir.trim().equals("")) {
                    radioStatus.setText(offAir);

                }else{
                    radioStatus.setText("Off air");
                }

            } else {
                radioStatus.setText(status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Maps service broadcasts onto the screen. Started, buffering-end and playing broadcasts show
     * Stop. Destroyed, error, stopped, completed, network-unavailable and paused broadcasts show
     * Play. Each broadcast then refreshes the status, metadata or cover as needed. Every exception
     * is swallowed.
     */
    private class RadioUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        try {
            // Broadcasts that arrive before MusicOn has found the buttons are ignored.
            if (BtnPlay == null && BtnStop == null) {
                return;
            }
            if (intent.getAction().equals(AudioSignal.MODE_CREATED)) {
                System.out.println("Audio ===== MODE_CREATED hai : ");
            } else if (intent.getAction().equals(AudioSignal.MODE_DESTROYED)) {
                System.out.println("Audio ===== MODE_DESTROYED hai : ");
                BtnPlay.setEnabled(true);
                BtnStop.setEnabled(false);
                BtnStop.setVisibility(Button.INVISIBLE);
                BtnPlay.setVisibility(Button.VISIBLE);
                updateMetadata();
                updateStatus();
                if (Information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }

            } else if (intent.getAction().equals(AudioSignal.MODE_ERROR)) {/*For stop button disable and buttton play Enable*/
                System.out.println("Audio ===== MODE_ERROR hai : ");
                BtnPlay.setVisibility(Button.VISIBLE);
                BtnPlay.setEnabled(true);
                BtnStop.setEnabled(false);
                BtnStop.setVisibility(Button.INVISIBLE);
                updateStatus();
                updateMetadata();
                if (Information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }

            } else if (intent.getAction().equals(AudioSignal.MODE_STARTED)) {/*For Enable button stop and play disbale*/
                System.out.println("Audio ===== MODE_STARTED hai : ");
                BtnPlay.setVisibility(Button.INVISIBLE);
                BtnPlay.setEnabled(false);
                BtnStop.setEnabled(true);
                BtnStop.setVisibility(Button.VISIBLE);
                updateStatus();
                updateMetadata();
                if (Information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }

            } else if (intent.getAction().equals(AudioSignal.MODE_BUFFERING_END)) {
                System.out.println("Audio ===== MODE_BUFFERING_END hai : ");
                BtnPlay.setVisibility(Button.INVISIBLE);
                BtnPlay.setEnabled(false);
                BtnStop.setEnabled(true);
                BtnStop.setVisibility(Button.VISIBLE);
                updateStatus();
                updateMetadata();
                if (Information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }

            } else if (intent.getAction().equals(AudioSignal.MODE_STOPPED)) {/*For stop button disable and buttton play Enable*/
                // Here the cover update runs before the status and metadata refresh. updateAlbum
                // may also stop playback if a headset was just unplugged.
                System.out.println("Audio ===== MODE_STOPPED hai : ");
                BtnPlay.setEnabled(true);
                BtnStop.setVisibility(Button.INVISIBLE);
                BtnStop.setEnabled(false);
                BtnPlay.setVisibility(Button.VISIBLE);
                if (Information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }
                updateStatus();
                updateMetadata();

            } else if (intent.getAction().equals(AudioSignal.MODE_PREPARING)) {
                // Preparing and buffering-start broadcasts change only the status text.
                updateStatus();
            } else if (intent.getAction().equals(AudioSignal.MODE_BUFFERING_START)) {
                updateStatus();
            } else if (intent.getAction().equals(AudioSignal.MODE_PLAYING)) {
                System.out.println("Audio ===== MODE_PLAYING hai : ");
                // Both station types end with Stop showing and the same metadata and cover
                // refresh. The status is refreshed after either branch.
                if(audioSignal.getCurrentStationType().equals(SIGNAL_AAC)) {
                    System.out.println("===== MODE_PLAYING hai 1 : ");
                    BtnPlay.setEnabled(false);
                    BtnPlay.setVisibility(Button.INVISIBLE);
                    BtnStop.setEnabled(true);
                    BtnStop.setVisibility(Button.VISIBLE);
                    updateMetadata();

                    if (Information.EnableLastFm.equals("yes")) {
                        updateAlbum();
                    } else {
                        System.out.println("LastFm is not enable");
                    }
                }else {
                    BtnPlay.setEnabled(false);
                    BtnStop.setEnabled(true);
                    BtnStop.setVisibility(Button.VISIBLE);
                    BtnPlay.setVisibility(Button.INVISIBLE);
                    updateMetadata();

                    if (Information.EnableLastFm.equals("yes")) {
                        updateAlbum();
                    } else {
                        System.out.println("LastFm is not enable");
                    }

                }
                updateStatus();
            }else if (intent.getAction().equals(AudioSignal.MODE_COMPLETED)) {
                System.out.println("Audio ===== MODE_COMPLETED hai : ");
                BtnPlay.setEnabled(true);
                BtnPlay.setVisibility(Button.VISIBLE);
                BtnStop.setEnabled(false);
                BtnStop.setVisibility(Button.INVISIBLE);
                updateStatus();
                updateMetadata();

                if (Information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }

            } else if (intent.getAction().equals(AudioSignal.MODE_NETWORK_UNAVAILABLE)) {
                System.out.println("Audio ===== MODE_NETWORK_UNAVAILABLE hai : ");
                BtnPlay.setEnabled(true);
                BtnStop.setVisibility(Button.INVISIBLE);
                BtnStop.setEnabled(false);
                BtnPlay.setVisibility(Button.VISIBLE);
                updateStatus();
                updateMetadata();
                if (Information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }

            } else if (intent.getAction().equals(AudioSignal.MODE_PAUSED)) {
                System.out.println("Audio ===== MODE_PAUSED hai : ");
                BtnPlay.setEnabled(true);
                BtnStop.setVisibility(Button.INVISIBLE);
                BtnStop.setEnabled(false);
                BtnPlay.setVisibility(Button.VISIBLE);
                updateStatus();
                updateMetadata();
            } else if (intent.getAction().equals(AudioSignal.MODE_METADATA_UPDATED)) {/*For updating the artest and track */
                // Metadata broadcasts refresh the artist, track and status. Album broadcasts only
                // trigger the cover search.
                updateMetadata();
                updateStatus();
            } else if (intent.getAction().equals(AudioSignal.MODE_ALBUM_UPDATED)) {
                System.out.println("Audio ===== MODE_ALBUM_UPDATED hai : ");
                if (Information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }
            }
        }catch (Exception e){}
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        status = 1;
        try {
            HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.hideIndicator();Appyscript.resetCSS();");
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches for cover art for the snapshot artist and track. It downloads the found image, or
     * falls back to the cover held by AudioSignal.
     */
    class getImagefromiTunesArtWork extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            String searchResponse = "";
            try {
                String artist = iTunesArtist;
                System.out.println("==== hh : " + artist);
                String track = iTunesTrack;
                System.out.println("==== kk : " + track);

                // The term quotes both parts. For example, Foo and Bar encode as
                // term=%27Foo%27+-+%27Bar%27, followed by &entity=album.
                String iTunesUrl = Information.CoverSearchUrl + "?term=" + URLEncoder.encode("'" + artist + "' - '" + track + "'", "UTF-8") + "&entity=album";
                System.out.println("====== gg iTunesUrl : " + iTunesUrl);
                String getCallResponse = "";
                String response = DALRemote.sendGetRequest(iTunesUrl);
                if (response != null) {
                    getCallResponse = response;
                }
                searchResponse = getCallResponse;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return searchResponse;
        }

        @Override
        protected void onPostExecute(String itunessImageDatta) {
            // Newlines are stripped before parsing. Only the first result's artworkUrl100 is used,
            // with 100x100bb rewritten to 600x600bb to ask for a larger image.
            String getItunessImageDatta = itunessImageDatta.replace("\n\n\n", "").replace("\n", "");
            String imageItuneUrl = "";
            try {
                JSONObject getJsonObject = new JSONObject(getItunessImageDatta);
                JSONArray resultsArray = getJsonObject.getJSONArray("results");
                System.out.println("==== gg jsonArray : " + resultsArray.length());
                if (resultsArray.length() != 0) {
                    JSONObject jsonObject = resultsArray.getJSONObject(0);
                    imageItuneUrl = jsonObject.getString("artworkUrl100");
                    if (imageItuneUrl.contains("100x100bb")) {
                        imageItuneUrl = imageItuneUrl.replace("100x100bb", "600x600bb");
                    }
                }
                System.out.println("==== gg gg imageItuneUrl : " + imageItuneUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(imageItuneUrl)) {
                try {
                    System.out.println("==== gg jjjjjj ");
                    // The download runs as a second task, whose onPostExecute applies the bitmap.
                    new GetBitmapImagefromUrl().execute(new String[]{imageItuneUrl});
                    Bitmap albumCover = null;
                    System.out.println("==== gg albumCover itune : " + albumCover);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without a search hit, the cover held by AudioSignal is applied. A null cover
                // leads setImageOnBackground to the configured imageUrl.
                Bitmap albumCover = AudioSignal.albumCover;
                System.out.println("==== gg albumCover without itune : " + albumCover);
                setImageOnBackground(albumCover);
            }
        }
    }


    /**
     * Downloads and decodes one image URL. Any failure returns null, which setImageOnBackground
     * treats as having no cover.
     */
    class GetBitmapImagefromUrl extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap myBitmap = null;
            try {
                System.out.println("==== urls[0] : " + urls[0]);
                URL url = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();

                myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
                System.out.println("Audio ==== gg myBitmap : " + myBitmap);

            } catch (Exception e) {
                e.printStackTrace();

            }
            return myBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            setImageOnBackground(result);
        }
    }

    /**
     * Share handler. It first checks the store page in the background and then builds the share
     * text.
     */
    public void btnShare(View v) {
        new JSONAsyncTask().execute();
    }

    // For set the Goblal Image Layout for fit and fill
    private void updateImageLayourt(boolean isCheck) {
        try {
            LinearLayout.LayoutParams lp;
            if (isFitScreen.equals("0") && isCheck) {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            backgroundImage.setLayoutParams(lp);
        } catch (Exception e) {
        }
    }

    // Loads the image and sets it, scaled to the device size, as the view background
    public void setImageBackground(Context context, View view, String url) {
        // Portrait images take the device height and a proportional width. For example, 600×1200
        // with height 1800 gives 900×1800. Landscape images take the device width. For example,
        // 1200×600 with width 1080 gives 1080×540. Square images use the device width for both
        // sides.
        try {
            if (url != "") {
                Glide.with(context).load(url).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        try {
                            Bitmap bitmap = ((GlideBitmapDrawable) resource.getCurrent()).getBitmap();
                            int height;
                            int width;
                            if (bitmap.getHeight() > bitmap.getWidth()) {
                                height = deviceHeight;
                                width = bitmap.getWidth() * height / bitmap.getHeight();
                            } else if (bitmap.getHeight() < bitmap.getWidth()) {
                                width = deviceWidth;
                                height = bitmap.getHeight() * width / bitmap.getWidth();
                            } else {
                                width = deviceWidth;
                                height = deviceWidth;
                            }
                            Bitmap scaledBitmap = StaticData.getBitmapScale(bitmap, width, height);
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), scaledBitmap);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                view.setBackground(bitmapDrawable);
                            } else {
                                view.setBackgroundDrawable(bitmapDrawable);
                            }
                        } catch (Exception e) {
                            // A resource that is not a plain bitmap drawable makes the cast throw,
                            // and the unscaled drawable is then used as the background.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                view.setBackground(resource);
                            } else {
                                view.setBackgroundDrawable(resource);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whether the store page for this package answers a status check, treating an
     * IOException as false. The result decides which link the share text carries.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                return DALRemote.checkStatusRequest(Information.StorePageUrl + RadioPlayerActivity.this.getApplicationContext().getPackageName());
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            shareBtn.setVisibility(View.VISIBLE);
            String AppName = getResources().getString(R.string.app_name);
            // An empty track falls back to the station name, and the artist stays "" if none is
            // shown. For example: "Listening To Song by Band on Station(MyApp App )".
            String track = RadioPlayerActivity.trackName.getText().toString().trim();
            if (track.equalsIgnoreCase("")) {
                Information.RadioName = getIntent().getStringExtra("channelName");
                track = Information.RadioName;
            }
            String artist = "";

            if (!RadioPlayerActivity.artistName.getText().toString().trim().equalsIgnoreCase("")) {
                artist = RadioPlayerActivity.artistName.getText().toString().trim();
            }

            String shareMsg = "Listening To" + " " + track + " " + "by" + " " + artist + " " + "on" + " " + Information.RadioName + "(" + AppName + " App " + ")";

            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            // A reachable store page adds a new line and the store link. Otherwise the stream URL
            // is appended directly to the message, with no separator.
            if (result) {
                share.putExtra(Intent.EXTRA_TEXT, shareMsg + "\n " + Information.StorePageUrl + RadioPlayerActivity.this.getApplicationContext().getPackageName());
                startActivity(Intent.createChooser(share, "Share via"));
            } else {
                share.putExtra(Intent.EXTRA_TEXT, shareMsg + audioUrl);
                startActivity(Intent.createChooser(share, "Share via"));
            }

        }
    }

    @Override
    public void setIcon2OnClick() {
        // Opens the same alarm list as the alarm button, but also passes the localised day and
        // label texts. It does not pass the app name, audio type or page identifiers.
        Intent intent = new Intent(RadioPlayerActivity.this, RecordList.class);
        intent.putExtra("songArray", audioUrl);
        intent.putExtra("imageurl", imageUrl);
        intent.putExtra("channalName", Information.RadioName);
        intent.putExtra("appcustumName", "fff");
        intent.putExtra("enableAutoPlay", enableAutoPlayCheck);
        intent.putExtra("autoUpdateAlbumCheck", disableAutoalbum);
        intent.putExtra("songlinkindex", songlinkindex);
        intent.putExtra("pageName", PageName);
        intent.putExtra("lagalarm", lagalarm);
        intent.putExtra("lagsunday", lagsunday);
        intent.putExtra("lagmonday", lagmonday);
        intent.putExtra("lagtuesday", lagtuesday);
        intent.putExtra("lagwed", lagwed);
        intent.putExtra("lagthursday", lagthursday);
        intent.putExtra("lagfriday", lagfriday);
        intent.putExtra("lagsat", lagsat);
        intent.putExtra("lagsonglist", lagsonglist);
        intent.putExtra("lagsettime", lagsettime);
        intent.putExtra("lagselectall", lagselectall);
        intent.putExtra("lagrepate", lagrepate);
        startActivity(intent);
    }



    public void stopMusicPlayer() {
        // Stops playback without a view argument. updateAlbum calls it after a headset unplug. It
        // splits tempValue in the same way as StopMusic, refreshes the notification and clears the
        // shown metadata.
        try {
            audioSignal.stop();

            String[] splitTmpVal = tempValue.split("###", -1);
            String artist = splitTmpVal[0];
            String track = splitTmpVal.length > 1 ? splitTmpVal[1] : "";
            artistNameForNoti = artist;
            artistTrackForNoti = track;
            StaticData.isNotificationVisible(RadioPlayerActivity.this);
            resetMetadata();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            radioflag = 0;
            Log.i("RadioPlayerActivity", "Audio stopMusicPlayer()");
        }
    }


}
