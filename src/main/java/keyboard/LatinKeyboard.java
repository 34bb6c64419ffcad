package keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

/**
 * A keyboard read from an XML keyboard. Its Enter key ('\n') is kept as actionKey so that the
 * service can relabel it after the field's IME action; a keyboard without one leaves it null.
 */
public class LatinKeyboard extends Keyboard {
	// No initializer: the keys are created by the super constructor, before field initializers run.
	public Key actionKey;

	public LatinKeyboard(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
	}

	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
		Key key = super.createKeyFromXml(res, parent, x, y, parser);
		// Enter is the key whose first code is 10; if several keys have it, the last one read
		// wins.
		if (key.codes[0] == '\n') {
			actionKey = key;
		}
		return key;
	}
}
