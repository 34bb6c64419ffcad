/*
 * Either choice ends the screen with theme_key stored, which the keyboard reads on its next start.
 * A photo also leaves its decoded Drawable in the static keyboardBackground, which outlives this
 * activity.
 */
package com.lantavel.kannada.kannadakeyboard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Theme screen: a theme from the list sets theme_key (its index into SoftKeyboard's layouts); a
 * photo becomes keyboardBackground, behind the transparent layout, with theme_key 0.
 */
public class ThemeActivity extends AppCompatActivity {
	public static Drawable keyboardBackground;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);
		((ListView) findViewById(R.id.themes)).setOnItemClickListener((parent, view, position, id) -> {
			// Cleared so that a listed theme replaces any earlier photo.
			keyboardBackground = null;
			// commit() writes at once, so the value is stored before finish().
			PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("theme_key", position).commit();
			finish();
		});
		findViewById(R.id.photo).setOnClickListener(view ->
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 0));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without a URI, keeps the screen open and changes nothing.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try (InputStream image = getContentResolver().openInputStream(data.getData())) {
				keyboardBackground = Drawable.createFromStream(image, null);
			} catch (IOException e) {
				e.printStackTrace();
				// On a read failure theme_key is not touched and the screen stays open.
				return;
			}
			PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("theme_key", 0).commit();
			finish();
		}
	}
}
