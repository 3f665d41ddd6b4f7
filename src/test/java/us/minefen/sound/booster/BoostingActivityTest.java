/*
 * Robolectric tests that reach the boosting screen the way a launcher does and check its
 * behaviour. They cover the linked check boxes, the timed boost and its volume changes, the
 * completion dialog and the menu intents. They also cover back handling, the ad fallbacks and
 * SeekArc's clamping, touch and drawing. The stub ad SDKs only log, so ad calls are checked by
 * counting their log lines. The boost runs in the background, so its helper sleeps in real time
 * and drains the main looper until the dialog appears.
 */
package us.minefen.sound.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BoostingActivityTest {

	/**
	 * Box index 4 is unchecked before the boost, and only STREAM_RING, fifth here, is then
	 * expected to stay at 0.
	 */
	private static final int[] STREAMS = { AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC,
			AudioManager.STREAM_DTMF, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING,
			AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL };

	private BoostingActivity activity;

	@Before
	public void start() throws ClassNotFoundException {
		// A fresh screen for each test, obtained through FirstActivity's forwarding rather than by
		// building BoostingActivity directly.
		activity = (BoostingActivity) StartApp.start();
	}

	private CheckBox box(int index) {
		// Indexes 0 to 6 are the per-stream boxes and 7 is the box that checks all of them.
		return activity.findViewById(StartApp.BOXES[index]);
	}

	private String label() {
		return ((TextView) activity.findViewById(R.id.seekArcProgress)).getText().toString();
	}

	/**
	 * Counts only exact message matches for the tag, so "ad shown" logged twice returns 2.
	 */
	private static int logged(String tag, String message) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				count++;
			}
		}
		return count;
	}

	/** Taps the switch twice and runs the main looper until the completion dialog shows. */
	private AlertDialog boost() throws InterruptedException {
		activity.findViewById(R.id.imageView1).performClick();
		activity.findViewById(R.id.imageView1).performClick();
		// Caps the wait at 400 x 50 ms = 20 s; the sleep lets background work advance in real time
		// and idle() runs what it posted to the main thread.
		for (int i = 0; i < 400 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Null when no dialog appeared within the cap; callers assert on it.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the main-thread work posted by the button's handler before the caller checks its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherOpensFirstActivityThenBoostingScreen() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());
		// "0%" confirms the launcher path ends on the boosting screen with the arc at zero.
		assertEquals("0%", label());
	}

	@Test
	public void allChecksTheSevenAndUncheckingOneUnchecksAll() {
		for (int i = 0; i < 8; i++) {
			assertTrue(box(i).isChecked());
		}
		// Unchecking any single stream clears the all box and leaves the others checked.
		box(1).performClick();
		assertFalse(box(7).isChecked());
		assertTrue(box(0).isChecked());
		box(7).performClick();
		assertTrue(box(1).isChecked());
		// Unchecking the all box again leaves the seven stream boxes as they are.
		box(7).performClick();
		for (int i = 0; i < 7; i++) {
			assertTrue(box(i).isChecked());
		}
	}

	@Test
	public void boostRaisesCheckedStreamsOnlyAndFillsTheArc() throws InterruptedException {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		for (int stream : STREAMS) {
			// Zeroes every stream first so that each raise to max can be seen.
			audio.setStreamVolume(stream, 0, 0);
		}
		box(4).performClick();
		long begin = System.currentTimeMillis();
		AlertDialog dialog = boost();
		// The boost must take at least 9 s of wall-clock time before the dialog shows.
		assertTrue(System.currentTimeMillis() - begin >= 9000);
		assertNotNull(dialog);
		assertEquals("100%", label());
		for (int stream : STREAMS) {
			int expected = stream == AudioManager.STREAM_RING ? 0 : audio.getStreamMaxVolume(stream);
			assertEquals(expected, audio.getStreamVolume(stream));
		}
		// After the boost the boxes stop taking clicks and the switch shows its on image.
		assertFalse(box(0).isClickable());
		assertFalse(box(7).isClickable());
		ImageView switchImage = activity.findViewById(R.id.imageView1);
		assertEquals(R.drawable.switch_on, shadowOf(switchImage.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void closingTheScreenDuringTheBoostStopsIt() throws InterruptedException {
		// A separate controller is used so the screen can be destroyed while its boost is still
		// running.
		ActivityController<BoostingActivity> screen = Robolectric.buildActivity(BoostingActivity.class)
				.setup();
		screen.get().findViewById(R.id.imageView1).performClick();
		screen.pause().stop().destroy();
		// Waits past the boost's 9 s or more; no dialog then means destroying the screen stopped
		// the boost from finishing.
		Thread.sleep(10500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void completionDialogRatesTheAppOrShowsAnAd() throws InterruptedException {
		AlertDialog dialog = boost();
		assertEquals("Boosting completed", shadowOf(dialog).getTitle());
		assertFalse(shadowOf(dialog).isCancelable());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		// The first Rate click starts a market intent for this package.
		assertEquals("market://details?id=us.minefen.sound.booster",
				shadowOf(activity).getNextStartedActivity().getDataString());

		ShadowLog.reset();
		// From here, startActivity throws when no activity resolves the intent, so the market
		// launch fails and a StartApp ad is expected instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(logged("StartAppAd", "ad shown") > 0);
		ShadowLog.reset();
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(logged("StartAppAd", "ad shown") > 0);
	}

	@Test
	public void menuSharesTheStoreLinkAndOpensMoreApps() {
		shadowOf(activity).clickMenuItem(R.id.action_share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Booster", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://play.google.com/store/apps/details?id=us.minefen.sound.booster",
				share.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(activity).clickMenuItem(R.id.action_more);
		assertEquals("market://search?q=pub:" + FirstActivity.publisherName,
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void backGoesToTheAdThenClosesTheScreen() {
		activity.onBackPressed();
		// Back is forwarded exactly once to StartAppAd, and the screen still finishes.
		assertEquals(1, logged("StartAppAd", "back pressed"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedLaunchShowsLoadedInterstitialElseStartAppAndReloads() {
		// The load at start finds no interstitial, and its error shows a StartApp ad.
		assertEquals(1, logged("StartAppAd", "ad shown"));

		// Makes the share launch fail, which should show a StartApp ad, load another one and
		// reload the interstitial.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShadowLog.reset();
		shadowOf(activity).clickMenuItem(R.id.action_share);
		assertEquals(1, logged("StartAppAd", "ad shown"));
		assertEquals(1, logged("StartAppAd", "ad loading"));
		shadowOf(Looper.getMainLooper()).idle();
		// The interstitial reload fails too, so its error shows one more.
		assertEquals(2, logged("StartAppAd", "ad shown"));

		// Swaps in an interstitial that reports itself loaded, so a failed launch must show it and
		// not a StartApp ad.
		activity.interstitialAd = new Interstitial(activity, "loaded") {
			@Override
			public boolean isAdLoaded() {
				return true;
			}
		};
		ShadowLog.reset();
		shadowOf(activity).clickMenuItem(R.id.action_more);
		assertEquals(1, logged("Interstitial", "ad shown"));
		assertEquals(0, logged("StartAppAd", "ad shown"));
	}

	@Test
	public void arcKeepsProgressWithinMaxFollowsADragAndDrawsIt() {
		SeekArc arc = activity.findViewById(R.id.seekArc);
		arc.setProgress(150);
		// The label follows the arc, so the clamp to max shows as "100%".
		assertEquals("100%", label());

		List<String> events = new ArrayList<>();
		arc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
			@Override
			public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
				events.add(progress + " " + fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekArc seekArc) {
				events.add("start");
			}

			@Override
			public void onStopTrackingTouch(SeekArc seekArc) {
				events.add("stop");
			}
		});
		int size = arc.getWidth();
		assertTrue(size > 0);
		// These points assume a square arc: the right-middle point is 90 degrees, giving 25, and
		// the bottom-middle is 180 degrees, giving 50; UP adds only "stop".
		arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, size, size / 2f, 0));
		arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, size / 2f, size, 0));
		arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, size / 2f, size, 0));
		assertEquals(List.of("start", "25 true", "50 true", "stop"), events);

		List<Float> sweeps = new ArrayList<>();
		arc.draw(new Canvas() {
			@Override
			public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
				// Both paints carry a ROUND cap, so the screen must have turned rounded edges on.
				assertEquals(Paint.Cap.ROUND, paint.getStrokeCap());
				sweeps.add(sweep);
			}
		});
		// The full track is drawn first, then progress 50 of 100 as 180 degrees.
		assertEquals(List.of(360f, 180f), sweeps);
	}
}
