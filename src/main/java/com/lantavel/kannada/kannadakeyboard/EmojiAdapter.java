/*
 * Builds one Suggestion for each code point in EmojiLookup.codePointIcons, in the ascending key
 * order a SparseIntArray keeps. It serves them to a grid as EmojiconTextView cells, and a tapped
 * cell passes its own Suggestion to the listener given at construction.
 */
package com.lantavel.kannada.kannadakeyboard;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import emojicon.EmojiLookup;
import keyboard.Suggestion;

/**
 * The emoji popup's items: every emoji that EmojiLookup has an image for, each shown by an
 * EmojiconTextView; tapping one hands it to the SelectionListener.
 */
public class EmojiAdapter extends BaseAdapter {
	public interface SelectionListener {
		void onSuggestionSelected(Suggestion item);
	}

	private final Context context;
	private final SelectionListener listener;
	private final int emojiSize;
	private final List<Suggestion> emojis = new ArrayList<>();

	public EmojiAdapter(Context context, SelectionListener listener) {
		this.context = context;
		this.listener = listener;
		// 40 dp converted to pixels for this screen; at a density of 2.0 that is 80.
		emojiSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
		for (int i = 0; i < EmojiLookup.codePointIcons.size(); i++) {
			// Character.toChars gives two chars for 0x1f600 and one for 0x2764, so each text holds
			// one whole emoji.
			emojis.add(new Suggestion(new String(Character.toChars(EmojiLookup.codePointIcons.keyAt(i)))));
		}
	}

	@Override
	public int getCount() {
		return emojis.size();
	}

	@Override
	public Suggestion getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmojiconTextView view = convertView instanceof EmojiconTextView
				? (EmojiconTextView) convertView : new EmojiconTextView(context, null);
		view.setEmojiconSize(emojiSize);
		final Suggestion item = getItem(position);
		view.setText(item.text);
		// Set again on every bind, since a recycled cell would otherwise still report the item it
		// showed before.
		view.setOnClickListener(v -> listener.onSuggestionSelected(item));
		return view;
	}
}
