/*
 * Renders text with emoji images. Each setText call copies the text into a SpannableStringBuilder
 * and clears earlier EmojiconSpans. It then walks the chosen range code point by code point and
 * covers each recognised emoji with an EmojiconSpan drawn at mEmojiconSize. Lookups go to
 * EmojiLookup's private-use table first, then to its code-point table, then to hard-coded keycap
 * and regional-indicator pairs. The constructor reads size, start and length from the Emojicon
 * attributes, then reprocesses the current text with them.
 */
package com.lantavel.kannada.kannadakeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.widget.TextView;

import emojicon.EmojiconSpan;
import emojicon.EmojiLookup;

@SuppressLint("AppCompatCustomView")
public class EmojiconTextView extends TextView {
	public int mEmojiconSize;
	public int mTextStart = 0;
	/**
	 * Number of chars to scan from mTextStart; a negative value, or one that reaches past the end,
	 * scans to the end.
	 */
	public int mTextLength = -1;

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs == null) {
			mEmojiconSize = (int) getTextSize();
		} else {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
			// A missing size falls back to the text size.
			mEmojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
			mTextStart = a.getInteger(R.styleable.Emojicon_emojiconTextStart, 0);
			mTextLength = a.getInteger(R.styleable.Emojicon_emojiconTextLength, -1);
			a.recycle();
		}
		// Java runs the field initializers and attribute reads only after super() returns, so any
		// setText call made inside super() saw a size of 0 and a length of 0; this pass applies
		// the values just set.
		setText(getText());
	}
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Context context = getContext();
		int emojiconSize = mEmojiconSize;
		int textStart = mTextStart;
		int textLength = mTextLength;
		SparseIntArray codePointIcons = EmojiLookup.codePointIcons;
		// Exclusive end index. With 10 chars and start 2: length 3 gives 5; length 8 reaches 8 =
		// 10 - 2 and gives 10; -1 gives 10.
		final int textLengthToProcess = textLength < 0 || textLength >= builder.length() - textStart ? builder.length() : textStart + textLength;
		// Text that arrives as a Spanned brings its spans into the builder, so old emoji spans are
		// dropped before new ones are added.
		EmojiconSpan[] oldSpans = builder.getSpans(0, builder.length(), EmojiconSpan.class);
		for (int i = 0; i < oldSpans.length; i++) {
			builder.removeSpan(oldSpans[i]);
		}
		boolean privateUse;
		int len;
		// len is at least 1 on every pass, because a missed private-use lookup falls through to
		// charCount, so the loop always advances.
		for (int i = textStart; i < textLengthToProcess; i += len) {
			char c = builder.charAt(i);
			// True for chars 0xE000 to 0xEFFF.
			privateUse = c >> 12 == 0xE;
			int res = 0;
			len = privateUse ? 1 : 0;
			if (privateUse) {
				// character in the 0xE000 private-use block
				res = EmojiLookup.privateUseIcons.get(c);
				if (res == 0) {
					len = 0;
				}
			}
			if (res == 0) {
				// A surrogate pair is read as one code point, and len becomes 2.
				int cp = Character.codePointAt(builder, i);
				len = Character.charCount(cp);
				if (cp > 0xff) {
					// if this is smaller, res will be 0
					res = codePointIcons.get(cp);
				}
				if (res == 0) {
					// A pair is matched only when its second code point starts inside the scanned
					// range.
					if (i + len < textLengthToProcess) {
						// there's at least one char following
						int cp2 = Character.codePointAt(builder, i + len);
						// Example: '5' then U+20E3 gives len 1 + 1 = 2, so one span covers both
						// chars.
						if (cp2 == 0x20e3) {
							// keycap: digit or hash followed by U+20E3
							int newLen = Character.charCount(cp2);
							switch (cp) {
								case '0':
									res = R.mipmap.emoji_0030;
									len += newLen;
									break;
								case '1':
									res = R.mipmap.emoji_0031;
									len += newLen;
									break;
								case '2':
									res = R.mipmap.emoji_0032;
									len += newLen;
									break;
								case '3':
									res = R.mipmap.emoji_0033;
									len += newLen;
									break;
								case '4':
									res = R.mipmap.emoji_0034;
									len += newLen;
									break;
								case '5':
									res = R.mipmap.emoji_0035;
									len += newLen;
									break;
								case '6':
									res = R.mipmap.emoji_0036;
									len += newLen;
									break;
								case '7':
									res = R.mipmap.emoji_0037;
									len += newLen;
									break;
								case '8':
									res = R.mipmap.emoji_0038;
									len += newLen;
									break;
								case '9':
									res = R.mipmap.emoji_0039;
									len += newLen;
									break;
								case '#':
									res = R.mipmap.emoji_0023;
									len += newLen;
									break;
							}
						} else {
							// regional indicator pairs (flags); the second code point
							// is skipped for a listed first letter even without a match
							int newLen = Character.charCount(cp2);
							// Each regional indicator is a surrogate pair, so a matched flag gives
							// len 2 + 2 = 4.
							switch (cp) {
								case 0x1f1e8:
									if (cp2 == 0x1f1f3)
										res = R.mipmap.emoji_1f1e8_1f1f3;
									break;
								case 0x1f1e9:
									if (cp2 == 0x1f1ea)
										res = R.mipmap.emoji_1f1e9_1f1ea;
									break;
								case 0x1f1ea:
									if (cp2 == 0x1f1f8)
										res = R.mipmap.emoji_1f1ea_1f1f8;
									break;
								case 0x1f1eb:
									if (cp2 == 0x1f1f7)
										res = R.mipmap.emoji_1f1eb_1f1f7;
									break;
								case 0x1f1ec:
									if (cp2 == 0x1f1e7)
										res = R.mipmap.emoji_1f1ec_1f1e7;
									break;
								case 0x1f1ee:
									if (cp2 == 0x1f1f9)
										res = R.mipmap.emoji_1f1ee_1f1f9;
									break;
								case 0x1f1ef:
									if (cp2 == 0x1f1f5)
										res = R.mipmap.emoji_1f1ef_1f1f5;
									break;
								case 0x1f1f0:
									if (cp2 == 0x1f1f7)
										res = R.mipmap.emoji_1f1f0_1f1f7;
									break;
								case 0x1f1f7:
									if (cp2 == 0x1f1fa)
										res = R.mipmap.emoji_1f1f7_1f1fa;
									break;
								case 0x1f1fa:
									if (cp2 == 0x1f1f8)
										res = R.mipmap.emoji_1f1fa_1f1f8;
									break;
								// Any other first code point adds nothing, so only that code point
								// is consumed.
								default:
									newLen = 0;
									break;
							}
							len += newLen;
						}
					}
				}
			}
			// Code points with no match get no span and show as plain text.
			if (res > 0) {
				builder.setSpan(new EmojiconSpan(context, res, emojiconSize), i, i + len,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		super.setText(builder, type);
	}
	/**
	 * Only stores the size; spans already set keep their size until the next setText.
	 */
	public void setEmojiconSize(int pixels) {
		mEmojiconSize = pixels;
	}
}
