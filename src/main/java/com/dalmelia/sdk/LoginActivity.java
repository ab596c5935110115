/*
 * Each sign-in path (auto, form buttons, Facebook) ends in returnListener. Success tells
 * DalmeliaSDK the user id and token and finishes, and failure only shows the message. The finish
 * override, with the answered flag, makes DalmeliaSDK hear at most one outcome per screen: a
 * success, or a cancel for any other way out. Views and the layout are found by resource name, so
 * the layout must define those names.
 */
package com.dalmelia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * The publisher's sign-in screen. Mode "login" signs in again by itself when an account sign-in is
 * saved, else offers account and password with sign-in, register and guest; mode "fblogin" signs in
 * through Facebook and then with the publisher. Success reaches DalmeliaSDK and finishes with
 * RESULT_OK; a failure shows the server's message and stays; leaving unsigned reaches DalmeliaSDK
 * as a failed login.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private CallbackManager callbackManager;
	private TextView message;
	private EditText account;
	private EditText password;
	/**
	 * Becomes true on success or on the first cancel report, so finish reports nothing a second
	 * time.
	 */
	private boolean answered = false;

	private final LoginReturnListener returnListener = new LoginReturnListener() {
		@Override
		public void onReturnUser(User user) {
			DalmeliaSDK sdk = DalmeliaSDK.getInstance();
			// callbackManager exists only in "fblogin" mode, so this marks a Facebook sign-in.
			if (callbackManager != null)
				sdk.setFacebookLogin(true);
			// Must be set before finish, or the override would also report a cancel.
			answered = true;
			sdk.OnLoginSuccessFinished(user.getUserId(), sdk.getAccessToken());
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onFail(String code, String msg) {
			// Failure reports nothing to DalmeliaSDK; the screen stays open for another try.
			message.setText(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(resource("dalmelia_login", "layout"));
		message = findViewById(resource("dalmelia_login_message", "id"));
		account = findViewById(resource("dalmelia_login_account", "id"));
		password = findViewById(resource("dalmelia_login_password", "id"));
		findViewById(resource("dalmelia_login_signin", "id")).setOnClickListener(this);
		findViewById(resource("dalmelia_login_register", "id")).setOnClickListener(this);
		findViewById(resource("dalmelia_login_guest", "id")).setOnClickListener(this);

		Setting setting = new Setting(this);
		if ("fblogin".equals(getIntent().getStringExtra("mode"))) {
			callbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult result) {
					// The Facebook user id and token go to the publisher's sign-in, and its answer
					// reaches returnListener.
					DalmeliaSDK.getInstance().FBSignin(result.getAccessToken().getUserId(),
							result.getAccessToken().getToken(), returnListener);
				}

				@Override
				public void onCancel() {
					// The finish override then reports the cancel as "-1".
					finish();
				}

				@Override
				public void onError(FacebookException error) {
					message.setText(error.getMessage());
				}
			});
			LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
		} else if (setting.getBoolean("islogin", false) && setting.getLoginType() == 1
				&& !setting.getToken().equals("")) {
			// Auto sign-in needs islogin true, login type 1 and a saved non-empty token; otherwise
			// the form waits for a button.
			message.setText(resource("dalmelia_login_signing_in", "string"));
			DalmeliaSDK.getInstance().AutoSignin(returnListener);
		}
	}

	@Override
	public void onClick(View v) {
		DalmeliaSDK sdk = DalmeliaSDK.getInstance();
		// Buttons are told apart by id name, so any click that is neither signin nor register,
		// such as guest, signs in anonymously.
		String name = getResources().getResourceEntryName(v.getId());
		if (name.equals("dalmelia_login_signin"))
			sdk.Signin(account.getText().toString(), password.getText().toString(), returnListener);
		else if (name.equals("dalmelia_login_register"))
			sdk.Register(account.getText().toString(), password.getText().toString(), returnListener);
		else
			sdk.AnonymousLogin(returnListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (callbackManager != null)
			callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		// Covers a Facebook cancel, the back button and any other finish without success.
		if (!answered) {
			answered = true;
			DalmeliaSDK.getInstance().OnLoginFaileFinished("-1", "Login cancelled");
		}
		super.finish();
	}

	private int resource(String name, String type) {
		// Gives 0 when the name is missing, and findViewById(0) finds nothing.
		return getResources().getIdentifier(name, type, getPackageName());
	}
}
