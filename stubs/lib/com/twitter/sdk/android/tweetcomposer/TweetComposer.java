// Stand-in for the Twitter Kit TweetComposer: opens the web tweet page with the text filled in.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TweetComposer {

    public static class Builder {

        private final Context context;
        private String text = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /** Starts ACTION_VIEW on https://twitter.com/intent/tweet?text=<UTF-8 URL-encoded text>. */
        public void show() {
            String encoded;
            try {
                encoded = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            // Always opens the web page, while Twitter Kit first tries the installed Twitter app
            // and only then falls back to this page.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/intent/tweet?text=" + encoded));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
