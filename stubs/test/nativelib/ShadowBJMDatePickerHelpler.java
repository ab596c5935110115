/* Stand-in for the game's native library: the native methods of BJMDatePickerHelpler, recorded in NativeLib. */
package nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import org.zaltador.gui.BJMDatePickerHelpler;

@Implements(BJMDatePickerHelpler.class)
public class ShadowBJMDatePickerHelpler {
	@Implementation
	protected static void nativeDateSelected() {
		NativeLib.call("nativeDateSelected");
	}
}
