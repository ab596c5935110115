// Stand-in for the Facebook SDK's LoginManager (served only as an AAR): there is no Facebook to sign in to,
// so a sign-in logs its request (tag "LoginManager") and answers as a user who cancels, through the
// registered CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	private static final int REQUEST_CODE = 0xface;
	private static LoginManager instance;
	private CallbackManager callbackManager;

	public static synchronized LoginManager getInstance() {
		if (instance == null)
			instance = new LoginManager();
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		this.callbackManager = callbackManager;
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultCallback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				// No Facebook screen signs anyone in here, so every answer is a cancel.
				callback.onCancel();
				return true;
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Log.i("LoginManager", "logIn " + permissions + " in " + activity.getClass().getName());
		if (callbackManager != null)
			callbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null);
	}
}
