/*
 * Home screen once the keyboard is set up, with buttons for the settings screen and the theme
 * screen. Its receiver listens for input method changes and replaces the task with MainActivity if
 * the package is no longer among the enabled input methods. A theme tap goes through the
 * interstitial when one is ready; onAdHidden or onAdDisplayFailed then finishes this screen and
 * opens ThemeActivity. As in MainActivity, the banner and the interstitial share one listener.
 */
package com.lantavel.kannada.kannadakeyboard;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.List;

public class SecondActivity extends AppCompatActivity implements View.OnClickListener, MaxAdViewAdListener {
	public MaxAdView bannerAd;
	public MaxInterstitialAd interstitialAd;
	public InputMethodReceiver inputMethodReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// This receiver sends the user back to setup if the keyboard is disabled. onDestroy
		// unregisters it.
		inputMethodReceiver = new InputMethodReceiver();
		registerReceiver(inputMethodReceiver,new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED));
		setContentView(R.layout.activity_second);

		bannerAd = findViewById(R.id.MaxAdView);
		bannerAd.setListener(SecondActivity.this);
		bannerAd.loadAd();

		// Loaded at start so it may be ready for the first theme tap.
		interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", this);
		interstitialAd.setListener(SecondActivity.this);
		interstitialAd.loadAd();

		findViewById(R.id.setting).setOnClickListener(this);
		findViewById(R.id.theme).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(inputMethodReceiver);
		super.onDestroy();
	}

	public class InputMethodReceiver extends BroadcastReceiver {
		@SuppressLint("WrongConstant")
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Intent.ACTION_INPUT_METHOD_CHANGED)){

				InputMethodManager imeManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				List<InputMethodInfo> enabledImes = imeManager.getEnabledInputMethodList();
				boolean enabled = false;
				for(int j=0; j<enabledImes.size(); ++j){
					InputMethodInfo im = enabledImes.get(j);
					Log.d("INPUT ID",String.valueOf(im.getId()));
					if(im.getId().contains(getPackageName())){
						enabled = true;
					}
				}

				// Only disabling the keyboard sends the user back; switching the default to
				// another enabled input method leaves this screen open.
				if(!enabled){
					// CLEAR_TASK empties the task, so back from the setup screen does not come
					// here.
					startActivity(new Intent(SecondActivity.this,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
					finish();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.setting:
				// Settings opens on top without finishing this screen, so back returns here.
				startActivity(new Intent(SecondActivity.this, SettingActivity.class));
				break;
			case R.id.theme:
				// Both ways finish and open ThemeActivity; with an interstitial ready, onAdHidden
				// does so once the ad is closed.
				if(interstitialAd.isReady()) {
					SecondActivity.this.interstitialAd.showAd();
				} else {
					finish();
					Intent intlaunch = new Intent(SecondActivity.this, ThemeActivity.class);
					startActivity(intlaunch);
				}
				break;
		}

	}

	@Override
	public void onAdLoaded(MaxAd ad) {

	}

	@Override
	public void onAdDisplayed(MaxAd ad) {

	}

	@Override
	public void onAdHidden(MaxAd ad) {
		// Reloads, then opens the themes that the tap asked for.
		interstitialAd.loadAd();
		// finish runs first, so back from ThemeActivity does not return to this screen.
		finish();
		Intent intlaunch = new Intent(SecondActivity.this,ThemeActivity.class);
		startActivity(intlaunch);
	}

	@Override
	public void onAdClicked(MaxAd ad) {

	}

	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error) {
		// Also runs for a failed banner load, since both ads share this listener.
		interstitialAd.loadAd();
	}

	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error) {
		// An ad that could not show opens the themes as a closed one does.
		onAdHidden(ad);
	}

	@Override
	public void onAdExpanded(MaxAd ad) {

	}

	@Override
	public void onAdCollapsed(MaxAd ad) {

	}
}
