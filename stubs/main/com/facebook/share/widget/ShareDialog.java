// Stand-in for the Facebook SDK's ShareDialog (served only as an AAR): show() logs the content it got
// (tag "ShareDialog") and answers as a user who cancels, through the registered CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	private static final int REQUEST_CODE = 0xface + 3;
	private final Activity activity;
	private CallbackManager callbackManager;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
		this.callbackManager = callbackManager;
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultCallback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK)
					callback.onSuccess(new Sharer.Result());
				else
					callback.onCancel();
				return true;
			}
		});
	}

	public void show(ShareLinkContent content) {
		Log.i("ShareDialog", "show " + content + " in " + activity.getClass().getName());
		if (callbackManager != null)
			callbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null);
	}
}
