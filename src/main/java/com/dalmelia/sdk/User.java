/*
 * Holds a user id and a flag for anonymous sign-in; only the id can be read.
 */
package com.dalmelia.sdk;

public class User {
	private String user_id;
	private boolean anonymous;

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}
}
