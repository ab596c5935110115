// Stand-in for the in-app billing helper's Inventory (Google Play billing sample code, not served here):
// the purchases the store says the user owns and has not consumed.
package com.dalmelia.sdk.iab;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	private final List<Purchase> mPurchases;

	Inventory(List<Purchase> purchases) {
		mPurchases = purchases;
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}
}
