/*
 * Robolectric tests of emoji input and display. One test drives the keyboard to open EmojiPopup,
 * checks that the popup matches the keyboard view's size, taps the first grid cell and closes the
 * popup. The others build EmojiconTextViews from attributes and read back, as start-end offsets,
 * which runs of the text became EmojiconSpans.
 */
package com.lantavel.kannada.kannadakeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import emojicon.EmojiconSpan;

@RunWith(RobolectricTestRunner.class)
public class EmojiTest {
	static final String GRIN = "\uD83D\uDE00";
	static final String JAPAN = "\uD83C\uDDEF\uD83C\uDDF5";

	/**
	 * start and length bound the text that is scanned; the tests pass length -1 where the whole
	 * string is scanned.
	 */
	static EmojiconTextView view(String start, String length) {
		return new EmojiconTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.emojiconSize, "20px")
				.addAttribute(R.attr.emojiconTextStart, start)
				.addAttribute(R.attr.emojiconTextLength, length).build());
	}

	/** Each image span as "start-end". */
	static String spans(TextView view) {
		Spanned text = (Spanned) view.getText();
		StringBuilder found = new StringBuilder();
		for (EmojiconSpan span : text.getSpans(0, text.length(), EmojiconSpan.class)) {
			found.append(text.getSpanStart(span)).append('-').append(text.getSpanEnd(span)).append(' ');
		}
		// trim drops the last space, so text with no spans gives an empty string.
		return found.toString().trim();
	}

	@Test
	public void emojiKeyOpensThePopupAndATappedEmojiIsTyped() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText field = new EditText(activity);
		activity.setContentView(field);
		SoftKeyboard keyboard = Start.startInput(Start.service(SoftKeyboard.class), field);
		// -14 picks the Kannada letters, and ಕ is typed before -300 opens the popup.
		keyboard.onKey(-14, null);
		keyboard.onKey('ಕ', null);
		keyboard.onKey(-300, null);
		// Runs posted main-looper work before the popup is checked.
		shadowOf(activity.getMainLooper()).idle();
		EmojiPopup popup = keyboard.emojiPopup;
		assertTrue(popup.isShowing());
		assertEquals(keyboard.keyboardView.getWidth(), popup.getWidth());
		assertEquals(keyboard.keyboardView.getHeight(), popup.getHeight());

		GridView grid = popup.contentView.findViewById(R.id.emojis);
		TextView item = (TextView) grid.getAdapter().getView(0, null, grid);
		// Cell 0 holds the smallest key, 0x2764, which is one char long, so the expected span is
		// 0-1.
		assertEquals("0-" + item.length(), spans(item));
		item.performClick();
		// The tap reaches the field only through the popup's selectionListener, which the keyboard
		// sets.
		assertEquals("ಕ" + item.getText(), field.getText().toString());

		boolean[] dismissed = {false};
		// Assigned after the popup is shown; this works because the popup reads it when the
		// dismiss happens.
		popup.dismissListener = () -> dismissed[0] = true;
		popup.contentView.findViewById(R.id.close).performClick();
		assertFalse(popup.isShowing());
		assertTrue(dismissed[0]);
	}

	@Test
	public void emojisKeycapsAndFlagsShowAsImages() {
		EmojiconTextView view = view("0", "-1");
		view.setText("a" + GRIN + "1\u20E3" + JAPAN + "#\u20E3");
		// a is plain at 0-1; GRIN is 1-3; 1 plus the keycap mark is 3-5; the two regional
		// indicators, two chars each, are 5-9; # plus the keycap mark is 9-11.
		assertEquals("1-3 3-5 5-9 9-11", spans(view));
		EmojiconSpan first = ((Spanned) view.getText()).getSpans(1, 3, EmojiconSpan.class)[0];
		assertEquals(20, first.getDrawable().getBounds().width());
	}

	@Test
	public void scanRules() {
		EmojiconTextView view = view("0", "-1");
		// A listed private-use character is an image; an unlisted one is not.
		view.setText("\uE022\uE999");
		assertEquals("0-1", spans(view));
		// A listed first flag letter with an unlisted second, or a digit alone, is no image.
		view.setText("\uD83C\uDDEF\uD83C\uDDE6" + "1 ");
		assertEquals("", spans(view));
		// Only the window from start to start + length is scanned, and a keycap must end in it.
		view = view("2", "3");
		view.setText(GRIN + GRIN + "7\u20E3" + GRIN);
		// The first GRIN at 0-2 lies before start 2. The window from 2 to 5 holds the GRIN at 2-4,
		// but the keycap ends at 6, so it is left out.
		assertEquals("2-4", spans(view));
		view = view("2", "4");
		view.setText(GRIN + GRIN + "7\u20E3" + GRIN);
		// Length 4 moves the window end to 6, which takes in the keycap; the GRIN at 6-8 stays
		// outside.
		assertEquals("2-4 4-6", spans(view));
	}
}
