// Stand-in for the StartApp ad SDK: no ad network is reached.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

	public static void init(Context context, String appId, boolean returnAds) {
		// Only logs the id; the context and returnAds are ignored.
		Log.i("StartAppSDK", "init " + appId);
	}
}
