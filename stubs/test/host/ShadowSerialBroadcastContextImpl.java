/*
 * Host side (Robolectric): Android delivers ordered broadcasts one after another, but Robolectric
 * mixes up two that are in flight to the same receiver at once (as onRestart then onStart send
 * them). Before an ordered broadcast is sent from the main thread, this delivers the ones already
 * queued, as the device would have.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = "android.app.ContextImpl")
public class ShadowSerialBroadcastContextImpl extends ShadowContextImpl {

	@Implementation
	@Override
	protected void sendOrderedBroadcast(Intent intent, String receiverPermission) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		super.sendOrderedBroadcast(intent, receiverPermission);
	}
}
