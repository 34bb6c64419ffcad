package com.lantavel.kannada.kannadakeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Starts the app in Robolectric, its host here, as the system would: the launcher activity from
 * the manifest, and the keyboard service bound to a text field. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// resolveActivity gives null when the manifest declares no launcher activity for this
		// package, and the next line would then throw.
		ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
		Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
				launcher).setup().get();
		System.out.println("Opened " + activity.getLocalClassName() + ": " + activity.getTitle());

		// The field sits in the activity so it has a window and a view root, which startInput
		// needs.
		EditText field = new EditText(activity);
		activity.setContentView(field);
		SoftKeyboard keyboard = startInput(service(SoftKeyboard.class), field);
		System.out.println("Keyboard bound to a text field, showing " + keyboard.keyboardView.getKeyboard().getKeys().size() + " keys");
	}

	/**
	 * Starts the keyboard service as the system does, with a token for its window.
	 */
	static <T extends SoftKeyboard> T service(Class<T> type) {
		T keyboard = Robolectric.setupService(type);
		// The system gives this token when it binds the service. Showing the keyboard's window in
		// startInput needs it.
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(keyboard, "mWindow"), "setToken",
				ClassParameter.from(IBinder.class, new Binder()));
		return keyboard;
	}

	/**
	 * Binds the keyboard to the field as the system does: the field's window has the focus, the
	 * field fills in the EditorInfo, and the keyboard's window is shown and laid out.
	 */
	static <T extends SoftKeyboard> T startInput(T keyboard, EditText field) {
		field.requestFocus();
		// Focus alone is not enough: input starts only for a view whose window also has focus.
		field.getViewRootImpl().windowFocusChanged(true);
		EditorInfo editorInfo = new EditorInfo();
		// The field fills editorInfo while the arguments are built, before the call reads it. The
		// false means a first start, not a restart.
		ReflectionHelpers.callInstanceMethod(keyboard, "doStartInput",
				ClassParameter.from(android.view.inputmethod.InputConnection.class, field.onCreateInputConnection(editorInfo)),
				ClassParameter.from(EditorInfo.class, editorInfo), ClassParameter.from(boolean.class, false));
		keyboard.onStartInputView(editorInfo, false);
		keyboard.showWindow(true);
		// Runs the posted layout work so the keyboard view has its keys before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		return keyboard;
	}
}
