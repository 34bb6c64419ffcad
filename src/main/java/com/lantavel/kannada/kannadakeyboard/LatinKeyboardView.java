package com.lantavel.kannada.kannadakeyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The keyboard view that the input layouts inflate; each theme's layout gives its colours.
 */
public class LatinKeyboardView extends KeyboardView {
	/**
	 * The only constructor is the one XML inflation calls with the layout's attributes.
	 */
	public LatinKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
