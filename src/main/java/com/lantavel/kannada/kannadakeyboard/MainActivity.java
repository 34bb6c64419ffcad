/*
 * Setup screen for the keyboard. One image opens the system input method settings, and the other
 * opens the input method picker once the package is among the enabled input methods. A receiver,
 * registered for the activity's lifetime, waits for the input method to change. Once this package
 * is the default, it replaces the task with SecondActivity, either at once or after an
 * interstitial closes or fails to show. The activity listens to both its banner and its
 * interstitial, so each ad callback below serves both ads.
 */
package com.lantavel.kannada.kannadakeyboard;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, MaxAdViewAdListener {
	public RelativeLayout shareButton, rateButton, privacyButton;
	public ImageView enableKeyImage, inputKeyImage;
	public MaxAdView bannerAd;
	public MaxInterstitialAd interstitialAd;
	public InputMethodReceiver inputMethodReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The receiver is registered before the layout loads, and onDestroy unregisters it.
		inputMethodReceiver = new InputMethodReceiver();
		registerReceiver(inputMethodReceiver,new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED));
		setContentView(R.layout.activity_main);
		bannerAd = findViewById(R.id.MaxAdView);
		bannerAd.setListener(MainActivity.this);
		bannerAd.loadAd();

		// Loaded here so it may be ready by the time the keyboard becomes the default.
		interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", this);
		interstitialAd.setListener(MainActivity.this);
		interstitialAd.loadAd();

		enableKeyImage = findViewById(R.id.enakey);
		inputKeyImage = findViewById(R.id.inkey);

		shareButton = findViewById(R.id.share);
		rateButton = findViewById(R.id.rate);
		privacyButton = findViewById(R.id.privacy);
		shareButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
		privacyButton.setOnClickListener(this);
		enableKeyImage.setOnClickListener(this);
		inputKeyImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.enakey:
				startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
				break;
			case R.id.inkey:
				InputMethodManager imeManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				List<InputMethodInfo> enabledImes = imeManager.getEnabledInputMethodList();
				boolean enabled = false;
				for(int j=0; j<enabledImes.size(); ++j){
					InputMethodInfo im = enabledImes.get(j);
					Log.d("INPUT ID",String.valueOf(im.getId()));
					if (im.getId().contains(getPackageName())) {
						enabled = true;
					}
				}
				// Only an enabled keyboard leads to the picker; otherwise a toast points back to
				// the enable step.
				if(enabled){
					InputMethodManager mInputMethodManager = (InputMethodManager) getApplicationContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.showInputMethodPicker();
				}else{
					Toast.makeText(MainActivity.this, "Please enable keyboard first.", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.share:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				// The message is the store page link built from this package name, the same link
				// the rate button opens.
				String shareMessage= "https://play.google.com/store/apps/details?id=" + getPackageName();
				intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
				startActivity(Intent.createChooser(intent, "Share via"));
				break;
			case R.id.rate:
				String rateLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateLink)));
				break;
			case R.id.privacy:
				Intent privacyActivity = new Intent(MainActivity.this,PrivacyActivity.class);
				privacyActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(privacyActivity);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(inputMethodReceiver);
		super.onDestroy();
	}

	/**
	 * When this package becomes the default input method, leaves setup for SecondActivity, showing
	 * the interstitial first if it has loaded; then onAdHidden leaves once the ad is closed.
	 */
	public class InputMethodReceiver extends BroadcastReceiver {
		@SuppressLint("WrongConstant")
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Intent.ACTION_INPUT_METHOD_CHANGED)){
				// This secure setting holds the id of the default input method; a contains check
				// against the package name decides that the keyboard was chosen.
				String defInput = Settings.Secure.getString(getContentResolver(), "default_input_method");
				if (defInput.contains(getPackageName())){
					if (interstitialAd.isReady()) {
						MainActivity.this.interstitialAd.showAd();
					} else {
						finish();
						Intent intlaunch = new Intent(MainActivity.this, SecondActivity.class);
						// NEW_TASK with CLEAR_TASK empties the task first, so back does not return
						// to this setup screen.
						startActivity(intlaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
					}
				}
			}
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
		// Reloads after each showing, then leaves setup as the receiver does when no ad is ready.
		interstitialAd.loadAd();
		finish();
		Intent intlaunch = new Intent(MainActivity.this, SecondActivity.class);
		startActivity(intlaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
	}

	@Override
	public void onAdClicked(MaxAd ad) {

	}

	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error) {
		// Both ads share this listener, so a failed banner load also reloads the interstitial.
		interstitialAd.loadAd();
	}

	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error) {
		// An ad that could not show leaves setup as a closed one does.
		onAdHidden(ad);
	}

	@Override
	public void onAdExpanded(MaxAd ad) {

	}

	@Override
	public void onAdCollapsed(MaxAd ad) {

	}
}
