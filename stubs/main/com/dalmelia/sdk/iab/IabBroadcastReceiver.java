// Stand-in for the in-app billing helper's IabBroadcastReceiver (Google Play billing sample code, not served
// here): the store's "purchases updated" broadcast. DalmeliaSDK only declares a field of this type, and the
// stand-in store sends no such broadcast.
package com.dalmelia.sdk.iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
