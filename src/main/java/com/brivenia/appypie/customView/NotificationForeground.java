/*
 * Shows a notice screen with the app name and the launching intent's "Message" extra, hides the
 * action bar, and closes when OK is tapped.
 */
package com.brivenia.appypie.customView;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.brivenia.appypie.R;

public class NotificationForeground extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_foreground);
        // The support action bar is null when the theme supplies none, so hide is only called when
        // one exists.
        if(getSupportActionBar()!= null)
        getSupportActionBar().hide();
        TextView textViewAppName=    findViewById(R.id.textappname);
        textViewAppName.setText(getResources().getString(R.string.app_name));
        TextView messageTextView=    findViewById(R.id.textViewMessage);
        // When the extra is absent this passes null, and the TextView shows empty text.
        messageTextView.setText(getIntent().getStringExtra("Message"));
        getIntent().getStringExtra("Ext_URL");

        findViewById(R.id.okbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ending the activity returns to whatever screen lies beneath it.
                finish();
            }
        });

        findViewById(R.id.activity_notification_foreground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
}
