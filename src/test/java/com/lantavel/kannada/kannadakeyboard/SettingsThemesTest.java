/*
 * Robolectric tests of how the settings and theme screens change a running keyboard: toggling each
 * preference row, picking a listed theme or a photo, and the key that steps through themes. Before
 * each test the keyboard is bound to a plain EditText in a fresh activity. Theme choices travel
 * through theme_key in the default SharedPreferences, and photos travel through the static
 * ThemeActivity.keyboardBackground, which tearDown clears so that it cannot carry into the next
 * test.
 */
package com.lantavel.kannada.kannadakeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsThemesTest {
	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
	EditText field;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		field = new EditText(activity);
		activity.setContentView(field);
	}

	@After
	public void tearDown() {
		ThemeActivity.keyboardBackground = null;
	}

	SoftKeyboard keyboard() {
		return Start.startInput(Start.service(SoftKeyboard.class), field);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachCheckBoxShowsItsToastAndTheKeyboardFollows() {
		// Bound before the settings screen opens, so the assertions show the running keyboard
		// following the changed preferences.
		SoftKeyboard keyboard = keyboard();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		idle();
		ListView list = settings.getListView();
		// Rows 0 to 4 are clicked in order, and each click flips one preference; so auto
		// completion starts off and the other four start on.
		String[] toasts = {"Auto completion checkbox true", "Prediction checkbox is false", "Vibration checkbox is false",
				"Sound checkbox is false", "Key Preview is false"};
		for (int i = 0; i < toasts.length; i++) {
			shadowOf(list).performItemClick(i);
			idle();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(keyboard.autoComplete);
		assertFalse(keyboard.vibrateEnabled || keyboard.soundEnabled);
		// onRelease and onPress go through the keyboard's preview handling before isPreviewEnabled
		// is read.
		keyboard.onRelease('b');
		keyboard.onPress('a');
		assertFalse(keyboard.keyboardView.isPreviewEnabled());
		keyboard.onKey('a', null);
		idle();
		assertEquals("a", field.getText().toString());
		// -1 means there is no composing span: with prediction off, the letter is committed at
		// once.
		assertEquals(-1, BaseInputConnection.getComposingSpanStart(field.getText()));
	}

	@Test
	public void aFreshKeyboardWithDefaultSettingsVibratesAndShowsPreviews() {
		SoftKeyboard keyboard = keyboard();
		keyboard.onRelease('b');
		keyboard.onPress('a');
		assertTrue(keyboard.keyboardView.isPreviewEnabled());
		keyboard.onKey('a', null);
		// With the default settings, a key press sets the vibrator going.
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void aPickedThemeIsTheNextFieldsLayout() {
		ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
		ListView list = themes.findViewById(R.id.themes);
		// Twelve rows, one for each layout that theme_key indexes.
		assertEquals(12, list.getCount());
		shadowOf(list).performItemClick(3);
		assertEquals(3, preferences.getInt("theme_key", 0));
		assertNull(ThemeActivity.keyboardBackground);
		// The next bind builds the keyboard view from layout 3, which is checked here by its solid
		// background colour.
		assertEquals(0xFFB71C1C, ((ColorDrawable) keyboard().keyboardView.getBackground()).getColor());
	}

	@Test
	public void aPickedPhotoIsTheKeyboardsBackground() throws Exception {
		ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
		themes.findViewById(R.id.photo).performClick();
		Intent request = shadowOf(themes).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		Uri photo = Uri.parse("content://media/photo/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Real PNG bytes for Drawable.createFromStream to decode from the registered content URI.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		// Delivers the picked URI as the picker would, which runs onActivityResult.
		shadowOf(themes).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
		assertNotNull(ThemeActivity.keyboardBackground);
		assertEquals(0, preferences.getInt("theme_key", -1));
		// The keyboard view takes the very Drawable object that ThemeActivity holds.
		assertSame(ThemeActivity.keyboardBackground, keyboard().keyboardView.getBackground());
	}

	@Test
	public void themeKeyStepsThroughTheTwelveLayoutsAndWraps() {
		preferences.edit().putInt("theme_key", 10).commit();
		SoftKeyboard keyboard = keyboard();
		// Starting from 10, each -17 adds one modulo 12, giving 11, then 0, then 1.
		keyboard.onKey(-17, null);
		assertEquals(11, preferences.getInt("theme_key", 0));
		keyboard.onKey(-17, null);
		assertEquals(0, preferences.getInt("theme_key", -1));
		keyboard.onKey(-17, null);
		assertEquals(1, preferences.getInt("theme_key", 0));
		// A fresh bind applies the stored theme 1, which is checked by its background colour.
		Start.startInput(keyboard, field);
		assertEquals(0xFF0D47A1, ((ColorDrawable) keyboard.keyboardView.getBackground()).getColor());
	}
}
