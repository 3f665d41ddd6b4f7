/*
 * Checks that the manifest registers the home-screen widget receiver and the live-wallpaper
 * service with their metadata resources. It also checks that they work: tapping a widget launches
 * FirstActivity in a new task, and the wallpaper service creates an engine.
 */
package us.minefen.sound.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void widgetTapOpensFirstActivityInANewTask() {
		ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(
				new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()),
				PackageManager.GET_META_DATA).get(0).activityInfo;
		assertEquals(AWidget.class.getName(), receiver.name);
		assertEquals(R.xml.awidget_info, receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Creates two widgets so that every instance's view, not only the first, is checked for
		// the tap.
		for (int id : widgets.createWidgets(AWidget.class, R.layout.awidget_layout, 2)) {
			widgets.getViewFor(id).findViewById(R.id.widget).performClick();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(FirstActivity.class.getName(), started.getComponent().getClassName());
			// The start comes from the application context rather than an activity, and Android
			// requires FLAG_ACTIVITY_NEW_TASK for that.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		}
	}

	@Test
	public void wallpaperServiceIsFoundAndCreatesItsEngine() {
		ServiceInfo service = app.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()),
				PackageManager.GET_META_DATA).get(0).serviceInfo;
		assertEquals(AWallpaper.class.getName(), service.name);
		// Android only accepts a wallpaper service that requires BIND_WALLPAPER.
		assertEquals(Manifest.permission.BIND_WALLPAPER, service.permission);
		assertEquals(R.xml.wallpaper, service.metaData.getInt(WallpaperService.SERVICE_META_DATA));
		// create() runs the service's onCreate before the engine is requested.
		assertNotNull(Robolectric.buildService(AWallpaper.class).create().get().onCreateEngine());
	}
}
