/* Stand-in for the game's native library: the native methods of BJMSystemDialogHelpler, recorded in NativeLib. */
package nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import org.zaltador.gui.BJMSystemDialogHelpler;

@Implements(BJMSystemDialogHelpler.class)
public class ShadowBJMSystemDialogHelpler {
	@Implementation
	protected static void nativeButtonClick(int button) {
		NativeLib.call("nativeButtonClick", button);
	}
}
