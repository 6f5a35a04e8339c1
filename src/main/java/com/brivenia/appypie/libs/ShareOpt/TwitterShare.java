/*
 * Registers the TweetComposer and Twitter kits with Fabric, using the consumer key pair read from
 * string resources. It then opens the tweet composer, prefilled with text alone, text plus an
 * image URI, or text plus a link.
 */
package com.brivenia.appypie.libs.ShareOpt;

import android.content.Context;
import android.net.Uri;

import com.brivenia.appypie.R;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

import java.net.MalformedURLException;
import java.net.URL;

public class TwitterShare {
	
	
	Context context;
	public TwitterShare(Context context) {
		this.context=context;
	}
	public void Config(){
		TwitterAuthConfig authConfig =  new TwitterAuthConfig(context.getResources().getString(R.string.twitter_consumer_key), 
				context.getResources().getString(R.string.twitter_consumer_secret));
		 
		Fabric.with(context, new TweetComposer(), new Twitter(authConfig));
	}
	public void ShareText(String Text){
		TweetComposer.Builder builder = new TweetComposer.Builder(context).text(Text);
		builder.show();
	}
	public void ShareImage(String Text, String image){
		// The image string is parsed as a URI, such as a content or file URI.
		Uri imageUri  = Uri.parse(image);
		TweetComposer.Builder builder = new TweetComposer.Builder(context)
		        .text(Text)
		        .image(imageUri);
		builder.show();
	}
	public void ShareLink(String Text, String Link){
		URL url=null;
		try {
			url = new URL("\n http://"+Link);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		TweetComposer.Builder builder = new TweetComposer.Builder(context)
		        .text(Text)
		        .url(url);
		builder.show();
	}

}
