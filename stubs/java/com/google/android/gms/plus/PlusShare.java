// Stand-in for Google Play services' Google+ share API (not served by any registry):
// PlusShare.Builder turns a type, a text and a content URL into a plain ACTION_SEND Intent.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {

    private PlusShare() {
    }

    public static class Builder {

        private String type;
        private CharSequence text;
        private Uri contentUrl;

        public Builder(Context context) {
        }

        public Builder setType(String mimeType) {
            this.type = mimeType;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            this.contentUrl = uri;
            return this;
        }

        /** The share Intent: the text, then the content URL on its own line. */
        public Intent getIntent() {
            StringBuilder body = new StringBuilder();
            if (text != null) {
                body.append(text);
            }
            if (contentUrl != null && contentUrl.toString().length() > 0) {
                if (body.length() > 0) {
                    body.append('\n');
                }
                body.append(contentUrl.toString());
            }
            // No package is set here, so any app may take it; the Google+ builder aims its Intent
            // at the Google+ app.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type != null ? type : "text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            return intent;
        }
    }
}
