/* Stand-in for the game's native library: the native methods of BJMSystemImageSelectorHelpler, recorded in NativeLib. */
package nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import org.zaltador.gui.BJMSystemImageSelectorHelpler;

@Implements(BJMSystemImageSelectorHelpler.class)
public class ShadowBJMSystemImageSelectorHelpler {
	@Implementation
	protected static void nativeImageSelected(boolean _success) {
		NativeLib.call("nativeImageSelected", _success);
	}
	@Implementation
	protected static int[] nativeQueryImageScaleSize(int width,int height) {
		return (int[]) NativeLib.call("nativeQueryImageScaleSize", width, height);
	}
}
