/*
 * Plays a YouTube video in an embedded player and shows a horizontal strip of related videos
 * parsed from JSON passed in the launching intent, with a header styled from the app-wide
 * configuration. onCreate binds the views and reads header values from StaticData.jsonObject. It
 * then parses the video JSON into videoList for the strip, starts player initialization with the
 * developer key, and styles the header last. Once the player arrives in onInitializationSuccess it
 * loads videoId, and tapping a strip item replaces videoId and reloads the player. The header is
 * restyled on each orientation change, and the header font is cached on external storage and
 * downloaded in the background when it is not there yet.
 */
package com.brivenia.appypie.videoStream;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.OntaskCompleted;
import com.brivenia.appypie.R;
import com.brivenia.appypie.exoplayer.VideoAdapter;
import com.brivenia.appypie.utils.FileDownloader;
import com.brivenia.appypie.utils.HorizontalListView;
import com.brivenia.appypie.utils.StaticData;
import com.brivenia.appypie.utils.VideoItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the YouTubePlayerView, which needs a YouTubeBaseActivity, and receives the player's
 * initialization callbacks itself, so player stays null until onInitializationSuccess runs.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class YouTubeActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    private YouTubePlayerView youTubeView;
    /**
     * videoId is the video that is loaded or about to be; it starts from the myoutubeWatchUrl
     * extra and is replaced on each strip tap. jsonDataOfVideo holds the raw list JSON and is set
     * to an empty string when extras exist but the JSON extra does not.
     */
    private String videoId, jsonDataOfVideo;
    /**
     * Holds only items that ended up with a video id; videoAdapter shares this list, so strip
     * positions match indexes here.
     */
    private List<VideoItem> videoList = new ArrayList<VideoItem>();
    private HorizontalListView hlv_videoList;
    private VideoAdapter videoAdapter;
    private TextView tv_videodata, tv_title, tv_videoTitle, tv_date;
    private ProgressBar progressbar;
    private ImageView tbImg, iv_home;
    private YouTubePlayer player;
    /**
     * Header settings copied from appData by HeaderInfoCollector; each falls back to an empty
     * string when its key is missing, and findFileName rewrites fontList in place.
     */
    private String titleName, videoInfo, Headerbackgroundcolor, Headerfont, HeaderTextColor, HeaderbarImage, Basefonturl, fontList, HeaderType, HeaderTitle;
    /**
     * innerNavbarImagecheck equal to 1 suppresses the header image; innerNavbarText equal to 0
     * keeps the title visible on image headers. Both stay 0 when their keys are missing.
     */
    private int pos, innerNavbarImagecheck;
   private int innerNavbarText;
    /**
     * Limits the immediate re-initialize in onInitializationFailure to the first failure.
     */
    private boolean initRetried;
    /**
     * Null until the first configuration change, so SetHeader uses the portrait header image at
     * start-up.
     */
    String orientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        StaticData.stopAllMediaPlayer(YouTubeActivity.this);
        // Views must be bound first, because listener, getJsonDataIntoList and SetHeader all
        // dereference them.
        initialization();
        listener();
        // Fills the header fields before SetHeader uses them at the end of onCreate; if the
        // appData lookup fails they stay null, and SetHeader's catch absorbs the resulting
        // exception.
        HeaderInfoCollector();
        if (getIntent().getExtras() != null) {
            videoId = getIntent().getStringExtra("myoutubeWatchUrl");
            if (getIntent().getSerializableExtra("jsonDataOfVideo") != null) {
                jsonDataOfVideo = getIntent().getSerializableExtra(
                        "jsonDataOfVideo").toString();
            }
            if (jsonDataOfVideo == null) {
                jsonDataOfVideo = "";
            }
        }
        // Runs after videoId is read because it uses videoId to pick the current video's title and
        // date from the parsed list.
        getJsonDataIntoList();
        pos = 0;
        videoInfo = "";
        titleName = getIntent().getStringExtra("headerTitle");
        tv_videodata.setText(videoInfo);
        iv_home.setImageResource(R.drawable.ic_arrow_left_white);
        iv_home.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.VISIBLE);
        // A missing or blank id never starts the player, so no video loads and the progress bar
        // stays visible behind the alert.
        if (videoId == null || videoId.trim().equalsIgnoreCase("")
                || videoId.trim() == null) {
            StaticData.showAlertDialog(YouTubeActivity.this, titleName,
                    "Please install Youtube app from play store.", null);
        } else {

            youTubeView.clearFocus();
            // Initialization is asynchronous; the outcome arrives in onInitializationSuccess or
            // onInitializationFailure.
            youTubeView.initialize(getResources().getString(R.string.google_developer_key), this);
        }
        // Runs last, so whenever the title is visible it shows the headerTitle extra rather than
        // the video name set by getJsonDataIntoList.
        SetHeader();
    }

    /**
     * Picks the file name for Headerfont out of fontList, a bracketed, comma-separated list of
     * quoted names. Brackets are stripped, and the first entry that shrinks to exactly six
     * characters once Headerfont is removed wins; its quotes are then dropped. For example, with
     * Headerfont Roboto the entry "Roboto.ttf" shrinks to ".ttf", six characters counting both
     * quotes, and yields Roboto.ttf. Returns an empty string when nothing matches or on any
     * exception.
     */
    private String findFileName() {
        String newFont = "";
        try {
            fontList = fontList.replaceAll("\\[", "").replaceAll("\\]", "");
            String[] fontEntries = fontList.split(",");
            String matchedEntry = "";
            for (String fontEntry : fontEntries) {
                Log.e("YouTubeActivity", "appData tr." + "replace" + "(Headerfont,\"\").length() " + fontEntry.trim().replace(Headerfont.trim(), "").length());
                if (fontEntry.replace(Headerfont, "").length() == 6) {
                    matchedEntry = fontEntry;
                    break;
                }
            }
            newFont = matchedEntry.replaceAll("\\\"", "");
        } catch (Exception e) {
            Log.e("YouTubeActivity", "Cannot fetch the font Information..." + e);
        }
        return newFont;
    }

    /**
     * Copies header settings from the appData object of StaticData.jsonObject into fields. The two
     * getInt calls come last and throw when their keys are absent; the exception is only logged,
     * so the string fields read before them stay set and the int fields keep their earlier values.
     */
    private void HeaderInfoCollector() {
        try {
            JSONObject appData = StaticData.jsonObject
                    .getJSONObject("appData");
            if (appData != null) {
                HeaderType = (appData != null && appData
                        .has("headerBarType") && appData
                        .getString("headerBarType") != null) ? appData
                        .getString("headerBarType").trim() : "";
                HeaderTitle = (appData != null && appData
                        .has("headerBarTitle") && appData
                        .getString("headerBarTitle") != null) ? appData
                        .getString("headerBarTitle").trim() : "";
                Basefonturl = (appData != null && appData
                        .has("fontUrl") && appData
                        .getString("fontUrl") != null) ? appData
                        .getString("fontUrl").trim() : "";
                fontList = (appData != null && appData
                        .has("fontList") && appData
                        .getString("fontList") != null) ? appData
                        .getString("fontList").trim() : "";
                Headerfont = (appData != null && appData
                        .has("headerBarFont") && appData
                        .getString("headerBarFont") != null) ? appData
                        .getString("headerBarFont").trim() : "";
                Headerbackgroundcolor = (appData != null && appData
                        .has("headerBarBackgroundColor") && appData
                        .getString("headerBarBackgroundColor") != null) ? appData
                        .getString("headerBarBackgroundColor").trim() : "";
                HeaderTextColor = (appData != null && appData
                        .has("headerBarTextColor") && appData
                        .getString("headerBarTextColor") != null) ? appData
                        .getString("headerBarTextColor").trim() : "";
                HeaderbarImage = (appData != null && appData
                        .has("nav_header_image_name") && appData
                        .getString("nav_header_image_name") != null) ? appData
                        .getString("nav_header_image_name").trim() : "";
                innerNavbarImagecheck=appData.getInt("innerNavbarImage");
                innerNavbarText=appData.getInt("innerNavbarText");
            } else {
                Log.e("YouTubeActivity", "appData is null");
            }
        } catch (Exception e) {
            Log.e("YouTubeActivity", "Cannot fetch the header Information...");
        }
    }
    /**
     * Set header of screen
     */
    private void SetHeader() {
        try {
            // For an image header the URL comes from the shared HomeActivity settings according to
            // orientation. The image is loaded only when innerNavbarImagecheck is not 1, and the
            // toolbar colour is set either way, so it shows behind the image or instead of it.
            if (HeaderType.equalsIgnoreCase("image")) {
                if (orientation == "LANDSCAPE") {
                    HeaderbarImage = HomeActivity.share.getHeaderLandImgURL();
                }else{
                    HeaderbarImage = HomeActivity.share.getHeaderPortImgURl();
                }
                if (HeaderbarImage!=null && innerNavbarImagecheck!=1) {
                    setActionbarBackground(HeaderbarImage);
                }
                setActionbarBackground(getObjColor(Headerbackgroundcolor));
                Log.i("AppCompactView", "color "
                        + getObjColor(Headerbackgroundcolor));
                Log.i("AppCompactView", "Header Image url " + HeaderbarImage);

            } else {
                setActionbarBackground(getObjColor(Headerbackgroundcolor));
                Log.i("AppCompactView", "Header Image is null");
            }

            // On image headers, innerNavbarText 0 shows the title and any other value hides it;
            // colour headers always show the title.
            if (HeaderType != null
                    && HeaderType.equalsIgnoreCase("image")) {

               if(innerNavbarText==0){
                    tv_title.setText(titleName);
                    tv_title.setVisibility(View.VISIBLE);

                }else{
                    tv_title.setVisibility(View.GONE);
                }
            } else {

                tv_title.setText(titleName);
                tv_title.setVisibility(View.VISIBLE);

            }
            // The font is applied only when findFileName matched an entry; its download URL is
            // Basefonturl followed by that file name.
            String font = findFileName();
            Log.i("HomeActivity", "font " + font);
            if (font != "") {
                getSetFont((Basefonturl + font));
            }
        } catch (Exception e) {
            Log.e("YouTubeActivity", "error " + e);
        }
    }

    /**
     * Caches fonts in a Fonts folder on external storage, keyed by the last path segment of the
     * URL. A non-empty cached file is applied at once. Otherwise an empty placeholder is created
     * and, when online, FileDownloader fetches the font into it in the background, and the font is
     * applied once the listener reports "true". An empty placeholder fails the length check on a
     * later call, so the download is tried again.
     */
    private void getSetFont(String font) {
        final String absolutePath = Environment.getExternalStorageDirectory()
                .getPath() + "/Fonts";
        File dir = new File(absolutePath);

        if (!dir.exists())
            dir.mkdirs();
        // For a URL ending in /fonts/Roboto.ttf the name is Roboto.ttf; with no slash lastIndexOf
        // gives -1, so the whole string is used.
        final String filename = font.substring(font.lastIndexOf("/") + 1);
        final File file = new File(absolutePath, filename);
        if (file.exists() && file.length() > 0) {
            setAppFont(absolutePath + "/" + filename);
        } else {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (StaticData.isConnectingToInternet(this)) {
                OntaskCompleted call = new OntaskCompleted() {
                    @Override
                    public void SyntaskResult(String Result) {
                        Log.i("FileDownloader", "Result" + Result);
                        if (Result.equals("true")) {

                            // The typeface change touches a view, so it is posted to the UI
                            // thread.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    setAppFont(absolutePath + "/" + filename);
                                }
                            });
                        }
                    }
                };
                FileDownloader download = new FileDownloader(this, false);
                download.Listener = call;
                download.execute(font, file.toString());
            }
        }
    }

    /**
     * Applies the font file at absolutePath to the title view; if the file cannot be read as a
     * font, the title falls back to the default typeface.
     */
    private void setAppFont(String absolutePath) {
        TextView texttitle = findViewById(R.id.text_Tittle);
        Typeface typeFace = null;
        try {
            typeFace = Typeface.createFromFile(absolutePath);
        } catch (Exception e) {
            texttitle.setTypeface(Typeface.DEFAULT);
            Log.e("YouTube", "Font not found " + e);
        }
        if (typeFace != null)
            texttitle.setTypeface(typeFace);
    }

    /**
     * Records the new orientation and restyles the header so an image header switches between its
     * landscape and portrait URLs; any other orientation value changes nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            orientation = "LANDSCAPE";
            SetHeader();
        } else if ((newConfig.orientation
                == Configuration.ORIENTATION_PORTRAIT)) {
            orientation = "PORTRAIT";
            SetHeader();
        }
    }

    /**
     * Converts a colour string to a packed colour int. For rgba(...) only red, green and blue are
     * kept, so rgba(10, 20, 30, 0.5) gives opaque 10,20,30; the exact string rgba(255,255,255,0)
     * maps to #5468BC instead. The parts of rgb(...) are parsed without trimming, so they must
     * contain no spaces. A string matching none of the forms gets #566573, and a null string
     * throws.
     */
    public static int getObjColor(String color) {
        Log.i("AppCompactView", "received color " + color);
        // rgba must be tested before rgb, since every rgba string also contains rgb.
        if (color.contains("rgba")) {
            String rgb = color.split("rgba\\(")[1].split("\\)")[0];
            String[] rgbVal = rgb.split(",");
            if (!color.equalsIgnoreCase("rgba(255,255,255,0)")) {
                return Color.rgb(Integer.parseInt(rgbVal[0].trim()),
                        Integer.parseInt(rgbVal[1].trim()),
                        Integer.parseInt(rgbVal[2].trim()));
            } else {
                return Color.parseColor("#5468BC");
            }
        } else if (color.contains("rgb")) {
            String rgb = color.split("rgb\\(")[1].split("\\)")[0];
            String[] rgbVal = rgb.split(",");
            return Color.rgb(Integer.parseInt(rgbVal[0]), Integer.parseInt(rgbVal[1]),
                    Integer.parseInt(rgbVal[2]));
        } else if (color.contains("#")) {
            // Short hex such as #abc has each digit doubled to #aabbcc; longer strings go straight
            // to Color.parseColor, which throws on input it cannot read.
            if (color.length() < 5) {
                String hex = color.replace("#", "");
                String newHex = "";
                for (int i = 0; i < 3; i++) {
                    newHex = newHex + String.valueOf(hex.charAt(i))
                            + String.valueOf(hex.charAt(i));
                }
                Log.i("AppCompactView", "received color #" + newHex);
                return Color.parseColor("#" + newHex);
            } else {
                return Color.parseColor(color);
            }
        }
        return Color.parseColor("#566573");
    }

    /**
     * Parse the video json data passed in the intent and put into list.
     */
    private void getJsonDataIntoList() {
        try {
            // Throws when jsonDataOfVideo is not a JSON object; the outer catch then leaves the
            // list empty and no adapter set.
            JSONObject youtubeObj = new JSONObject(jsonDataOfVideo);
            if (youtubeObj.has("items")) {
                JSONArray youtubePlayList = youtubeObj.getJSONArray("items");
                // Each record is parsed inside its own try, so a malformed record is dropped
                // without stopping the loop.
                for (int i = 0; i < youtubePlayList.length(); i++) {
                    JSONObject youtubeRecored = youtubePlayList.getJSONObject(i);
                    try {
                        VideoItem videoItem = new VideoItem();
                        // The id is taken from id.videoId, then snippet.resourceId.videoId, then
                        // the thumbnail URL, in that order; each later source is tried only while
                        // the id is still null.
                        if (youtubeRecored.has("id")) {
                            try {
                                JSONObject idO = youtubeRecored
                                        .getJSONObject("id");
                                if (idO.has("videoId")) {
                                    videoItem
                                            .setVidoeId(idO.getString("videoId")
                                                    .trim());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (youtubeRecored.has("snippet")) {
                            JSONObject snippetOb = youtubeRecored
                                    .getJSONObject("snippet");
                            // title, description and publishedAt are required: getString throws
                            // when any of them is missing, and the record is dropped.
                            videoItem
                                    .setVideoName((snippetOb.getString("title")));
                            videoItem.setDescription(snippetOb.getString("description"));
                            videoItem.setPublishedAt(snippetOb.getString("publishedAt"));
                            if (videoItem.getVidoeId() == null) {
                                if (snippetOb.has("resourceId")) {
                                    JSONObject resourceIdO = snippetOb
                                            .getJSONObject("resourceId");
                                    if (resourceIdO.has("videoId")) {
                                        videoItem.setVidoeId(resourceIdO
                                                .getString("videoId").trim());
                                    }
                                }
                            }

                            if (snippetOb.has("thumbnails")) {
                                JSONObject thumbnails = snippetOb
                                        .getJSONObject("thumbnails");
                                // The medium thumbnail is preferred; without it a default one must
                                // exist or the record is dropped. Backslashes left over from
                                // escaped slashes are removed.
                                if (thumbnails.has("medium")) {
                                    videoItem.setImg(thumbnails
                                            .getJSONObject("medium")
                                            .getString("url").replace("\\", "")
                                            .trim());
                                } else {
                                    videoItem.setImg(thumbnails
                                            .getJSONObject("default")
                                            .getString("url").replace("\\", "")
                                            .trim());
                                }

                                System.out
                                        .println("videoItem.setImg(strUrl);:::"
                                                + videoItem.getImg());
                                if (videoItem.getVidoeId() == null) {
                                    // Fall back to the id segment of the thumbnail url
                                    String str = videoItem.getImg();
                                    // Takes the second-to-last path segment, so a URL ending in
                                    // /XYZ/medium.jpg yields XYZ.
                                    String[] strArray = StaticData
                                            .getArrayFromString(str, "/");
                                    System.out
                                            .println("strArray.length-2]:::"
                                                    + strArray[strArray.length - 2]
                                                    + "::str::" + str);
                                    videoItem
                                            .setVidoeId(strArray[strArray.length - 2]);
                                }
                            }
                        }

                        // Records still without an id are skipped, so every entry in the list can
                        // be passed to the player.
                        if (videoItem.getVidoeId() != null) {
                            videoList.add(videoItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("videoList videoList::" + videoList.size());
                // Set HorizontalListView Adapter
                videoAdapter = new VideoAdapter(YouTubeActivity.this, videoList);
                hlv_videoList.setAdapter(videoAdapter);
                videoAdapter.notifyDataSetChanged();
                // Looks up the entry for the video being played, if any, to fill the title and
                // date shown under the player.
                VideoItem item = StaticData.getVideoItem(videoList, videoId);
                if (item != null) {
                    System.out.println("videoItem::videoItem::" + item.getVideoName());
                    tv_videoTitle.setText(item.getVideoName());
                    tv_date.setText(item.getPublishedAt());
                    tv_title.setText(item.getVideoName());
                }
            } else {
                // Without an items array nothing is listed and the date is cleared.
                tv_videodata.setText(youtubeObj.optString(""));
                tv_date.setText("");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialisation View
     */
    private void initialization() {

        tv_videodata = findViewById(R.id.videoInfo);
        progressbar = findViewById(R.id.progressbar);
        youTubeView = findViewById(R.id.youtube_view);
        tbImg = findViewById(R.id.ActionbarImg);
        tv_title = findViewById(R.id.text_Tittle);
        iv_home = findViewById(R.id.icon1_button);
        hlv_videoList = findViewById(R.id.hlv_videoList);
        tv_videoTitle = findViewById(R.id.tv_videoTitle);
        tv_date = findViewById(R.id.tv_date);
        // Title and date stay hidden until onVideoStarted reveals them.
        tv_videoTitle.setVisibility(View.GONE);
        tv_date.setVisibility(View.GONE);

    }

    /**
     * Listener Implement
     */
    private void listener() {
        iv_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // pos and videoId change on every tap, but the player loads the video only once it exists;
        // a tap made before initialization succeeds decides which video onInitializationSuccess
        // later loads.
        hlv_videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                pos = position;
                VideoItem item = (VideoItem) videoAdapter.getItem(pos);
                videoId = item.getVidoeId();
                if (videoId != null && player != null) {
                    tv_videoTitle.setText(item.getVideoName());
                    tv_date.setText(item.getPublishedAt());
                    player.loadVideo(videoId);
                    tv_title.setText(item.getVideoName());
                }
            }
        });
    }

    /*
     * Youtube player On start listener
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        // Kept so strip taps and the auto-play pause can reach the player.
        this.player = player;
        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

            @Override
            public void onVideoStarted() {
                progressbar.setVisibility(View.GONE);
                youTubeView.setVisibility(View.VISIBLE);
                tv_videodata.setVisibility(View.VISIBLE);
                tv_videoTitle.setVisibility(View.VISIBLE);
                tv_date.setVisibility(View.VISIBLE);
                // Playback always starts; when videoenableAutoPlay is "0" it is paused right after
                // starting, which leaves the video ready but stopped. Every later start, including
                // one after a strip tap, is paused the same way.
                if (getIntent().getExtras().getString("videoenableAutoPlay") != null && getIntent().getExtras().getString("videoenableAutoPlay").equalsIgnoreCase("0")) {
                    YouTubeActivity.this.player.pause();
                }
            }

            @Override
            public void onVideoEnded() {
                System.out.println("sam onVideoEnded");
            }

            @Override
            public void onLoading() {
                System.out.println("sam onLoading");
            }

            @Override
            public void onLoaded(String videoId) {
                System.out.println("sam onLoaded");
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason reason) {
                System.out.println("sam onError");
                // On a playback error the spinner is removed and a short message is shown; the
                // player itself is left as it is.
                progressbar.setVisibility(View.GONE);
                Toast.makeText(YouTubeActivity.this, "Something went wrong please try again!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdStarted() {
                System.out.println("sam onAdStarted");
            }
        });
        System.out.println("auto play value=="+getIntent().getExtras().getString("videoenableAutoPlay"));
        // A restored player keeps its own state, so only a fresh player is told to load videoId.
        if (!wasRestored) {
                player.loadVideo(videoId);
        }

    }

    /*
     * Youtube Close Button Action
     */
    public void close(View v) {
        // Public with a View argument, the signature that XML onClick handlers use.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first, then the script resets styling in HomeActivity's shared web
        // view.
        super.onBackPressed();
        HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.resetCSS();");
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        if (!initRetried) { // retried at once only the first time; later, after the recovery dialog
            initRetried = true;
            youTubeView.initialize(getResources().getString(R.string.google_developer_key), this);
        }
        // YouTube error
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this, "Oops'" + " There is an error to initialize the YouTubePlayer."
                    + "It may be needed to update your YouTube app.", Toast.LENGTH_LONG).show();
        }
    }
    @SuppressWarnings("deprecation")
    public void setActionAutoBackgroundColor(String value) { // Actionbar background image or color
        if (value.contains("http://")) {
            System.out.println("alex image url" + value);
            setWindowsColor(Color.parseColor("#000000"));
            tbImg.setVisibility(View.VISIBLE);
            Glide.with(YouTubeActivity.this).load(value).into(tbImg);
        } else {
            System.out.println("alex color codes" + value);
            Log.i("setActionAutoBackground", "Val color 1 " + value);
            setWindowsColor(Color.parseColor("#" + value));
            value = Integer.toHexString(Integer.parseInt(value, 16)
                    + Integer.parseInt("50a2b", 16));
            Log.i("setActionAutoBackground", "Val color 2 " + value);
            while (6 - value.length() != 0) {
                value += "8";
            }
            tbImg.setBackgroundDrawable(new ColorDrawable(Color
                    .parseColor("#" + value)));
        }
    }
    /**
     * Colours the toolbar itself, beneath any header image.
     */
    private void setActionbarBackground(int color) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(color);
    }
    /**
     * Shows the header image view and loads the URL into it asynchronously with Glide.
     */
    private void setActionbarBackground(String value) {
        ImageView imageview = findViewById(R.id.ActionbarImg);
        imageview.setVisibility(View.VISIBLE);
        Glide.with(YouTubeActivity.this).load(value).into(imageview);
    }
    private void setWindowsColor(int colorVal) {
        int currentapiVersion = Build.VERSION.SDK_INT;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent data) {
        // Request code 1 is the one passed to the initialization error dialog.
        if (requestCode == 1) {
            // Retry player initialization after the recovery dialog
            youTubeView.initialize(getResources().getString(R.string.google_developer_key), YouTubeActivity.this);

        }

    }
}
