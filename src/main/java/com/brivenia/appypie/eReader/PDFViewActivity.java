/*
 * Shows a PDF, given as a file path in the launching intent, in a swipeable pager under a top bar.
 * The bar's colours, title and back icon come from intent extras and the shared app JSON.
 * getObjColor turns colour strings in rgb(), rgba() or hex form into colour ints. The adapter
 * built in setAdapter is closed when the activity is destroyed.
 */
package com.brivenia.appypie.eReader;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivenia.appypie.R;
import com.brivenia.appypie.utils.StaticData;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.BasePDFPagerAdapter;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;

import java.io.File;

public class PDFViewActivity extends AppCompatActivity {
    PDFViewPager pdfViewPager;
    BasePDFPagerAdapter adapter;
    private TextView mFilenameView;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        pdfViewPager = findViewById(R.id.pdfViewPager);
        RelativeLayout topBar = findViewById(R.id.topBar);
        topBar.setBackgroundColor(getObjColor(getIntent().getStringExtra("headerBarBackgroundColor")));
        setAdapter();
        back = topBar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String headerBackNavUrl = "";
        try {
            // A missing appData or headerBackNav, or an unset JSON object, lands in the catch and
            // leaves the URL empty, so the default arrow is shown.
            headerBackNavUrl = StaticData.jsonObject.getJSONObject("appData").optString("headerBackNav");
        } catch (Exception e) {
            e.printStackTrace();
        }
        back.setContentDescription("Back");
        // A non-empty value is a remote image that Glide loads into the back button; otherwise the
        // bundled white left arrow is used.
        if (headerBackNavUrl != null && !headerBackNavUrl.equalsIgnoreCase("")) {
            back.setVisibility(View.VISIBLE);
            Glide.with(this).load(headerBackNavUrl).into(back);
        } else {
            back.setVisibility(View.VISIBLE);
            back.setImageResource(R.drawable.ic_arrow_left_white);
        }
        mFilenameView = topBar.findViewById(R.id.docNameText);
        // Short forms of up to four characters, such as "#fff", are expanded to six hex digits
        // before parsing; longer values go through getObjColor.
        if (getIntent().getStringExtra("headerBarTextColor").length() <= 4) {
            String value = getIntent().getStringExtra("headerBarTextColor");
            mFilenameView.setTextColor(Color.parseColor(DoublingColorCode(value.replace("#", ""))));
        } else {
            mFilenameView.setTextColor(getObjColor(getIntent().getStringExtra("headerBarTextColor")));
        }
        String title = getIntent().getStringExtra("pagetitle");
        if (title != null) {
            mFilenameView.setText(title);
        } else {
            mFilenameView.setText("");
        }
    }

    private void setAdapter() {
        File pdfFile = new File(getIntent().getStringExtra("pdfUrls"));
        adapter = new PDFPagerAdapter(this, pdfFile.getPath());
        pdfViewPager.setAdapter(adapter);
    }
    /**
     * Writes each character twice and prefixes "#": "abc" becomes "#aabbcc".
     */
    String DoublingColorCode(String s)
    {
        String out = "";
        for(int i = 0;i<s.length();i++)
        {
            char c = s.charAt(i);
            out = out+c+c;
        }
        return "#"+out;
    }
    public static int getObjColor(String patternColor) {
        Log.i("AppCompactView", "received color " + patternColor);
        try {

            // rgba must be tested before rgb, since every rgba string also contains "rgb". Alpha
            // is dropped, except that fully transparent white spelled exactly
            // "rgba(255,255,255,0)" maps to black.
            if (patternColor.contains("rgba")) {
                String val = patternColor.split("rgba\\(")[1].split("\\)")[0];
                String rgb[] = val.split(",");
                if (!patternColor.equalsIgnoreCase("rgba(255,255,255,0)"))
                    return Color.rgb(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
                else
                    return Color.parseColor("#000000");
            } else if (patternColor.contains("rgb")) {
                String val = patternColor.split("rgb\\(")[1].split("\\)")[0];
                String rgb[] = val.split(",");
                return Color.rgb(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
            } else if (patternColor.contains("#")) {
                // Three-digit hex such as "#1a2" is doubled to "#11aa22"; longer hex goes straight
                // to Color.parseColor.
                if(patternColor.length() < 5) {
                    String val = patternColor.replace("#","");
                    String color ="";
                    for (int i =0;i<3;i++){
                        color = color+String.valueOf(val.charAt(i))+String.valueOf(val.charAt(i));
                    }
                    Log.i("AppCompactView", "received color #"+color);
                    return Color.parseColor("#"+color);
                }
                else {
                    return Color.parseColor(patternColor);
                }
            } else
                return Color.parseColor("#000000");
        } catch (Exception ep) {
            // Unparseable input, including null, falls back to black, as does any string that
            // matches none of the forms.
            return Color.parseColor("#000000");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the adapter and drops the reference, so a repeated call does not close it twice.
        if (adapter != null) {
            adapter.close();
            adapter = null;
        }
    }
}
