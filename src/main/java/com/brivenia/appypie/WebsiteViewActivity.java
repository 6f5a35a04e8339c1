/*
 * Hosts a web view fragment that gets this activity's intent extras, and forwards back presses,
 * activity results and the share-icon click to it. onCreate reads the shared JSON config from
 * StaticData before adding the fragment, because ConfigActionBar reads that config to decide
 * whether to hide the action bar.
 */
package com.brivenia.appypie;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.StaticData;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class WebsiteViewActivity extends AppCompactView {

	WebViewFragment webViewFragment = null;
	JSONObject jsonObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		try {
			// Landscape is forced only when this extra is true; any failure here is ignored and
			// the default orientation stays.
			if (getIntent().getBooleanExtra("isAlwaysLandscapMode", false))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		catch (Exception e) {}
		NoAdvtActivity();
		setLayoutView(R.layout.activity_website_view);

		try {
			jsonObject = StaticData.jsonObject;
		}catch(Exception e) {
			
		}
			
		webViewFragment = new WeakReference<>(new WebViewFragment()).get();
		// The fragment gets the same extras bundle, including headerName and shareUrlCheck.
		webViewFragment.setArguments(getIntent().getExtras());
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.fl_forFragment, webViewFragment,
				"WebViewFragment");
		fragmentTransaction.commitAllowingStateLoss();

		ConfigActionBar();
	}
	

	private void ConfigActionBar() {
		try {
			// The bar hides only if home holds exactly one page with pageid "website",
			// autoLoadFirstPage is "Yes", layout is "slidemenu" or "bottom", and headerBarType is
			// "none"; two home pages keep it shown.
			if (jsonObject.getJSONArray("home").length() == 1
					&& jsonObject.getJSONArray("home").optJSONObject(0)
							.optString("pageid").equalsIgnoreCase("website")
					&& jsonObject.optJSONObject("appData")
							.optString("autoLoadFirstPage").trim().equalsIgnoreCase("Yes")
					&& (jsonObject.optJSONObject("appData")
							.optString("layout").trim().equalsIgnoreCase("slidemenu") || jsonObject.optJSONObject("appData").optString("layout").trim().equalsIgnoreCase("bottom"))
					&& jsonObject.optJSONObject("appData").optString("headerBarType").trim().equalsIgnoreCase("none")) {
				getSupportActionBar().hide();
			}
		} catch (Exception e) {
			// A missing config or key lands here, leaving the bar shown while the lines below
			// still run.
			e.printStackTrace();
		}
		getSupportActionBar().setHomeButtonEnabled(true);
		setTitle(getIntent().getStringExtra("headerName"));
		// The share icon appears only when shareUrlCheck equals "On", ignoring case.
		if (getIntent().getExtras().getString("shareUrlCheck") != null && getIntent().getExtras().getString("shareUrlCheck").equalsIgnoreCase("On")) {
			setIcon2(android.R.drawable.ic_menu_share);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		webViewFragment.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the fragment alone decides what back does.
		webViewFragment.onBackPressed();
	}

	@Override
	public void setIcon1OnClick() {
		super.setIcon1OnClick();
		onBackPressed();
	}

	@Override
	public void onResume() {
		
        super.onResume();
	}
	

	@Override
	public void onPause() {
	
		
		super.onPause();
	}
	@Override
	public void setIcon2OnClick() {
		super.setIcon2OnClick();
		webViewFragment.btnShare();
	}
}
