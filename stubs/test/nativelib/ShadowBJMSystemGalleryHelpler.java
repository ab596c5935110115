/* Stand-in for the game's native library: the native methods of BJMSystemGalleryHelpler, recorded in NativeLib. */
package nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import org.zaltador.gui.BJMSystemGalleryHelpler;

@Implements(BJMSystemGalleryHelpler.class)
public class ShadowBJMSystemGalleryHelpler {
	@Implementation
	protected static void nativeClose() {
		NativeLib.call("nativeClose");
	}
}
