// Stand-in for the StartApp ad SDK: no ad network is reached; a shown ad is only logged.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

	static final String TAG = "StartAppAd";

	public StartAppAd(Context context) {
	}

	public void showAd() {
		Log.i(TAG, "ad shown");
	}

	public void loadAd() {
		Log.i(TAG, "ad loading");
	}

	/**
	 * Only logs here; the StartApp SDK shows an ad on Back.
	 */
	public void onBackPressed() {
		Log.i(TAG, "back pressed");
	}
}
