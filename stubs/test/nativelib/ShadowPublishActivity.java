/* Stand-in for the game's native library: the native methods of PublishActivity, recorded in NativeLib. */
package nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import org.zaltador.publish.PublishActivity;

@Implements(PublishActivity.class)
public class ShadowPublishActivity extends ShadowActivity {
	@Implementation
	protected static void nativeBtnBack() {
		NativeLib.call("nativeBtnBack");
	}
	@Implementation
	protected static void nativeExit() {
		NativeLib.call("nativeExit");
	}
	@Implementation
	protected static void nativeAfterSendSMS(String result) {
		NativeLib.call("nativeAfterSendSMS", result);
	}
}
