// Stand-in for the in-app billing helper's IabException (Google Play billing sample code, not served here).
package com.dalmelia.sdk.iab;

public class IabException extends Exception {
	private final IabResult mResult;

	public IabException(int response, String message) {
		super(message);
		mResult = new IabResult(response, message);
	}

	public IabResult getResult() {
		return mResult;
	}
}
