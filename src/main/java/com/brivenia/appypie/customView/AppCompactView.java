/*
 * Base activity that builds a configurable toolbar screen from the app JSON held in
 * StaticData.jsonObject. onCreate sets the orientation and wires the three header icons to click
 * hooks that subclasses can override. It then reads the header settings into fields through
 * HeaderInfoCollector, and only after that applies title, colors, font, size and header image,
 * because those steps read the fields. Subclasses put their content into main_fragment with
 * setLayoutView, which also serves a bottom banner unless NoAdvtActivity was called first.
 * getObjColor turns rgb, rgba and hex strings into Android colors and falls back to black.
 */
package com.brivenia.appypie.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.advertisement.Ads_req_type;
import com.brivenia.appypie.advertisement.appyjump.Appyjump;
import com.brivenia.appypie.advertisement.googleAdmob.Admob;
import com.brivenia.appypie.utils.DimensionGiftCard;
import com.brivenia.appypie.utils.StaticData;
import com.brivenia.appypie.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCompactView extends AppCompatActivity {


    /**
     * Filled by HeaderInfoCollector; a key missing from appData becomes an empty string rather
     * than null.
     */
    private String HeaderTitle,Headerfont,headerBarSize,Headerbackgroundcolor,HeaderTextColor,HeaderType,HeaderbarImage;
    public static boolean orientations = false;
    /**
     * Checked only in setLayoutView(int), so NoAdvtActivity has effect only when called before it.
     */
    private Boolean AdsEnableable = true;
    /**
     * Static and read in onCreate, so it must be set before the activity starts; true forces
     * user-landscape and skips SetOrientation. The back icon resets it to false.
     */
    public static boolean isVideoScreen = false;
    /**
     * Flags from appData where 1 is the active value: imagecheck 1 suppresses the header image and
     * always shows the title, text 1 hides the title when imagecheck is 0, and blur 1 picks the
     * blurred header image.
     */
    private int innerNavbarImagecheck,innerNavbarText,innerNavbarBlurImage;
    /**
     * Updated by onConfigurationChanged to LANDSCAPE or PORTRAIT; starts empty.
     */
    String orientation="";

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_header_layout);
        if (isVideoScreen){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }else{
            SetOrientation();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setIcon2Click();
        setIcon1Click();
        setIcon3Click();
        HeaderInfoCollector();
        setWindowsColor();
        // Must follow HeaderInfoCollector because title visibility depends on the navbar flags it
        // loads.
        setTitle(HeaderTitle);
        SetHeader();
        HomeBackable();
    }

    public void NoAdvtActivity(){
        AdsEnableable=false;
    }

    private void HeaderInfoCollector(){
        try {
            JSONObject appData = StaticData.jsonObject.getJSONObject("appData");
            if(appData != null) {
                // The header strings are assigned before the getInt calls below, so a missing
                // integer key jumps to the catch but leaves these strings set while HeaderbarImage
                // stays null.
                HeaderType = (appData != null && appData.has("headerBarType") && appData.getString("headerBarType") != null ? appData.getString("headerBarType").trim() : "");
                HeaderTitle = (appData != null && appData.has("headerBarTitle") && appData.getString("headerBarTitle") != null ? appData.getString("headerBarTitle").trim() : "");
                Headerfont = (appData != null && appData.has("headerBarFont") && appData.getString("headerBarFont") != null ? appData.getString("headerBarFont").trim() : "");
                headerBarSize = (appData != null && appData.has("headerBarSize") && appData.getString("headerBarSize") != null ? appData.getString("headerBarSize").trim() : "");
                Headerbackgroundcolor = (appData != null && appData.has("headerBarBackgroundColor") && appData.getString("headerBarBackgroundColor") != null ? appData.getString("headerBarBackgroundColor").trim() : "");
                HeaderTextColor = (appData != null && appData.has("headerBarTextColor") && appData.getString("headerBarTextColor") != null ? appData.getString("headerBarTextColor").trim() : "");
                innerNavbarImagecheck=appData.getInt("innerNavbarImage");
                innerNavbarText=appData.getInt("innerNavbarText");
                innerNavbarBlurImage=appData.getInt("innerNavbarBlurImage");
                Log.e("HomeActivity","appData is null" + innerNavbarImagecheck);

                HeaderbarImage=(appData != null && appData.has("nav_header_image_name") && appData.getString("nav_header_image_name") != null ? appData.getString("nav_header_image_name").trim() : "");
                Log.e("HomeActivity","fggfdh " + innerNavbarImagecheck);
                  // For any header type other than image, the blur and text-hide flags are forced
                  // to 0, so the title stays visible and no blurred image is chosen.
                  if(HeaderType!=null && !HeaderType.equalsIgnoreCase("image")) {
                   innerNavbarBlurImage = 0;
                   innerNavbarText = 0;
               }
            }else{
                Log.e("HomeActivity","appData is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HomeActivity", "Cannot fetch the header Information...");
        }
    }

    private void SetHeader(){
        if (HeaderType != null) {
            if (HeaderType.equalsIgnoreCase("image")) {
                 // Chooses the landscape or portrait header URL, blurred when innerNavbarBlurImage
                 // is 1, from HomeActivity.share; this replaces the nav_header_image_name value
                 // read earlier.
                 if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
                     if(innerNavbarBlurImage!=1)
                         HeaderbarImage= HomeActivity.share.getHeaderLandImgURL();
                     else
                         HeaderbarImage= HomeActivity.share.getHeaderLandImgURLBlur();
                }else{
                     if(innerNavbarBlurImage!=1)
                         HeaderbarImage= HomeActivity.share.getHeaderPortImgURl();
                     else
                         HeaderbarImage= HomeActivity.share.getHeaderPortImgURlBlur();

                 }
                if(HeaderbarImage!=null && innerNavbarImagecheck!=1)
                    setActionbarBackground(HeaderbarImage);
                // The background color is applied in every case, so it shows under the image view
                // or alone when innerNavbarImagecheck is 1.
                setActionbarBackground(getObjColor(Headerbackgroundcolor));
                Log.i("AppCompactView","color "+getObjColor(Headerbackgroundcolor));
                Log.i("AppCompactView","Header Image url "+HeaderbarImage);

            } else {
                setActionbarBackground(getObjColor(Headerbackgroundcolor));
                Log.i("AppCompactView","Header Image is null");
            }
            // These fields are empty rather than null when keys are missing, so these steps still
            // run: an empty color becomes black and an empty size becomes 20.
            if (HeaderTextColor != null) {
                setTitleColor2(getObjColor(HeaderTextColor));
            }
            if (Headerfont != null) {
                setTitleFont(Headerfont);
            }
            if (headerBarSize != null) {
                setTitleSize(headerBarSize);
            }
        }

    }
    public static int getObjColor(String color){
        Log.i("AppCompactView","received color " + color);
        try {
            // rgba is tested before rgb because every rgba string also contains rgb. The alpha is
            // dropped, so rgba(10,20,30,0.5) gives Color.rgb(10,20,30); only the exact string
            // rgba(255,255,255,0) maps to black.
            if(color.contains("rgba")){
                String alphaColor = color.split("rgba\\(")[1].split("\\)")[0];
                if(!color.equalsIgnoreCase("rgba(255,255,255,0)")){
                    String[] tokens = alphaColor.split(",");
                    return Color.rgb(Integer.parseInt(tokens[0].trim()), Integer.parseInt(tokens[1].trim()), Integer.parseInt(tokens[2].trim()));
                }else{
                    return Color.parseColor( "#000000");
                }
            }else if(color.contains("rgb")){
                String alphaColor = color.split("rgb\\(")[1].split("\\)")[0];
                String[] tokens = alphaColor.split(",");
                return Color.rgb(Integer.parseInt(tokens[0].trim()), Integer.parseInt(tokens[1].trim()), Integer.parseInt(tokens[2].trim()));
            }else if(color.contains("#")){
                // Three-digit shorthand is expanded by doubling each digit, so #abc becomes
                // #aabbcc. A shorter string such as #ab throws on charAt(2) and falls to black in
                // the catch.
                if(color.length()<5){
                    String hex = color.replace("#","");
                    String result = "";
                    for(int i = 0; i<3; i++){
                        String digit = String.valueOf(hex.charAt(i));
                        result = result+digit+digit;
                    }
                    Log.i("AppCompactView","received color #" + result);
                    return Color.parseColor( "#"+result);
                }else{
                    return Color.parseColor( color);
                }

            }

        }catch (Exception e){
            return Color.parseColor( "#000000");
        }
        // Reached when the string has none of rgba, rgb or #, including an empty string.
        return Color.parseColor( "#000000");
    }

    /**
     * Inflates the layout resource into main_fragment, then adds an AdMob banner for ADMOB or an
     * Appyjump ad in bottom_space for any other status except NOADS, as long as ads are still
     * enabled.
     */
    public void setLayoutView(int id) {
        FrameLayout mainFragment = findViewById(R.id.main_fragment);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View containerView = inflater.inflate(id, null);
        mainFragment.addView(containerView);

        if (HomeActivity.AdvtStatus == Ads_req_type.ADMOB && AdsEnableable) {
            CreateAdmob();
        } else if (HomeActivity.AdvtStatus != Ads_req_type.NOADS && AdsEnableable) {
            Appyjump jump=new Appyjump(this ,HomeActivity.AdvtStatus,"Other", (FrameLayout)findViewById(R.id.bottom_space) );
            jump.Serve();
        }

    }
    /**
     * Adds an already built view and never serves ads, unlike the resource-id overload.
     */
    public void setLayoutView(View containerView) {
        FrameLayout mainFragment = findViewById(R.id.main_fragment);
        mainFragment.addView(containerView);
    }
    public void setIcon2(int id) {
        ImageButton imgRight = findViewById(R.id.btn2);
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(id);
    }

    public void setIcon2Description(String description){
        ImageButton imgRight = findViewById(R.id.btn2);
        imgRight.setContentDescription(description);
    }

    /**
     * Uses the headerBackNav URL as the back icon; if appData cannot be read or the key is absent,
     * the value stays empty and setIcon1 shows the default left arrow.
     */
    public void HomeBackable(){
        String headerBackNav = "";
        try {
            headerBackNav = StaticData.jsonObject.getJSONObject("appData").optString("headerBackNav");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setIcon1(headerBackNav);
    }

    // setting font-family property
    private void setTitleFont(String fontName) {
        TextView tv = findViewById(R.id.text_Tittle);
        Typeface tf = null;
        try {
            // Fonts are looked up in assets under www/fonts with a .ttf suffix; if loading throws,
            // the title keeps Typeface.DEFAULT.
            String fontPath = "www/fonts/" + fontName + ".ttf";
            tf = Typeface.createFromAsset(getAssets(), fontPath);
        } catch (Exception e) {
            tv.setTypeface(Typeface.DEFAULT);
            Log.e("AppCompactView", "Font not found " + e);
        }
        if(tf!=null)
        tv.setTypeface(tf);
    }

    // setting font-size property
    private void setTitleSize(String sizeName) {
        TextView textView = findViewById(R.id.text_Tittle);
        try {
            // Maps the size keyword to sp: xlarge 31, large 26, medium 20, small 18; any other
            // value, including empty, gives 20.
            if(sizeName.equalsIgnoreCase("largeHeaderBar"))
                textView.setTextSize(26);
            else if(sizeName.equalsIgnoreCase("mediumHeaderBar"))
                textView.setTextSize(20);
            else if(sizeName.equalsIgnoreCase("smallHeaderBar"))
                textView.setTextSize(18);
            else if(sizeName.equalsIgnoreCase("xlargeHeaderBar"))
                textView.setTextSize(31);
            else
                textView.setTextSize(20);
        } catch (Exception e) {
            textView.setTextSize(20);
            Log.e("AppCompactView", "Font not found " + e);
        }
    }


    // setting background property
    private void setActionbarBackground(int color) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(color);
    }

    // setting image on Action bar as background image
    private void setActionbarBackground(String imageurl) {
        ImageView imgTitleBackground = findViewById(R.id.ActionbarImg);
        imgTitleBackground.setVisibility(View.VISIBLE);
        // Glide loads the image asynchronously into the toolbar image view and makes that view
        // visible first.
        Glide.with(this).load(imageurl).into(imgTitleBackground);
    }

    // setting title
    public void setTitle(String title) {
        TextView txtTitle = findViewById(R.id.text_Tittle);
        txtTitle.setText(title);
        // The title is hidden only when innerNavbarImagecheck is 0 and innerNavbarText is 1; every
        // other combination shows it.
        if(innerNavbarImagecheck==0){
            if(innerNavbarText==1){
                txtTitle.setVisibility(View.GONE);
            }else{
                txtTitle.setVisibility(View.VISIBLE);
            }
        }else{
            txtTitle.setVisibility(View.VISIBLE);
        }

    }

    // setting title-color
    public void setTitleColor2(int color) {
        TextView txtTitle = findViewById(R.id.text_Tittle);
        txtTitle.setTextColor(color);
    }

    private void setIcon2Click() {
        ImageButton imgRight = findViewById(R.id.btn2);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIcon2OnClick();
            }
        });
    }

    /**
     * Empty hook that subclasses override to handle taps on btn2; setIcon2 makes the button
     * visible.
     */
    public void setIcon2OnClick() {
    }

    // setting icon1 image
    private void setIcon1(int id) {
        ImageView imgLeft = findViewById(R.id.icon1_button);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setImageResource(id);
    }

    private void setIcon1(String imageurl) {
        ImageView imgLeft = findViewById(R.id.icon1_button);
        if (imageurl == null || imageurl.equalsIgnoreCase("")) {
            imgLeft.setVisibility(View.VISIBLE);
            imgLeft.setImageResource(R.drawable.ic_arrow_left_white);
        } else {
            imgLeft.setVisibility(View.VISIBLE);
            Glide.with(this).load(imageurl).into(imgLeft);

        }
    }

    // icon-1 onclick
    private void setIcon1Click() {
        ImageView imgLeft = findViewById(R.id.icon1_button);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIcon1OnClick();
            }
        });
    }

    /**
     * Default back action: resets the shared static flags so the next screen uses normal
     * orientation, then closes this activity.
     */
    public void setIcon1OnClick() {
        orientations = false;
        isVideoScreen=false;
        finish();
    }

    // setting icon3 image

    public void setIcon3(int id) {
        ImageButton imgRight = findViewById(R.id.icon3);
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(id);
    }

    private void setIcon3Click() {
        ImageButton imgRight = findViewById(R.id.icon3);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIcon3OnClick();
            }
        });
    }

    /**
     * Empty hook that subclasses override to handle taps on icon3, which setIcon3 makes visible.
     */
    public void setIcon3OnClick() {

    }

    /**
     * Measures the coordinator layout's height through Utils.getViewHeight, using a width from
     * DimensionGiftCard.getWidth.
     */
    public int getActionbarHeight() {
        CoordinatorLayout mCoordinatorLayout = findViewById(R.id.coordinator);
        final int Width = DimensionGiftCard.getWidth(this, 0);
        return Utils.getViewHeight(mCoordinatorLayout, Width);
    }

    public void setAppBackground(final Context context, final ViewGroup viewGroup) {
        try {
            JSONObject object = StaticData.jsonObject.getJSONObject("appData");
            // Only the first entry of appBackground is used: an image URL loaded asynchronously
            // for library_image, or a parsed color for custom_color. Other types, or any
            // exception, leave the background unchanged.
            if (object.getString("backgroundType").equals("library_image")) {
                JSONArray array = object.getJSONArray("appBackground");
                Glide.with(context)
                        .load(array.getString(0)).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // setBackground exists only from API 16, so older devices use the
                        // deprecated setBackgroundDrawable.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                            viewGroup.setBackground(resource);
                        else
                            viewGroup.setBackgroundDrawable(resource);
                    }
                });
            } else if (object.getString("backgroundType").equals("custom_color")) {
                JSONArray array = object.getJSONArray("appBackground");
                viewGroup.setBackgroundColor(Color.parseColor(array.getString(0)));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setImageBackground(final Context context, final ViewGroup viewGroup, String background_image) {
        try {
            // An empty string skips the load entirely; otherwise the background is set once Glide
            // delivers the image.
            if (!"".equals(background_image)) {
                Glide.with(context)
                        .load(background_image).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                            viewGroup.setBackground(resource);
                        else
                            viewGroup.setBackgroundDrawable(resource);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setWindowsColor() {
    }
    public void CreateAdmob() {
        FrameLayout layoutBottom = findViewById(R.id.bottom_space);
        Admob admob = new Admob(this, layoutBottom);
        // The banner is requested only when a banner id is configured; an empty id leaves
        // bottom_space without an ad.
        if (!HomeActivity.ADMOB_AD_BANNER_ID.isEmpty()) {
            admob.ShowBannerAdmob(HomeActivity.ADMOB_AD_BANNER_ID);
        }
    }

    private void SetOrientation(){
        try {
            JSONObject object= StaticData.jsonObject.getJSONObject("appData");
            String isOrientations=object.getString("setOrientations");
            // Off locks the screen to portrait, and any other value lets the user rotate. A
            // missing key throws and leaves the requested orientation unchanged.
            if(isOrientations.equalsIgnoreCase("Off")){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation values other than landscape or portrait leave the previous string unchanged.
        if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            orientation  = "LANDSCAPE";
        }else if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
            orientation = "PORTRAIT";
        }
    }

    public void checkCameraPermission() {
    }
}
