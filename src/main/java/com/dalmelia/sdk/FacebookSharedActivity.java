/*
 * share registers a callback on the dialog through callbackManager and shows the link. The
 * dialog's answer comes back through onActivityResult, which hands it to callbackManager so the
 * callback runs. Success, cancel and error each report to DalmeliaSDK and then finish, and a
 * settings load failure takes the same failure path.
 */
package com.dalmelia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONObject;

/**
 * Shares a link on Facebook: the given link, title, image and description when "is_custom" is true,
 * else the publisher's share settings. The outcome reaches DalmeliaSDK, then the screen finishes.
 */
public class FacebookSharedActivity extends Activity {
	/**
	 * The same manager must be registered with the dialog and fed in onActivityResult, so it is
	 * one per activity.
	 */
	private final CallbackManager callbackManager = CallbackManager.Factory.create();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra counts as false, so the publisher's settings are loaded.
		if (intent.getBooleanExtra("is_custom", false)) {
			share(intent.getStringExtra("contentURL"), intent.getStringExtra("contentTitle"),
					intent.getStringExtra("imageURL"), intent.getStringExtra("contentDescription"));
		} else {
			DalmeliaSDK.getInstance().LoadFBSharedSetting(new LoadDataFinishedListener() {
				@Override
				public void onSuccess(JSONObject object) {
					// optString gives an empty string for any key the settings lack.
					share(object.optString("contentURL"), object.optString("contentTitle"),
							object.optString("imageURL"), object.optString("contentDescription"));
				}

				@Override
				public void onFail(String code, String message) {
					failed(message);
				}
			});
		}
	}

	private void share(String contentURL, String contentTitle, String imageURL, String contentDescription) {
		ShareDialog dialog = new ShareDialog(this);
		dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				DalmeliaSDK.getInstance().onSharedFinished();
				// Only success sets RESULT_OK; failure paths finish without a result, so the
				// caller sees RESULT_CANCELED.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onCancel() {
				// A cancel is reported as a failure with a fixed message.
				failed("Share cancelled");
			}

			@Override
			public void onError(FacebookException error) {
				failed(error.getMessage());
			}
		});
		dialog.show(new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(contentURL))
				.setContentTitle(contentTitle)
				.setImageUrl(Uri.parse(imageURL))
				.setContentDescription(contentDescription)
				.build());
	}

	private void failed(String message) {
		DalmeliaSDK.getInstance().onSharedFaileFinish(message);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The dialog's result reaches the registered callback only through this.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
