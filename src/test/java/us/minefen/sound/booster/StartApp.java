/*
 * Test helper that repeats a launcher start: it opens the package's launch activity, then opens
 * the activity that one started, and prints the resulting screen's title and state. BOXES fixes
 * the check box order that the other tests index into.
 */
package us.minefen.sound.booster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as a launcher does and prints what the boosting screen shows:
 * mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	static final int[] BOXES = { R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4,
			R.id.checkBox5, R.id.checkBox6, R.id.checkBox7, R.id.checkBox8 };

	static Activity open(Intent intent) throws ClassNotFoundException {
		// The component's class name is loaded reflectively and must be an Activity subclass, or
		// asSubclass throws.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs the activity through create, start, resume and visible, so its views are
		// laid out.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the launcher's activity, then the activity that it starts. */
	static Activity start() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// getNextStartedActivity removes the intent that the launch activity started, here the one
		// FirstActivity sends in onCreate.
		return open(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void run() throws ClassNotFoundException {
		Activity screen = start();
		System.out.println(screen.getTitle() + " (" + screen.getClass().getSimpleName() + ")");
		for (int id : BOXES) {
			CheckBox box = screen.findViewById(id);
			System.out.println((box.isChecked() ? "[x] " : "[ ] ") + box.getText());
		}
		System.out.println(((TextView) screen.findViewById(R.id.seekArcProgress)).getText());
	}
}
