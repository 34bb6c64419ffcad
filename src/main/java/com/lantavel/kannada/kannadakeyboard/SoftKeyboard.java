/*
 * Runs a Kannada and English soft keyboard as an Android input method that types into the focused
 * app field. onCreate loads the settings and a word dictionary, onInitializeInterface builds every
 * keyboard layout, and onCreateInputView inflates a view whose themed layout comes from the stored
 * theme index. onStartInput and onStartInputView pick the opening keyboard for the field's input
 * type and the saved language. Taps arrive in onKey and hardware keys in onKeyDown. While
 * prediction is on, letters and digits collect in composingText, which is shown as the field's
 * composing region and committed when a separator, a commit call or a cursor move ends the word.
 */
package com.lantavel.kannada.kannadakeyboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import keyboard.Dictionary;
import keyboard.LatinKeyboard;
import keyboard.Suggestion;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives key events from the on-screen keyboard view and watches the default shared preferences
 * so feedback and prediction flags follow the settings screen.
 */
public class SoftKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Static, so every instance shares it; onCreate appends thirteen lowercase words to it on each
     * call.
     */
    public static final List<String> commonWords = new ArrayList<>();
    /**
     * Mirrors the "theme_key" preference. It is loaded in onCreate and advanced by the -17 key.
     */
    public int theme = 0;
    /**
     * Loaded in onCreate and reread from preferences in onStartInputView. onStartInput uses it to
     * choose between the Kannada and English letter keyboards.
     */
    public int inputLanguage = 0;
    public LatinKeyboardView keyboardView;
    public LatinKeyboard qwertyKannadaKeyboard;
    public LatinKeyboard qwertyKannadaCapsKeyboard;
    public LatinKeyboard symbolsKannadaKeyboard;
    public LatinKeyboard symbolsKannada2Keyboard;
    public LatinKeyboard smileyKeyboard;
    public LatinKeyboard symbolsEngKeyboard;
    public LatinKeyboard symbolsEng2Keyboard;
    public LatinKeyboard qwertyEngKeyboard;
    public LatinKeyboard qwertyEngCapsKeyboard;
    public LatinKeyboard qwertyEngShiftKeyboard;
    /**
     * The keyboard chosen by onStartInput. onStartInputView shows it only for number, phone and
     * date/time fields, and onFinishInput resets it to the Kannada letters. onKey declares locals
     * of the same name that hide this field.
     */
    public LatinKeyboard currentKeyboard;
    /**
     * Holds the word being typed while prediction is on. updateSuggestions mirrors it into the
     * field's composing region, and it is emptied on each commit, on a cursor move away from its
     * end, and at the start and finish of input.
     */
    public StringBuilder composingText = new StringBuilder();
    /**
     * Loaded from string resources in onCreate; onKey tests each typed code against both strings.
     */
    public String wordSeparators;
    public String specialSeparators;
    public SharedPreferences preferences;
    /**
     * Twelve layouts, indexed 0 to 11 by the stored theme.
     */
    public int[] themeLayouts;
    /**
     * Tracks hardware shift, alt and similar keys through MetaKeyKeyListener across key down and
     * key up. It is reset only when input starts fresh rather than restarting.
     */
    public long metaState;
    public boolean predictionEnabled;
    public Dictionary dictionary;
    /**
     * Set by updateShiftState and by the keys that switch between shifted and unshifted layouts.
     * onKey's default branch reads it to decide whether an uppercase code switches to the English
     * letters.
     */
    public boolean shifted;
    public boolean autoComplete;
    /**
     * True only in auto-complete text fields while the service runs fullscreen. It gates
     * onDisplayCompletions, updateCandidates, swipeRight and the completion path of
     * pickSuggestion.
     */
    public boolean fullscreenMode;
    /**
     * The completions the app last supplied in fullscreen mode; pickSuggestion indexes into them.
     */
    public CompletionInfo[] completions;
    public boolean vibrateEnabled;
    public boolean soundEnabled;
    public boolean keyPreviewEnabled;
    public Vibrator vibrator;
    public EmojiPopup emojiPopup;
    /**
     * Starts at 0. onInitializeInterface compares it with the current maximum width to decide
     * whether to rebuild the keyboards.
     */
    public int lastMaxWidth;
    public SharedPreferences.Editor prefsEditor;

    public SoftKeyboard() {
        themeLayouts = new int[]{
                R.layout.input_1, R.layout.input_2,
                R.layout.input_3, R.layout.input_4,
                R.layout.input_5, R.layout.input_6, R.layout.input_7,
                R.layout.input_8, R.layout.input_9, R.layout.input_10,
                R.layout.input_11, R.layout.input_12,
        };
        emojiPopup = null;
    }

    /**
     * Key click feedback runs first, then case is applied, then the code point is buffered or
     * committed. Example with prediction on, auto-complete off and "ab" buffered: a letter 'c'
     * extends the buffer to "abc" and refreshes suggestions, while '@' commits "ab", empties the
     * buffer and then commits '@'.
     */
    public final void handleCharacter(int primaryCode) {
        if (vibrateEnabled) vibrator.vibrate(15);
        if (soundEnabled) {
            AudioManager aManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            aManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
        }
        // Case is applied only while the input view is on screen, so codes that arrive through
        // handleUnicodeKey from a hardware keyboard while the view is hidden keep their case.
        if (isInputViewShown() && keyboardView.isShifted()) {
            primaryCode = Character.toUpperCase(primaryCode);
        }
        if (predictionEnabled) {
            // Only letters and digits extend the word; any other code ends it first.
            boolean isAlphaNum = (Character.isLetter(primaryCode) || Character.isDigit(primaryCode));
            if (isAlphaNum) {
                composingText.append((char) primaryCode);
                updateSuggestions();
            } else {
                if (autoComplete) {
                    // With auto-complete on, commitComposingText also refreshes the candidate
                    // strip; the plain path on the next lines only commits and empties the buffer.
                    commitComposingText(getCurrentInputConnection(), 0);
                } else {
                    getCurrentInputConnection().commitText(composingText, 1);
                    composingText.setLength(0);
                }
                commitCodePoint(primaryCode);
            }
        } else
            commitCodePoint(primaryCode);

        // Runs after every character so the Kannada layout's shift follows the field's caps mode
        // at the new cursor position.
        updateShiftState(getCurrentInputEditorInfo());
    }

    /**
     * Each call inflates and shows a new popup over the keyboard. Its dismiss and show callbacks
     * do nothing.
     */
    public void showEmojiPopup() {
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            emojiPopup = new EmojiPopup(inflater.inflate(R.layout.emoji_listview_layout, null), this);
            // The popup is sized to the keyboard and anchored at the bottom of its root view.
            emojiPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The listener receives the popup and runs on each layout pass of the popup's content
            // view.
            emojiPopup.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new EmojiLayoutListener(emojiPopup));
            // same size as the keyboard view
            emojiPopup.setHeight(keyboardView.getHeight());
            emojiPopup.setWidth(keyboardView.getWidth());

            emojiPopup.showAtLocation(keyboardView.getRootView(), Gravity.BOTTOM, 0, 0);

            // dismiss callback
            emojiPopup.dismissListener = new EmojiPopup.DismissListener() {
                @Override
                public void onDismiss() {
                }
            };

            // selection callback: commit the chosen emoji
            emojiPopup.selectionListener = new EmojiAdapter.SelectionListener() {
                @Override
                public void onSuggestionSelected(Suggestion item) {

                    // Appending to the buffer before committing means a word in progress goes out
                    // in the same commit, followed by the emoji.
                    composingText.append(item.text);
                    commitComposingText(getCurrentInputConnection(), 0);
                }
            };

            emojiPopup.showListener = new EmojiPopup.ShowListener() {
                @Override
                public void onShown() {
                }
            };
        }
    }

    public final void commitCodePoint(int primaryCode) {
        // Character.toChars yields two chars for code points above U+FFFF, so a full code point
        // reaches the field.
        getCurrentInputConnection().commitText(String.valueOf(Character.toChars(primaryCode)), 1);
    }

    /**
     * Does nothing when the buffer is empty. Otherwise it commits the buffer in place of the
     * composing region, empties it and refreshes the candidates; the int argument does not change
     * the result.
     */
    public final void commitComposingText(InputConnection inputConnection, int i) {
        if (composingText.length() > 0) {
            inputConnection.commitText(composingText, 1);
            composingText.setLength(0);
            updateCandidates();
        }
    }

    public final void handleBackspace() {
        // With one character left, the buffer is cleared and an empty commit replaces the
        // composing region, removing that character from the field. With an empty buffer, a
        // KEYCODE_DEL press goes to the editor.
        int length = composingText.length();
        if (length > 1) {
            composingText.delete(length - 1, length);
            updateSuggestions();
        } else if (length > 0) {
            composingText.setLength(0);
            getCurrentInputConnection().commitText("", 0);
            updateCandidates();
        } else {
            sendKeyCode(KeyEvent.KEYCODE_DEL);
        }
        updateShiftState(getCurrentInputEditorInfo());
    }

    /**
     * Acts only when a field is active, the view exists and the Kannada letter keyboard is the one
     * on screen; the view's shift state then follows the field's caps mode.
     */
    public final void updateShiftState(EditorInfo editorInfo) {
        if (editorInfo != null) {
            if (keyboardView != null) {
                if (qwertyKannadaKeyboard == keyboardView.getKeyboard()) {
                    EditorInfo currentInputEditorInfo = getCurrentInputEditorInfo();
                    // getCursorCapsMode returns nonzero when the field wants a capital at the
                    // cursor, for example at a sentence start in a sentence-caps field. An input
                    // type of 0 or a missing editor gives 0, meaning unshifted.
                    int mode = (currentInputEditorInfo != null && (currentInputEditorInfo.inputType != 0) ? getCurrentInputConnection().getCursorCapsMode(editorInfo.inputType) : 0);
                    boolean isUpperCase = (mode != 0);
                    shifted = isUpperCase;
                    keyboardView.setShifted(isUpperCase);
                }
            }
        }
    }

    /**
     * Outside fullscreen, a non-empty buffer is offered as the only suggestion and an empty buffer
     * clears the list.
     */
    public final void updateCandidates() {
        if (fullscreenMode) {
            // do nothing ..
        } else {
            if (composingText.length() > 0) {
                List<String> suggestions = new ArrayList<>();
                suggestions.add(composingText.toString());
                setSuggestions(suggestions, null, true, true);
            } else {
                setSuggestions(null, null, false, false);
            }
        }
    }

    /**
     * Mirrors the buffer into the field, looks up matches for its lowercase form, then copies the
     * buffer's capitals onto each match position by position. Example: the buffer "HE" and the
     * match "help" give "HElp", and "Hel" with "hello" gives "Hello"; letters past the buffer's
     * length keep the dictionary's case.
     */
    public final void updateSuggestions() {
        getCurrentInputConnection().setComposingText(composingText, 1);

        List<String> suggestions = dictionary.getMatches(composingText.toString().toLowerCase());
        /* used for uppercase* */
        for (int i = 0; i < suggestions.size(); i++) {
            String origWord = composingText.toString();
            String suggestion = suggestions.get(i);
            StringBuilder formattedSuggestion = new StringBuilder(suggestion);
            for (int j = 0; j < suggestion.length() && j < origWord.length(); j++) {
                if (Character.isUpperCase(origWord.charAt(j))) {
                    formattedSuggestion.setCharAt(j, Character.toUpperCase(formattedSuggestion.charAt(j)));
                }
            }
            suggestions.set(i, formattedSuggestion.toString());
        }
        setSuggestions(suggestions, null, true, true);
    }

    /**
     * preferences must be assigned before onSharedPreferenceChanged runs, because that method
     * reads most flags through the field rather than its argument.
     */
    public void onCreate() {
        super.onCreate();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);
        // Called directly with a null key to load the feedback and prediction flags before any key
        // is pressed.
        onSharedPreferenceChanged(preferences, null);
        theme = preferences.getInt("theme_key", 0);
        /* i18n */
        inputLanguage = preferences.getInt("INPUT_LANGUAGE", 0);

        wordSeparators = getResources().getString(R.string.word_separators);
        specialSeparators = getResources().getString(R.string.special_separators);
        // The dictionary is built from the raw "dict" resource stream; updateSuggestions queries
        // it by lowercase prefix.
        InputStream file = getResources().openRawResource(R.raw.dict);
        dictionary = Dictionary.getInstance(file);
        commonWords.add("the");
        commonWords.add("of");
        commonWords.add("and");
        commonWords.add("to");
        commonWords.add("in");
        commonWords.add("for");
        commonWords.add("is");
        commonWords.add("on");
        commonWords.add("that");
        commonWords.add("by");
        commonWords.add("with");
        commonWords.add("this");
        commonWords.add("i");
    }

    /**
     * Handles every code from the on-screen keyboard and from handleUnicodeKey. Separators end the
     * current word, negative codes switch layouts, languages, themes or popups, and everything
     * else goes to handleCharacter.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // A special separator is reached only if wordSeparators also contains it, since its test
        // sits inside this one.
        if (wordSeparators.contains(String.valueOf((char) primaryCode))) {
            if (specialSeparators.contains(String.valueOf((char) primaryCode))) {
                // Special separators go through handleCharacter, so they get key feedback and,
                // with prediction on, end the word the same way other non-alphanumeric characters
                // do.
                handleCharacter(primaryCode);
            } else {
                commitComposingText(getCurrentInputConnection(), 0);
                // Enter goes out as a KEYCODE_ENTER press, and digits '0'..'9' as
                // KEYCODE_0..KEYCODE_9.
                if (primaryCode == '\n')
                    sendKeyCode(KeyEvent.KEYCODE_ENTER);
                else if (primaryCode >= '0' && primaryCode <= '9')
                    sendKeyCode(primaryCode - '0' + KeyEvent.KEYCODE_0);
                else
                    getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
                updateShiftState(getCurrentInputEditorInfo());
            }
        } else {
            // The branches below compare against fixed negative key codes that come from the
            // keyboard layouts. Each branch that switches layout checks only the keyboard on
            // screen.
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                handleBackspace();
            } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                // Shift cycles the English symbol pages: symbols to second symbols to smileys and
                // back to symbols. On the English letters it shows the caps layout. It does
                // nothing on any other keyboard.
                if (keyboardView != null) {
                    Keyboard currentKeyboard = keyboardView.getKeyboard();
                    if (currentKeyboard == qwertyEngKeyboard) {
                        keyboardView.setKeyboard(qwertyEngCapsKeyboard);
                        shifted = false;
                    } else if (currentKeyboard == symbolsEngKeyboard) {
                        keyboardView.setKeyboard(symbolsEng2Keyboard);
                    } else if (currentKeyboard == symbolsEng2Keyboard) {
                        keyboardView.setKeyboard(smileyKeyboard);
                    } else if (currentKeyboard == smileyKeyboard) {
                        keyboardView.setKeyboard(symbolsEngKeyboard);
                    }
                }
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                // The word is committed before the window hides so it stays in the field.
                commitComposingText(getCurrentInputConnection(), 0);
                requestHideSelf(0);
                keyboardView.closing();
            } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {

                if (keyboardView != null) {
                    Keyboard currentKeyboard = keyboardView.getKeyboard();
                    // Toggles between the Kannada letters and the Kannada symbols. Either Kannada
                    // symbol page returns to the letters, and any other keyboard, English ones
                    // included, goes to the first Kannada symbol page.
                    boolean symbolMode = (currentKeyboard == symbolsKannadaKeyboard) || (currentKeyboard == symbolsKannada2Keyboard);
                    currentKeyboard = symbolMode ? qwertyKannadaKeyboard : symbolsKannadaKeyboard;
                    if (currentKeyboard == symbolsKannadaKeyboard)
                        currentKeyboard.setShifted(false);
                    keyboardView.setKeyboard(currentKeyboard);
                }
            } else if (primaryCode == -11) {
                // Setting shifted keeps the English shift layout from being replaced when the next
                // uppercase code arrives in the default branch below.
                keyboardView.setKeyboard(qwertyEngShiftKeyboard);
                shifted = true;
            } else if (primaryCode == -12) {
                keyboardView.setKeyboard(qwertyEngKeyboard);
                shifted = false;
            } else if (primaryCode == -15) {
                if (keyboardView != null) {
                    // The keyboard switches at once, and the stored language also decides the
                    // keyboard for the next field.
                    keyboardView.setKeyboard(qwertyEngKeyboard);
                    // This write also fires onSharedPreferenceChanged. onStartInput and
                    // onStartInputView go by it to pick the opening keyboard.
                    inputLanguage = 1;
                    prefsEditor = preferences.edit();
                    prefsEditor.putInt("INPUT_LANGUAGE",1);
                    prefsEditor.commit();
                }
            } else if (primaryCode == -14) {
                if (keyboardView != null) {
                    keyboardView.setKeyboard(qwertyKannadaKeyboard);
                    inputLanguage = 0;
                    prefsEditor = preferences.edit();
                    prefsEditor.putInt("INPUT_LANGUAGE",0);
                    prefsEditor.commit();
                }
            } else if (primaryCode == -100) {
                // Cycles within the Kannada set: letters and caps swap with each other, and the
                // two symbol pages and the smileys rotate in a loop. Example: first symbol page,
                // then second, then smileys, then the first symbol page again.
                if (keyboardView != null) {
                    Keyboard currentKeyboard = keyboardView.getKeyboard();
                    if (currentKeyboard == qwertyKannadaKeyboard) {
                        keyboardView.setKeyboard(qwertyKannadaCapsKeyboard);
                        shifted = true;
                    } else if (currentKeyboard == qwertyKannadaCapsKeyboard) {
                        keyboardView.setKeyboard(qwertyKannadaKeyboard);
                        shifted = false;
                    } else if (currentKeyboard == symbolsKannadaKeyboard) {
                        keyboardView.setKeyboard(symbolsKannada2Keyboard);
                    } else if (currentKeyboard == symbolsKannada2Keyboard) {
                        keyboardView.setKeyboard(smileyKeyboard);
                    } else if (currentKeyboard == smileyKeyboard) {
                        keyboardView.setKeyboard(symbolsKannadaKeyboard);
                    }
                }
            } else if (primaryCode == -200) {
                if (keyboardView != null) {
                    keyboardView.setKeyboard(symbolsEngKeyboard);
                }
            } else if (primaryCode == -300
                    || primaryCode == -302
                    || primaryCode == -303
                    || primaryCode == -304
                    || primaryCode == -305
                    || primaryCode == -306
                    || primaryCode == -307
                    || primaryCode == -308
                    || primaryCode == -309
                    || primaryCode == -310
                    || primaryCode == -301) {
                showEmojiPopup();
            } else if (primaryCode == -16) {
                Intent intent = new Intent(this, SettingActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context,
                // which has no task of its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (primaryCode == -17) {
                prefsEditor = preferences.edit();
                // theme runs 0 through 11, one for each of themeLayouts, and wraps to 0 after 11.
                // It is stored under "theme_key", which onCreateInputView reads.
                if (theme < 11) {
                    theme++;
                    try {
                        // Clearing the background releases the current drawable; the new theme's
                        // layout is inflated the next time onCreateInputView runs, for example
                        // from onStartInput. An OutOfMemoryError here is caught and ignored.
                        keyboardView.setBackground(null);
                    } catch (OutOfMemoryError e) {
                    }
                    prefsEditor.putInt("theme_key", theme);
                } else {
                    // Example: theme 11 wraps to 0, which selects the first layout or, when a
                    // custom background is set, the transparent one.
                    theme = 0;
                    prefsEditor.putInt("theme_key", 0);
                    try {
                        keyboardView.setBackground(null);
                    } catch (OutOfMemoryError e) {
                    }
                }
                prefsEditor.commit();
            } else {
                // When not shifted, a code from 'A' to 'Z' switches the view to the English
                // letters before the character is handled.
                if (primaryCode >= 'A' && primaryCode <= 'Z' && !shifted) {
                    keyboardView.setKeyboard(qwertyEngKeyboard);
                    shifted = false;
                }
                handleCharacter(primaryCode);
            }
        }
    }

    public final void sendKeyCode(int keyCode) {
        // Each call sends one full key press.
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Override
    public void onPress(int primaryCode) {
        // Function keys, Enter and space never show a key preview. Other keys show one
        // only when the preference allows it. onRelease turns it off again.
        if (primaryCode == Keyboard.KEYCODE_SHIFT || primaryCode == Keyboard.KEYCODE_MODE_CHANGE
                || primaryCode == -11 || primaryCode == -12
                || primaryCode == -14 || primaryCode == -17
                || primaryCode == -15
                || primaryCode == '\n' || primaryCode == ' '
                || primaryCode == -100 || primaryCode == -200
                || primaryCode == -16) {
            // Preview stays off for these keys even when the key preview preference is on.
            keyboardView.setPreviewEnabled(false);
        } else {
            try {
                if (keyPreviewEnabled) {
                    keyboardView.setPreviewEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRelease(int primaryCode) {
        // Every release turns the preview off, so it is enabled only between the press and release
        // of a previewable key.
        keyboardView.setPreviewEnabled(false);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // All flags are reread whatever key changed; onCreate reads them once the same way.
        // predictionEnabled is also set by onStartInput.
        vibrateEnabled = sharedPreferences.getBoolean("vibration", true);
        // These defaults apply when a key was never set: vibration, sounds, preview and prediction
        // default to on, auto-complete to off.
        soundEnabled = preferences.getBoolean("sounds", true);
        keyPreviewEnabled = preferences.getBoolean("key_preview", true);
        autoComplete = preferences.getBoolean("auto", false);
        predictionEnabled = preferences.getBoolean("predict", true);
    }

    /**
     * Rebuilds the input view, resets the per-field state, then picks a keyboard from the field's
     * input class and relabels that keyboard's action key from the field's IME action. The
     * keyboards from onInitializeInterface must already exist, since the chosen one's actionKey is
     * read.
     */
    @Override
    public void onStartInput(EditorInfo editorInfo, boolean restarting) {
        super.onStartInput(editorInfo, restarting);
        // A fresh view is inflated for every field, so a changed theme shows up on the next field.
        View inputView = onCreateInputView();
        setInputView(inputView);
        composingText.setLength(0);
        updateCandidates();
        if (!restarting) {
            metaState = 0;
        }
        // Prediction and fullscreen mode start off; only the text class below can turn them on.
        predictionEnabled = false;
        fullscreenMode = false;
        completions = null;
        // For number, phone and date/time, currentKeyboard becomes the English symbols keyboard and
        // prediction stays off.
        switch (editorInfo.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_PHONE:
                currentKeyboard = symbolsEngKeyboard;
                break;
            case InputType.TYPE_CLASS_NUMBER:
                currentKeyboard = symbolsEngKeyboard;
                break;
            case InputType.TYPE_CLASS_DATETIME:
                currentKeyboard = symbolsEngKeyboard;
                break;
            case InputType.TYPE_CLASS_TEXT:
                currentKeyboard = inputLanguage == 0 ? qwertyKannadaKeyboard : qwertyEngKeyboard;
                // The preference only allows prediction; the variation and flag checks below can
                // still turn it off.
                predictionEnabled = preferences.getBoolean("predict", true);
                // Prediction stays off for passwords, email addresses, URIs and filters, so no
                // composing text is held there.
                int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
                if ((variation == InputType.TYPE_TEXT_VARIATION_PASSWORD) || (variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    predictionEnabled = false;
                }
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS || variation == InputType.TYPE_TEXT_VARIATION_URI || variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    predictionEnabled = false;
                }
                // Auto-complete fields supply their own completions, so don't do prediction.
                if ((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    predictionEnabled = false;
                    // Fullscreen mode is recorded only here, so app completions are shown only for
                    // auto-complete fields while the service is fullscreen.
                    fullscreenMode = isFullscreenMode();
                }
                updateShiftState(editorInfo);
                break;
            default:
                // The language keyboard is set first so updateShiftState runs, then the symbols
                // keyboard is chosen for these other classes. updateShiftState goes by the
                // keyboard shown in keyboardView, not by currentKeyboard.
                this.currentKeyboard = inputLanguage == 0 ? qwertyKannadaKeyboard : qwertyEngKeyboard;
                updateShiftState(editorInfo);
                this.currentKeyboard = symbolsEngKeyboard;
        }
        // Only the chosen keyboard's action key is changed.
        LatinKeyboard keyboard = currentKeyboard;
        {
            Resources resources = getResources();
            int imeOptions = editorInfo.imeOptions;
            // Keyboards without an action key are left alone.
            if (keyboard.actionKey != null) {
                // A field that sets IME_FLAG_NO_ENTER_ACTION never matches the cases below and gets
                // the default icon.
                switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                    // Go, Send and Next clear the icon and its preview so the text label shows.
                    // Each case returns so the default icon below isn't applied.
                    case EditorInfo.IME_ACTION_GO:
                        keyboard.actionKey.iconPreview = null;
                        keyboard.actionKey.icon = null;
                        keyboard.actionKey.label = resources.getText(R.string.label_go_key);
                        return;
                    case EditorInfo.IME_ACTION_SEND:
                        keyboard.actionKey.iconPreview = null;
                        keyboard.actionKey.icon = null;
                        keyboard.actionKey.label = resources.getText(R.string.label_send_key);
                        return;
                    case EditorInfo.IME_ACTION_NEXT:
                        keyboard.actionKey.iconPreview = null;
                        keyboard.actionKey.icon = null;
                        keyboard.actionKey.label = resources.getText(R.string.label_next_key);
                        return;
                    // Search swaps in an icon and clears the label. Any other action, such as
                    // Done, falls through to the default icon.
                    case EditorInfo.IME_ACTION_SEARCH:
                        keyboard.actionKey.icon = resources.getDrawable(R.drawable.sym_keyboard_search_holo_dark);
                        keyboard.actionKey.label = null;
                        return;
                }
                keyboard.actionKey.icon = resources.getDrawable(R.drawable.next);
                keyboard.actionKey.label = null;
            }
            return;
        }
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {

        // The view is inflated again here; onStartInput has already replaced it once for this
        // field.
        super.onStartInputView(editorInfo, restarting);
        View inputView = onCreateInputView();
        setInputView(inputView);
        // Number, phone and date/time fields open the symbols that onStartInput chose and
        // relabeled. Otherwise the language saved by the -14 and -15 keys picks the opening
        // keyboard: 0 is Kannada, anything else English.
        inputLanguage = preferences.getInt("INPUT_LANGUAGE", 0);
        int inputClass = editorInfo.inputType & InputType.TYPE_MASK_CLASS;
        // The input classes number (2), phone (3) and date/time (4) are consecutive, so this range
        // test matches exactly those three.
        if (inputClass >= InputType.TYPE_CLASS_NUMBER && inputClass <= InputType.TYPE_CLASS_DATETIME) {
            keyboardView.setKeyboard(currentKeyboard);
        } else if (inputLanguage == 0) {
            keyboardView.setKeyboard(qwertyKannadaKeyboard);
        } else {
            keyboardView.setKeyboard(qwertyEngKeyboard);
        }
        // Dismisses any key preview or popup left over from the previous field.
        keyboardView.closing();
    }

    /**
     * Inserts multi-character text from a key. A batch edit makes committing the pending word and
     * the new text reach the field as one change. Nothing happens when no field is connected.
     */
    public void onText(CharSequence charSequence) {
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.beginBatchEdit();
            commitComposingText(inputConnection, 0);
            inputConnection.commitText(charSequence, 0);
            inputConnection.endBatchEdit();
            updateShiftState(getCurrentInputEditorInfo());
        }
    }

    /**
     * Ends the field: the buffer is emptied, the candidate strip hidden and the Kannada letters
     * made the default again.
     */
    @Override
    public void onFinishInput() {
        super.onFinishInput();
        this.composingText.setLength(0);
        updateCandidates();
        setCandidatesViewShown(false);
        currentKeyboard = qwertyKannadaKeyboard;
        if (this.keyboardView != null) {
            this.keyboardView.closing();
        }
    }

    @Override
    public View onCreateInputView() {
        Log.d("THEME_CHECKER", "Soft"+ preferences.getInt("theme_key",0));

        // Theme 0 with a custom background from ThemeActivity uses the transparent layout with
        // that background. Any other case indexes themeLayouts, for example theme 3 gives input_4.
        if (preferences.getInt("theme_key", 0) == 0 && ThemeActivity.keyboardBackground != null) {
            keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.transparent_layout, null);
            keyboardView.setBackground(ThemeActivity.keyboardBackground);
        } else {
            keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(themeLayouts[preferences.getInt("theme_key", 0)], null);
        }

        keyboardView.setOnKeyboardActionListener(this);
        // Closes open previews and popups on each touch down. Returning false leaves the touch to
        // the keyboard view, so the key still registers.
        keyboardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    keyboardView.closing();
                }
                return false;
            }
        });
        return keyboardView;
    }

    /**
     * The first call always builds the keyboards, since they are still null, and leaves
     * lastMaxWidth at 0. Later calls rebuild only when the maximum width differs from the stored
     * one. Example: a second call at width 1080 stores 1080 and rebuilds, and a third call at 1080
     * returns early.
     */
    @Override
    public void onInitializeInterface() {
        if (qwertyKannadaKeyboard != null) {
            int displayWidth = getMaxWidth();
            if (displayWidth == lastMaxWidth) {
                return;
            } else {
                lastMaxWidth = displayWidth;
            }
        }
        qwertyKannadaKeyboard = new LatinKeyboard(this, R.xml.qwerty_kannada);
        qwertyKannadaCapsKeyboard = new LatinKeyboard(this, R.xml.qwerty_kannada_c);
        symbolsKannadaKeyboard = new LatinKeyboard(this, R.xml.symbols_kannada);
        symbolsKannada2Keyboard = new LatinKeyboard(this, R.xml.symbols_kannada2);
        symbolsEngKeyboard = new LatinKeyboard(this, R.xml.symbols_eng);
        symbolsEng2Keyboard = new LatinKeyboard(this, R.xml.symbols_eng2);
        qwertyEngKeyboard = new LatinKeyboard(this, R.xml.qwerty_eng);
        qwertyEngCapsKeyboard = new LatinKeyboard(this, R.xml.qwerty_eng_c);
        qwertyEngShiftKeyboard = new LatinKeyboard(this, R.xml.qwerty_eng_shift);
        smileyKeyboard = new LatinKeyboard(this, R.xml.smily_iconkeyboard);
    }

    /**
     * Used only in fullscreen mode. The app's completions are kept for pickSuggestion and their
     * texts listed, with null entries skipped; a null array clears the suggestions.
     */
    @Override
    public void onDisplayCompletions(CompletionInfo[] applicationSpecifiedCompletions) {
        if (fullscreenMode) {
            completions = applicationSpecifiedCompletions;
            if (applicationSpecifiedCompletions == null) {
                setSuggestions(null, null, false, false);
                return;
            }

            List<String> stringList = new ArrayList<>();
            for (CompletionInfo ci : applicationSpecifiedCompletions) {
                if (ci != null) {
                    stringList.add(ci.getText().toString());
                }
            }
            setSuggestions(stringList, null, true, true);
        }
    }

    @Override
    public void onComputeInsets(Insets insets) {
        super.onComputeInsets(insets);
        if (!isFullscreenMode()) {
            // Outside fullscreen, the app's content is laid out above the whole visible input
            // area, candidates included.
            insets.contentTopInsets = insets.visibleTopInsets;
        }
    }

    /**
     * A pending word is committed to the field before the superclass handles the change; the
     * buffer itself keeps its contents.
     */
    public void onConfigurationChanged(Configuration configuration) {
        InputConnection inputConnection = getCurrentInputConnection();

        if (composingText.length() > 0 && inputConnection != null) {
            inputConnection.commitText(composingText, 1);
        }
        super.onConfigurationChanged(configuration);
    }

    /**
     * Handles hardware keys. Delete with a pending word goes through the on-screen backspace path,
     * and Enter returns false so the event passes on. Back lets the keyboard view close its popup
     * first. Alt plus space sends a fixed sequence of seven letter key presses; without alt, space
     * falls out of the switch to the common path below.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                if (composingText.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                return super.onKeyDown(keyCode, keyEvent);
            case KeyEvent.KEYCODE_ENTER:
                return false;
            case KeyEvent.KEYCODE_BACK:
                if (keyEvent.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) return true;
                }
                return super.onKeyDown(keyCode, keyEvent);
            case KeyEvent.KEYCODE_SPACE:
                if ((keyEvent.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendKeyCode(KeyEvent.KEYCODE_A);
                        sendKeyCode(KeyEvent.KEYCODE_N);
                        sendKeyCode(KeyEvent.KEYCODE_D);
                        sendKeyCode(KeyEvent.KEYCODE_R);
                        sendKeyCode(KeyEvent.KEYCODE_O);
                        sendKeyCode(KeyEvent.KEYCODE_I);
                        sendKeyCode(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }
        }
        // While prediction is on, any key that yields a character is converted and routed through
        // onKey, so it joins the composing word like an on-screen tap.
        if (predictionEnabled && handleUnicodeKey(keyCode, keyEvent)) return true;
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Feeds the key through the meta tracker to get the character with the current shift and alt
     * applied, then adjusts the state so one-shot meta keys release after this key. Returns false
     * when there is no character or no field, so the caller passes the event on.
     */
    public final boolean handleUnicodeKey(int keyCode, KeyEvent event) {
        metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode, event);
        int unicodeChar = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(metaState));
        metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
        InputConnection ic = getCurrentInputConnection();
        if (unicodeChar == 0 || ic == null) {
            return false;
        }
        // A dead key carries the COMBINING_ACCENT flag; masking leaves the bare accent character.
        if ((unicodeChar & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            unicodeChar = unicodeChar & KeyCharacterMap.COMBINING_ACCENT_MASK;
        }
        if (composingText.length() > 0) {
            // If the last buffered character combines with the new one, for example an acute
            // accent followed by 'e' giving 'é', the accent is dropped from the buffer and the
            // combined character is typed instead.
            int deadChar = KeyEvent.getDeadChar(composingText.charAt(composingText.length() - 1), unicodeChar);
            if (deadChar != 0) {
                composingText.setLength(composingText.length() - 1);
                unicodeChar = deadChar;
            }
        }
        onKey(unicodeChar, null);
        return true;
    }

    /**
     * Mirrors onKeyDown for long presses. Delete, back, Enter and alt plus space behave the same,
     * and other keys follow the same prediction path.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                if (composingText.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                return super.onKeyLongPress(keyCode, event);
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) return true;
                }
                return super.onKeyLongPress(keyCode, event);
            case KeyEvent.KEYCODE_ENTER:
                return false;
            case KeyEvent.KEYCODE_SPACE:
                if ((event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendKeyCode(KeyEvent.KEYCODE_A);
                        sendKeyCode(KeyEvent.KEYCODE_N);
                        sendKeyCode(KeyEvent.KEYCODE_D);
                        sendKeyCode(KeyEvent.KEYCODE_R);
                        sendKeyCode(KeyEvent.KEYCODE_O);
                        sendKeyCode(KeyEvent.KEYCODE_I);
                        sendKeyCode(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }
        }
        if (predictionEnabled && handleUnicodeKey(keyCode, event)) return true;
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key releases update the meta tracker only while prediction is on, matching
        // handleUnicodeKey, which is also used only then.
        if (predictionEnabled) {
            metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
                                  int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // Runs when the cursor or selection no longer sits at the end of the composing region.
        // Example: composing "abc" spans 5 to 8 and a tap moves the cursor to 3; the buffer is
        // emptied and the composing region finished, which leaves "abc" in the field as typed.
        if (composingText.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            composingText.setLength(0);
            updateCandidates();
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
        }
    }

    /**
     * Behaves like the cancel key: the word is committed, then the window hides.
     */
    @Override
    public void swipeDown() {
        commitComposingText(getCurrentInputConnection(), 0);
        requestHideSelf(0);
        keyboardView.closing();
    }


    @Override
    public void swipeRight() {
        // In fullscreen this commits the app's first completion; otherwise the swipe does nothing.
        if (fullscreenMode) {
            pickSuggestion(0);
        }
    }

    @Override
    public void swipeLeft() {
        handleBackspace();
    }

    @Override
    public void swipeUp() {
    }

    /**
     * In fullscreen with a valid index, commits the app's completion at that index and updates
     * shift. Otherwise, and for any index, it commits the pending word, which does nothing when
     * the buffer is empty.
     */
    public void pickSuggestion(int index) {
        if (fullscreenMode) {
            if (completions != null) {
                if (index >= 0 && index < completions.length) {
                    CompletionInfo ci = completions[index];
                    System.out.println("ci ->->->> " + ci);
                    InputConnection inputConnection = getCurrentInputConnection();
                    inputConnection.commitCompletion(ci);
                    updateShiftState(getCurrentInputEditorInfo());
                    return;
                }
            }
        }

        if (composingText.length() > 0) {
            System.out.println("index " + index);
            commitComposingText(getCurrentInputConnection(), index);
        } else if (composingText.length() == 0) {
            System.out.println("index " + index);
            commitComposingText(getCurrentInputConnection(), index);
        }

    }

    /**
     * Prints its arguments, then shows the candidates view when the list has items or the extract
     * view is showing. It never hides the view; onFinishInput does that.
     */
    public void setSuggestions(List<String> suggestions, String[][] wordChoices, boolean typedWordValid, boolean typedWordComplete) {
        System.out.println("completions>> " + suggestions);
        System.out.println("wordChoices>> " + null);
        System.out.println("completions>> " + typedWordValid);
        System.out.println("typedWordValid>> " + typedWordComplete);
        if (suggestions != null && suggestions.size() > 0 || isExtractViewShown()) {
            setCandidatesViewShown(true);
        }
    }
}
