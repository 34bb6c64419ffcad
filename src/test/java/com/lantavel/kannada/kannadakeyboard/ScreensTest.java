/*
 * Robolectric tests for the setup screen, the home screen and the privacy page, driven by clicking
 * views and reading the next started Intent from each activity's shadow. Whether the keyboard is
 * enabled is faked through the shadow InputMethodManager's list, and the default keyboard through
 * a secure settings value. Both screens learn of changes from an input-method-changed broadcast. A
 * ready interstitial is faked by overriding isReady, and the tests show that with an ad ready,
 * navigation waits for onAdHidden.
 */
package com.lantavel.kannada.kannadakeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.applovin.mediation.ads.MaxInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Both the share text and the rate URI are compared to this exactly.
	 */
	static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.lantavel.kannada.kannadakeyboard";
	Context app = RuntimeEnvironment.getApplication();

	MainActivity setup() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Null when the click started no activity, which the ad tests check for.
		return shadowOf(activity).getNextStartedActivity();
	}

	void enableKeyboard(boolean enabled) {
		// A list holding this package's SoftKeyboard counts as enabled; the empty list counts as
		// disabled.
		shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(
				enabled ? Collections.singletonList(new InputMethodInfo(app.getPackageName(), SoftKeyboard.class.getName(),
						"Kannada", SettingActivity.class.getName())) : Collections.emptyList());
	}

	/** An interstitial that has loaded, as the ad SDK reports it. */
	static MaxInterstitialAd readyAd(Activity activity) {
		// Only isReady is changed; the tests call onAdHidden themselves in place of the ad
		// closing.
		return new MaxInterstitialAd("", activity) {
			@Override
			public boolean isReady() {
				return true;
			}
		};
	}

	void inputMethodChanged() {
		app.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
		// Broadcast receivers run on the main looper, so it is idled before results are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setupScreenShowsItsControls() {
		MainActivity activity = setup();
		assertNotNull(activity.bannerAd);
		assertNotNull(((ImageView) activity.findViewById(R.id.enakey)).getDrawable());
		assertNotNull(((ImageView) activity.findViewById(R.id.inkey)).getDrawable());
		assertTrue(activity.shareButton.isClickable() && activity.rateButton.isClickable() && activity.privacyButton.isClickable());
	}

	@Test
	public void enableOpensTheInputMethodSettings() {
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, click(setup(), R.id.enakey).getAction());
	}

	@Test
	public void chooseAsksToEnableTheKeyboardFirst() {
		MainActivity activity = setup();
		enableKeyboard(false);
		// While the keyboard is disabled, the click warns with this toast.
		activity.inputKeyImage.performClick();
		assertEquals("Please enable keyboard first.", ShadowToast.getTextOfLatestToast());
		enableKeyboard(true);
		// Once the keyboard is enabled, the count stays at 1, so no second toast was shown.
		activity.inputKeyImage.performClick();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void shareSendsTheStoreLink() {
		Intent chooser = click(setup(), R.id.share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The shared text is inside the Intent carried as the chooser's EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateOpensTheStoreLink() {
		Intent rate = click(setup(), R.id.rate);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(STORE_LINK, rate.getDataString());
	}

	@Test
	public void privacyOpensThePolicyPage() {
		Intent privacy = click(setup(), R.id.privacy);
		// The privacy click's Intent starts PrivacyActivity, and its WebView's last loaded URL is
		// checked.
		PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
		assertEquals("https://policy.example/privacy", shadowOf((WebView) activity.findViewById(R.id.v1)).getLastLoadedUrl());
	}

	@Test
	public void becomingTheDefaultKeyboardOpensTheHomeScreen() {
		// Sets this package's SoftKeyboard as the default input method before the broadcasts are
		// sent.
		Settings.Secure.putString(app.getContentResolver(), "default_input_method", app.getPackageName() + "/.SoftKeyboard");
		MainActivity withAd = setup();
		withAd.interstitialAd = readyAd(withAd);
		// With a ready ad, the broadcast starts nothing and the screen stays open until
		// onAdHidden, which then opens the home screen and finishes.
		inputMethodChanged();
		assertNull(shadowOf(withAd).getNextStartedActivity());
		assertFalse(withAd.isFinishing());
		withAd.onAdHidden(null);
		assertEquals(SecondActivity.class.getName(), shadowOf(withAd).getNextStartedActivity().getComponent().getClassName());
		assertTrue(withAd.isFinishing());
		MainActivity activity = setup();
		// With no ready ad, the same broadcast moves on at once.
		inputMethodChanged();
		assertEquals(SecondActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void homeOpensSettingsAndThemes() {
		SecondActivity activity = Robolectric.buildActivity(SecondActivity.class).setup().get();
		assertEquals(SettingActivity.class.getName(), click(activity, R.id.setting).getComponent().getClassName());
		assertEquals(ThemeActivity.class.getName(), click(activity, R.id.theme).getComponent().getClassName());
		SecondActivity withAd = Robolectric.buildActivity(SecondActivity.class).setup().get();
		withAd.interstitialAd = readyAd(withAd);
		// A ready ad holds back the themes screen in the same way.
		assertNull(click(withAd, R.id.theme));
		assertFalse(withAd.isFinishing());
		withAd.onAdHidden(null);
		assertEquals(ThemeActivity.class.getName(), shadowOf(withAd).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeReturnsToSetupWhenTheKeyboardIsDisabled() {
		SecondActivity activity = Robolectric.buildActivity(SecondActivity.class).setup().get();
		enableKeyboard(true);
		inputMethodChanged();
		// While the keyboard is enabled the broadcast changes nothing; once it is disabled, the
		// broadcast sends the user back to setup.
		assertNull(shadowOf(activity).getNextStartedActivity());
		enableKeyboard(false);
		inputMethodChanged();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
