/* Stand-in for the game's native library: the native methods of BJMSystemEditBoxHelper, recorded in NativeLib. */
package nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import org.zaltador.gui.BJMSystemEditBoxHelper;

/**
 * These only record calls; no game edit box is told of text, cursor or keyboard changes.
 */
@Implements(BJMSystemEditBoxHelper.class)
public class ShadowBJMSystemEditBoxHelper {
	@Implementation
	protected static void nativeDismissEditBox() {
		NativeLib.call("nativeDismissEditBox");
	}
	@Implementation
	protected static void nativeNotifyEditBoxChanged(byte[] buffer, int cursorpos) {
		NativeLib.call("nativeNotifyEditBoxChanged", buffer, cursorpos);
	}
	@Implementation
	protected static void nativeNotifyKeyboardMoved(int height, float positionY) {
		NativeLib.call("nativeNotifyKeyboardMoved", height, positionY);
	}
	@Implementation
	protected static void nativeSetEditBoxResult(byte[] buffer, int cursorpos) {
		NativeLib.call("nativeSetEditBoxResult", buffer, cursorpos);
	}
}
