package org.zaltador.publish;

import android.app.Activity;
import android.content.IntentFilter;

import base.proxy.mediator.BJMProxyReceiver;

/** Registers the receiver that hands the game activity's "BjmProxyMediator" broadcasts to the mediators. */
public class PublishReceiver {

	public static final String ACTION_NAME = "BjmProxyMediator";

	public static void init(Activity activity) {
		activity.registerReceiver(new BJMProxyReceiver(), new IntentFilter(ACTION_NAME));
	}
}
