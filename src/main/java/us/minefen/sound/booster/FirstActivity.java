/*
 * Launcher entry point that shows nothing itself: it starts BoostingActivity and finishes at once,
 * so Back never returns to it; publisherName also builds the more-apps store search link.
 */
package us.minefen.sound.booster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FirstActivity extends Activity {

	// Placeholder ids; the real ones come from the ad networks' dashboards.
	public static String startAppId = "your-startapp-id";
	public static String appnextPlacementId = "your-placement-id";
	public static String publisherName = "your-publisher";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, BoostingActivity.class));
		finish();
	}
}
