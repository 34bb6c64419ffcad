package com.lantavel.kannada.kannadakeyboard;

import android.view.ViewTreeObserver;

/**
 * Tells the emoji popup's ShowListener, once, when the popup has been laid out and is showing.
 */
public class EmojiLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final EmojiPopup popup;

	public EmojiLayoutListener(EmojiPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onGlobalLayout() {
		// While showListener is still null the listener stays registered and tries again on the
		// next layout pass.
		if (popup.isShowing() && popup.showListener != null) {
			// Removed before the callback so that onShown runs at most once per registration.
			popup.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			popup.showListener.onShown();
		}
	}
}
