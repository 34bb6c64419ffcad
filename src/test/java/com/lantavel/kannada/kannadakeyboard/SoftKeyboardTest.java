/*
 * Robolectric tests of the SoftKeyboard service bound to an EditText. They cover letter pages,
 * shift and caps, symbol page cycling, separators, prediction with a composing span, field types
 * that turn prediction off, the Enter key's label, the settings, hide and swipe keys, hardware
 * keys and application completions. Each test binds a Recorder through Start.startInput and sends
 * key codes with onKey, idling the main looper after each key. The field text, the shown page or
 * the composing span is then checked.
 */
package com.lantavel.kannada.kannadakeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest {
	/** The service as the system runs it, noting the candidates it offers and its requests to hide. */
	public static class Recorder extends SoftKeyboard {
		/**
		 * The last list given to setSuggestions; null until the service offers one.
		 */
		List<String> suggestions;
		int hides;

		@Override
		public void setSuggestions(List<String> suggestions, String[][] wordChoices, boolean valid, boolean complete) {
			this.suggestions = suggestions;
			super.setSuggestions(suggestions, wordChoices, valid, complete);
		}

		@Override
		public void requestHideSelf(int flags) {
			hides++;
			super.requestHideSelf(flags);
		}
	}

	Activity activity;
	/** An application's field that takes a completion the user picks as its text. */
	EditText field;
	Recorder keyboard;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		field = new EditText(activity) {
			@Override
			public void onCommitCompletion(CompletionInfo completion) {
				// Sets the picked completion as the field's text, so a completion pick shows up in
				// text().
				setText(completion.getText());
			}
		};
		activity.setContentView(field);
	}

	Recorder bind(int inputType, int imeOptions) {
		field.setInputType(inputType);
		field.setImeOptions(imeOptions);
		// Reuses the service after the first bind, so the tests can check what it keeps from one
		// field to the next.
		return keyboard = Start.startInput(keyboard != null ? keyboard : Start.service(Recorder.class), field);
	}

	Recorder bindText() {
		return bind(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 0);
	}

	void type(int... codes) {
		for (int code : codes) {
			keyboard.onKey(code, null);
			// Idled after each key, so work that the key posted has run before the next key.
			shadowOf(activity.getMainLooper()).idle();
		}
	}

	String text() {
		return field.getText().toString();
	}

	Keyboard page() {
		return keyboard.keyboardView.getKeyboard();
	}

	boolean composing() {
		return BaseInputConnection.getComposingSpanStart(field.getText()) >= 0;
	}

	@Test
	public void kannadaLettersTypeIntoTheField() {
		bindText();
		// A plain text field opens on the Kannada letters page.
		assertSame(keyboard.qwertyKannadaKeyboard, page());
		type('ಕ', 'ಾ', 'ನ');
		assertEquals("ಕಾನ", text());
		// -100 moves to the caps Kannada page, and a second -100 moves back.
		type(-100);
		assertSame(keyboard.qwertyKannadaCapsKeyboard, page());
		type('ಅ', ' ');
		assertEquals("ಕಾನಅ ", text());
		type(-100);
		assertSame(keyboard.qwertyKannadaKeyboard, page());
	}

	@Test
	public void englishLettersWithOneShotShiftAndCapsLock() {
		bindText();
		type(-15, 'h', -1);
		assertSame(keyboard.qwertyEngCapsKeyboard, page());
		type('I');
		assertSame(keyboard.qwertyEngKeyboard, page());
		// After -1 then -11 the page is qwertyEngShiftKeyboard, and it stays there across O and K,
		// unlike the caps page, which fell back after I; -12 returns to the plain English letters.
		type('i', -1, -11, 'O', 'K');
		assertSame(keyboard.qwertyEngShiftKeyboard, page());
		type(-12, 'x');
		assertSame(keyboard.qwertyEngKeyboard, page());
		assertEquals("hIiOKx", text());
	}

	@Test
	public void languageKeyIsRememberedForTheNextField() {
		bindText();
		type(-15);
		assertSame(keyboard.qwertyEngKeyboard, page());
		// The English page chosen in one field is the first page of the next field, until -14
		// picks Kannada again.
		bindText();
		assertSame(keyboard.qwertyEngKeyboard, page());
		assertSame(keyboard.qwertyEngKeyboard, keyboard.currentKeyboard);
		type(-14);
		bindText();
		assertSame(keyboard.qwertyKannadaKeyboard, page());
	}

	@Test
	public void symbolPagesCycleAndReturnToTheLetters() {
		bindText();
		// -2 opens the Kannada symbols; -100 then cycles through symbols, symbols 2, smiley and
		// back; a second -2 returns to the letters.
		type(-2);
		assertSame(keyboard.symbolsKannadaKeyboard, page());
		type(-100);
		assertSame(keyboard.symbolsKannada2Keyboard, page());
		type(-100);
		assertSame(keyboard.smileyKeyboard, page());
		type(-100);
		assertSame(keyboard.symbolsKannadaKeyboard, page());
		type(-2);
		assertSame(keyboard.qwertyKannadaKeyboard, page());
		// In English, -200 opens the symbols and -1 cycles through the pages in the same way; -12
		// returns to the letters.
		type(-15, -200);
		assertSame(keyboard.symbolsEngKeyboard, page());
		type(-1);
		assertSame(keyboard.symbolsEng2Keyboard, page());
		type(-1);
		assertSame(keyboard.smileyKeyboard, page());
		type(-1);
		assertSame(keyboard.symbolsEngKeyboard, page());
		type(-12);
		assertSame(keyboard.qwertyEngKeyboard, page());
	}

	@Test
	public void digitsAndEnterGoOutAsKeyEventsOtherSeparatorsAreCommitted() {
		bindText();
		type('a', '5', 10, 'b', ',', '\'', 'c', 0x1F600);
		// 0x1F600 arrives as one key code and is written as its two UTF-16 chars.
		assertEquals("a5\nb,'c\uD83D\uDE00", text());
		assertFalse(composing());
	}

	@Test
	public void predictionComposesMatchesWithCapitalsAndBackspaceEditsIt() {
		bindText();
		type(-15, 'H', 'e', 'L');
		assertTrue(composing());
		// Suggestions keep the prefix as typed, HeL, followed by the rest of each match.
		assertTrue(keyboard.suggestions.contains("HeLlo"));
		assertTrue(keyboard.suggestions.contains("HeLp"));
		// Backspace trims the pending word from HeL to He; the space then ends the word, and the
		// two further backspaces delete the committed space and e.
		type(-5);
		assertEquals("He", text());
		type(' ');
		assertFalse(composing());
		type(-5, -5);
		assertEquals("H", text());
	}

	@Test
	public void movingTheCursorEndsTheWord() {
		bindText();
		type(-15, 'w', 'o');
		field.setSelection(0);
		// Reports that the cursor moved from 2 to 0 while the word spans 0 to 2, so the word is
		// finished where it stands.
		keyboard.onUpdateSelection(2, 2, 0, 0, 0, 2);
		assertEquals(0, keyboard.composingText.length());
		assertFalse(composing());
		assertEquals("wo", text());
	}

	@Test
	public void predictionIsOffOutsidePlainTextFields() {
		int[] types = {InputType.TYPE_TEXT_VARIATION_PASSWORD, InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, InputType.TYPE_TEXT_VARIATION_URI,
				InputType.TYPE_TEXT_VARIATION_FILTER};
		// Each of these text variations turns prediction off.
		for (int variation : types) {
			bind(InputType.TYPE_CLASS_TEXT | variation, 0);
			assertFalse(keyboard.predictionEnabled);
		}
		// Number, phone and date fields also turn prediction off and open on the English symbols
		// page.
		for (int inputClass : new int[]{InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_PHONE, InputType.TYPE_CLASS_DATETIME}) {
			bind(inputClass, 0);
			assertFalse(keyboard.predictionEnabled);
			assertSame(keyboard.symbolsEngKeyboard, keyboard.currentKeyboard);
			assertSame(keyboard.symbolsEngKeyboard, page());
		}
		bind(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 0);
		// In a password field, letters are committed at once.
		type('p', 'w');
		assertFalse(composing());
		assertEquals("pw", text());
		// A plain text field turns prediction back on for the same service.
		bindText();
		assertTrue(keyboard.predictionEnabled);
	}

	@Test
	public void actionKeyFollowsTheImeAction() {
		String[] labels = {"Go", "Send", "Next"};
		int[] actions = {EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_NEXT};
		for (int i = 0; i < actions.length; i++) {
			bind(InputType.TYPE_CLASS_TEXT, actions[i]);
			// Go, Send and Next show as text labels with no icon.
			assertEquals(labels[i], keyboard.qwertyKannadaKeyboard.actionKey.label.toString());
			assertNull(keyboard.qwertyKannadaKeyboard.actionKey.icon);
		}
		// Search and Done show an icon instead, with the label cleared.
		bind(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH);
		assertNull(keyboard.qwertyKannadaKeyboard.actionKey.label);
		assertTrue(keyboard.qwertyKannadaKeyboard.actionKey.icon != null);
		bind(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE);
		assertNull(keyboard.qwertyKannadaKeyboard.actionKey.label);
		assertTrue(keyboard.qwertyKannadaKeyboard.actionKey.icon != null);
	}

	@Test
	public void settingsHideAndSwipeKeys() {
		bindText();
		// -16 opens the settings screen from the service.
		type(-16);
		assertEquals(SettingActivity.class.getName(),
				shadowOf(keyboard).getNextStartedActivity().getComponent().getClassName());
		// -3 asks to hide once and ends the pending word; swipeDown hides again, and swipeLeft
		// leaves "a" from the typed "ab".
		type(-15, 'a', 'b', -3);
		assertEquals(1, keyboard.hides);
		assertFalse(composing());
		keyboard.swipeDown();
		assertEquals(2, keyboard.hides);
		keyboard.swipeLeft();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("a", text());
	}

	@Test
	public void hardwareDeleteEditsThePendingWordAndAltSpaceTypes() {
		bindText();
		type(-15, 'a', 'b');
		// The hardware delete is consumed and trims the pending word from ab to a.
		assertTrue(keyboard.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
		assertEquals("a", keyboard.composingText.toString());
		type(' ');
		// Alt+Space is consumed and types android after the committed a and space.
		KeyEvent altSpace = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE, 0, KeyEvent.META_ALT_ON);
		assertTrue(keyboard.onKeyDown(KeyEvent.KEYCODE_SPACE, altSpace));
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("a android", text());
	}

	@Test
	@Config(qualifiers = "land")
	public void fullscreenAutoCompleteFieldListsTheApplicationsCompletions() {
		bindText();
		// In landscape the auto-complete bind puts the reused service in full-screen mode.
		bind(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE, 0);
		assertTrue(keyboard.fullscreenMode);
		// The application's completions replace the suggestions, in their given order.
		keyboard.onDisplayCompletions(new CompletionInfo[]{new CompletionInfo(1, 0, "Bengaluru"), new CompletionInfo(2, 1, "Mysuru")});
		assertEquals(List.of("Bengaluru", "Mysuru"), keyboard.suggestions);
		// swipeRight picks the first completion, which the field's onCommitCompletion writes as
		// its text.
		keyboard.swipeRight();
		assertEquals("Bengaluru", text());
	}
}
