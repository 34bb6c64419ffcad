package emojicon;

import com.lantavel.kannada.kannadakeyboard.R;

/**
 * The attributes EmojiconTextView reads from its layout, in aapt's order: 0 emojiconSize,
 * 1 emojiconTextLength, 2 emojiconTextStart.
 */
public final class EmojiconAttrs {
	public static final int[] styleable = R.styleable.Emojicon;

	private EmojiconAttrs() {
	}
}
