package com.lantavel.kannada.kannadakeyboard;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

/**
 * The keyboard's emoji popup: a grid of emojis and a close control. The owner sets the listeners
 * after showing it, so they are read when each event comes.
 */
public class EmojiPopup extends PopupWindow {
	public interface DismissListener {
		void onDismiss();
	}

	public interface ShowListener {
		void onShown();
	}

	public View contentView;
	public DismissListener dismissListener;
	public EmojiAdapter.SelectionListener selectionListener;
	public ShowListener showListener;

	public EmojiPopup(View contentView, Context context) {
		super(contentView);
		this.contentView = contentView;
		((GridView) contentView.findViewById(R.id.emojis)).setAdapter(new EmojiAdapter(context, item -> {
			// selectionListener is read at tap time, so it may be set after showing; a tap while
			// it is null is dropped.
			if (selectionListener != null) selectionListener.onSuggestionSelected(item);
		}));
		// dismiss() also runs the OnDismissListener below, so the close control notifies
		// dismissListener too.
		contentView.findViewById(R.id.close).setOnClickListener(v -> dismiss());
		// dismissListener is read when the dismiss comes, so it may be set after construction.
		setOnDismissListener(() -> {
			if (dismissListener != null) dismissListener.onDismiss();
		});
	}
}
