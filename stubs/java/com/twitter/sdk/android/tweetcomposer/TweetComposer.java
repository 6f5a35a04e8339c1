// Stand-in for the Twitter Kit SDK's tweet composer (not served by any registry):
// Builder.show() starts an ACTION_SEND Intent carrying the text and URL (and the image as a stream);
// if nothing can handle it, the twitter.com web intent is opened instead.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.fabric.sdk.android.Kit;

import java.net.URL;

/**
 * Builds a share Intent from the text, URL and optional image and starts it, falling back to the
 * twitter.com web intent when no activity handles it; unlike Twitter Kit, which aims the Intent at
 * the Twitter app, this stub names no package, so any sharing app may receive it.
 */
public class TweetComposer extends Kit {

    public TweetComposer() {
    }

    public static class Builder {

        private final Context context;
        private String text;
        private URL url;
        private Uri imageUri;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        /** The tweet body: the text followed by the URL, separated by a space. */
        private String tweetText() {
            StringBuilder body = new StringBuilder();
            if (text != null) {
                body.append(text);
            }
            if (url != null) {
                if (body.length() > 0) {
                    body.append(' ');
                }
                body.append(url.toString());
            }
            return body.toString();
        }

        Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, tweetText());
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            return intent;
        }

        Intent createWebIntent() {
            String tweetUrl = "https://twitter.com/intent/tweet?text=" + Uri.encode(text != null ? text : "")
                    + "&url=" + Uri.encode(url != null ? url.toString() : "");
            return new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
        }

        public void show() {
            try {
                start(createIntent());
            } catch (ActivityNotFoundException e) {
                start(createWebIntent());
            }
        }

        private void start(Intent intent) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
