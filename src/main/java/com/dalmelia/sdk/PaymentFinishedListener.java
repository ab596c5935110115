/*
 * Payment outcome: success with no data, or failure code and message.
 */
package com.dalmelia.sdk;

public interface PaymentFinishedListener {
	void OnSuccess();

	void OnFail(String code, String message);
}
