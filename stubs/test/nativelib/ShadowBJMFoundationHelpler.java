/* Stand-in for the game's native library: the native methods of BJMFoundationHelpler, recorded in NativeLib. */
package nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import org.zaltador.foundation.BJMFoundationHelpler;

@Implements(BJMFoundationHelpler.class)
public class ShadowBJMFoundationHelpler {
	@Implementation
	protected static void nativeSetStartupUrl(String url) {
		NativeLib.call("nativeSetStartupUrl", url);
	}
	@Implementation
	protected static void nativeHeadsetChanged(boolean plugged) {
		NativeLib.call("nativeHeadsetChanged", plugged);
	}
	@Implementation
	protected static void nativeUpdateKeyboardHeight(int height) {
		NativeLib.call("nativeUpdateKeyboardHeight", height);
	}
}
