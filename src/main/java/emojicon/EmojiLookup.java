package emojicon;

import android.util.SparseIntArray;

import com.lantavel.kannada.kannadakeyboard.R;

/**
 * The emojis that have images: by code point, and by the older private-use characters
 * (0xE000 to 0xEFFF) that stand for some of the same emojis.
 */
public final class EmojiLookup {
	/**
	 * Code point to image resource; also the grid's contents and order.
	 */
	public static final SparseIntArray codePointIcons = new SparseIntArray();
	/**
	 * Private-use character to the same image resource as its code point entry; every value here
	 * also appears in codePointIcons.
	 */
	public static final SparseIntArray privateUseIcons = new SparseIntArray();

	static {
		codePointIcons.put(0x1f600, R.mipmap.emoji_1f600);
		codePointIcons.put(0x1f602, R.mipmap.emoji_1f602);
		codePointIcons.put(0x1f609, R.mipmap.emoji_1f609);
		codePointIcons.put(0x1f60d, R.mipmap.emoji_1f60d);
		codePointIcons.put(0x1f622, R.mipmap.emoji_1f622);
		codePointIcons.put(0x1f44d, R.mipmap.emoji_1f44d);
		// The only listed code point below 0x10000, so it is one char rather than a surrogate
		// pair.
		codePointIcons.put(0x2764, R.mipmap.emoji_2764);
		codePointIcons.put(0x1f389, R.mipmap.emoji_1f389);
		codePointIcons.put(0x1f525, R.mipmap.emoji_1f525);
		codePointIcons.put(0x1f64f, R.mipmap.emoji_1f64f);

		privateUseIcons.put(0xe00e, R.mipmap.emoji_1f44d);
		privateUseIcons.put(0xe022, R.mipmap.emoji_2764);
		privateUseIcons.put(0xe11d, R.mipmap.emoji_1f525);
		privateUseIcons.put(0xe312, R.mipmap.emoji_1f389);
		privateUseIcons.put(0xe405, R.mipmap.emoji_1f609);
	}

	private EmojiLookup() {
	}
}
