/*
 * Registers the running Application with the shared mediator as soon as the process creates it.
 */
package sdk.proxy.android_fun_android;

import android.app.Application;

import base.proxy.mediator.BJMProxyMediator;

public class BJMProxyFun_AndroidApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		BJMProxyMediator.setApplication(this);
	}
}
