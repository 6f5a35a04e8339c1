/*
 * Wraps Google Mobile Ads banner and interstitial ads for one ad space. The constructor inflates
 * the banner layout into the given FrameLayout and creates a single AdView; ShowBannerAdmob loads
 * into it and reveals the space only once an ad has loaded, while PauseAds and ResumeAds follow
 * the host's lifecycle. Interstitials must first be created with CreateInterstitialAdmob before
 * either show method does anything, and they reload after each close. isAdvtClosed and
 * isInterestialReady are static, so every instance shares them.
 */
package com.brivenia.appypie.advertisement.googleAdmob;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.OntaskCompleted;
import com.brivenia.appypie.R;

public class Admob {

	private InterstitialAd mInterstitialAd;
	private Context context;
	public static Boolean isAdvtClosed = false;
	public static Boolean isInterestialReady = false;
	private View adSpace, Ads_View;
	private AdView adView;
	public OntaskCompleted Listener=null;
	/**
	 * Set only by the banner's onAdLoaded and cleared on close or load failure; ResumeAds uses it
	 * to decide whether to show the space again.
	 */
	private Boolean BannerVisible =false;
	public Admob(Context context, FrameLayout adSpace) {
		this.context = context;
		this.adSpace = adSpace;
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (Ads_View == null)
			Ads_View = li.inflate(R.layout.appyadsbanner, adSpace, true);
		if (adView == null)
			adView = new AdView(context);
	}

	public void ShowInterstitialAdmob2() {

		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
			// This replaces the listener installed by CreateInterstitialAdmob, so after this call
			// the reload and readiness reset happen only when Listener is set.
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					if(Listener!=null){
					// Reloads with the HomeActivity interstitial id rather than the id last passed
					// to CreateInterstitialAdmob.
					CreateInterstitialAdmob(HomeActivity.ADMOB_AD_INTERSTITIAL);
					Listener.SyntaskResult("");
					isInterestialReady = false;
					}
				}
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					if (Listener != null) {
						Listener.SyntaskResult("");
						isInterestialReady = false;
					}
				}
			});
		}   
	}

	public void ShowInterstitialAdmob() {
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	/**
	 * context must be an Activity, since all the view work is posted to its UI thread.
	 */
	public void ShowBannerAdmob(final String admob_banner_id) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				isAdvtClosed = false;
				final View AdvtSpace = adSpace;
				// The space stays hidden until onAdLoaded, so a failed load never shows an empty
				// banner area.
				AdvtSpace.setVisibility(View.GONE);

				View closeButton = Ads_View.findViewById(R.id.closeAds);
				closeButton.setVisibility(View.VISIBLE);
				closeButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clearing BannerVisible here keeps ResumeAds from showing the space again
						// after the user closed it.
						adView.destroy();
						isAdvtClosed = true;
						BannerVisible = false;
						AdvtSpace.setVisibility(View.GONE);
					}
				});

				AdRequest adRequest = new AdRequest.Builder().build();
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdUnitId(admob_banner_id);
				adView.loadAd(adRequest);

				adView.setAdListener( new AdListener() {

					@Override
					public void onAdClosed() {
						super.onAdClosed();
						BannerVisible = false;
						AdvtSpace.setVisibility(View.GONE);								
					}
								

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						BannerVisible = false;
						AdvtSpace.setVisibility(View.GONE);								
					}

					

					@Override
					public void onAdLeftApplication() {
						super.onAdLeftApplication();
					}



					@Override
					public void onAdOpened() {
						super.onAdOpened();
					}
				
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						BannerVisible=true;
						AdvtSpace.setVisibility(View.VISIBLE);
						adSpace.setVisibility(View.VISIBLE);
					}							
				});

				RelativeLayout adContainer = Ads_View
						.findViewById(R.id.appyjumpAdView);
				adContainer.setGravity(Gravity.CENTER_HORIZONTAL);
				adContainer.addView(adView);

			}
		});

	}

	public void CreateInterstitialAdmob(final String admob_interstial_id) {
		mInterstitialAd = new InterstitialAd(context);
		mInterstitialAd.setAdUnitId(admob_interstial_id);
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				isInterestialReady = false;
				// Starts a fresh load with the same id, replacing mInterstitialAd, so another ad
				// can be ready for the next show.
				CreateInterstitialAdmob(admob_interstial_id);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);

				isInterestialReady = false;
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

				isInterestialReady = true;
			}							
		});
	}

	public void ResumeAds() {
		if (adView != null) {
			adView.resume();
			isAdvtClosed = false;
			if(BannerVisible)
				adSpace.setVisibility(View.VISIBLE);
		}
	}

	public void PauseAds() {
		if (adView != null) {
			adView.pause();
			// Hides the space while paused; ResumeAds shows it again only when a banner had loaded
			// and was not closed.
			isAdvtClosed = true;
			adSpace.setVisibility(View.GONE);
		}
	}
}
