// Stand-in for the Appnext ad SDK: no ad network is reached, so a load finds no ad and reports
// an error to the callback on the main thread, as a network answer would come; a shown ad is
// only logged.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appnext.core.callbacks.OnAdError;

public class Interstitial {

	private final String placementId;
	private OnAdError onAdError;

	public Interstitial(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (onAdError != null) {
					onAdError.adError("No ads for placement " + placementId);
				}
			}
		});
	}

	/**
	 * Always false in this stub, unlike the Appnext SDK, where it turns true once a load succeeds.
	 */
	public boolean isAdLoaded() {
		return false;
	}

	public void showAd() {
		Log.i("Interstitial", "ad shown");
	}

	public void setOnAdErrorCallback(OnAdError onAdError) {
		this.onAdError = onAdError;
	}
}
