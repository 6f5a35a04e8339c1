/*
 * Shows a geofence notification's message, image and link, taken from
 * HomeActivity.notificationText split into @@==@@ fields. The header and the image are hidden when
 * their field is empty, and the link button shows when an internal or an external link is present.
 * Tapping the button passes an internal link to HomeActivity's web view through a JavaScript call,
 * or else opens the external URL in WebsiteViewActivity, and then closes this screen. Tapping the
 * image opens ImageGalleryActivity.
 */
package com.brivenia.appypie.geofences;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.WebsiteViewActivity;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.imageviewer.ImageGalleryActivity;

import org.json.JSONObject;

public class GeofencesActivity extends AppCompactView {
    /**
     * The fields start as empty strings, so a notification that does not split into five parts
     * hides the header, image and link instead of failing.
     */
    String Extras;
    String MsgHeader="";
    String Imgurl="";
    String InternalLink="";
    String Ext_link="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NoAdvtActivity();
        setLayoutView(R.layout.activity_geofences);
        configActionBar();
        Extras=HomeActivity.notificationText;
        Log.i("GeoValues",Extras);

        String id_value = Extras;
        // Limit -1 keeps trailing empty fields, so a notification with no external URL still
        // yields five parts; index 0 is the tag and is not used.
        String[] id_split = id_value.split("@@==@@", -1);
        int length = id_split.length;
        Log.e("Geofence","Length "+length);
        if (length == 5) {
           MsgHeader=id_split[1];
           InternalLink=id_split[2];
            Ext_link=id_split[4];
            Imgurl=id_split[3];
        } else {
            Log.e("Geofence","Unknown Notification size");
        }
        TextView view = findViewById(R.id.viewButton);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("GeofenceActivity","Ext_link "+Ext_link);
                Log.e("GeofenceActivity","InternalLink:"+InternalLink+":");
                Log.e("GeofenceActivity","InternalLink.trim()  "+(InternalLink.replaceAll(" ","")!= ""));
                // The internal link wins when both are present. Spaces are removed only for the
                // emptiness test; the link itself is passed unchanged.
                if( !InternalLink.replaceAll(" ","").isEmpty()) {
                    Log.e("GeofenceActivity","click InternalLink "+InternalLink);
                    HomeActivity.cordovaWebView.loadUrl("javascript:internallink("+toJsStringLiteral(InternalLink)+");");
                    finish();
                }
                else if(!Ext_link.equals(" ") && !Ext_link.isEmpty()) {
                    Intent intent = new Intent(GeofencesActivity.this, WebsiteViewActivity.class);
                    intent.putExtra("url", Ext_link);
                    intent.putExtra("headerName", getString(R.string.app_name));
                    startActivity(intent);
                    finish();
                }
            }
        });
        Log.e("Geofence","Ext_link:"+Ext_link+"InternalLink "+InternalLink);
             // Hidden by default and shown only when there is a link to follow, matching the two
             // cases the click handler acts on.
             view.setVisibility(View.GONE);
            if (!Ext_link.equals(" ") && !Ext_link.isEmpty()){
                 Log.e("Geofence","Ext_link 3:"+Ext_link+"InternalLink 3 "+InternalLink);
                view.setVisibility(View.VISIBLE);
                SpannableString content = new SpannableString("View Link");
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                view.setText(content);
            }
            else if(!InternalLink.replaceAll(" ","").isEmpty()){
                Log.e("Geofence","Ext_link 3:"+Ext_link+"InternalLink 3 "+InternalLink);
                view.setVisibility(View.VISIBLE);
                SpannableString content = new SpannableString("View Link");
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                view.setText(content);
            }else{
                view.setVisibility(View.GONE);
            }
        ImageView imageview = findViewById(R.id.imageView);
        if(Imgurl.isEmpty()){
            imageview.setVisibility(View.GONE);
        }
        else{
            imageview.setVisibility(View.VISIBLE);
            Glide.with(this).load(Imgurl).into(imageview);
        }

        // The listener is set even when the image is hidden; it passes the single URL with
        // position 1 and blank text fields.
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Intent intent = new Intent(GeofencesActivity.this, ImageGalleryActivity.class);
            intent.putExtra("position", "1");
            intent.putExtra("bigImageUrls", Imgurl);
            intent.putExtra("pictext", "");
            intent.putExtra("piclikes", "");
            intent.putExtra("piccomments", "");
            intent.putExtra("photoShare", "");
            intent.putExtra("picsTitle", "");
            startActivity(intent);
            }
        });


        TextView text_Header = findViewById(R.id.text_header);
        if(MsgHeader.isEmpty())
            text_Header.setVisibility(View.GONE);
        else {
            text_Header.setVisibility(View.VISIBLE);
            text_Header.setText(MsgHeader);
        }
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    private void configActionBar() {

        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * The first toolbar icon closes this screen after the base handling.
     */
    @Override
    public void setIcon1OnClick() {
        super.setIcon1OnClick();
        finish();
    }

}
