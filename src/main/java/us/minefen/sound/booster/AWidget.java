package us.minefen.sound.booster;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class AWidget extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			// A failure here only skips the update for this widget id.
			try {
				// Create an intent to launch FirstActivity
				Intent intent = new Intent(context, FirstActivity.class);
				// The flag is needed because the widget starts the activity from outside an
				// activity context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Request code 0 and flags 0 give every widget instance the same PendingIntent.
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 0, intent, 0);

				// Get the layout for the App Widget and attach an on-click
				// listener
				// to the widget
				RemoteViews views = new RemoteViews(context.getPackageName(),
						R.layout.awidget_layout);
				views.setOnClickPendingIntent(R.id.widget, pendingIntent);

				// Tell the AppWidgetManager to perform an update on the current
				// app widget
				appWidgetManager.updateAppWidget(appWidgetId, views);
			} catch (ActivityNotFoundException e) {
			}
		}
	}
}
