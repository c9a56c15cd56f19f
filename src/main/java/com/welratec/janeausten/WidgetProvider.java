/*
 * Rebuilds every instance of this home-screen widget from the current fact and the saved text and
 * background settings. Tapping the widget opens the fact history screen. The same rebuild runs on
 * a normal update or when a broadcast with the custom preferences-updated action arrives.
 */
package com.welratec.janeausten;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class WidgetProvider extends AppWidgetProvider {

	/**
	 * Custom broadcast action that onReceive intercepts to force a refresh outside the normal
	 * update schedule.
	 */
	public static String PREFERENCES_UPDATED = FactsPreferences.class.getName() + "PreferencesUpdated";
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		// With false, defaults from the preferences XML are written only if they have not been
		// applied before, so user choices are kept.
		PreferenceManager.setDefaultValues(context, R.xml.facts_preferences, false);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget); 

		DataAccess helper = new DataAccess(context);
		String fact = helper.getCurrentFact();
		helper.close();

		if(fact != null) {
			// Facts of 101–110 characters are left whole. A 150-character fact is cut to 100
			// characters, then trimmed back to its last space or period, and then gets the click
			// hint appended.
			if(fact.length() > 110) {
				fact = fact.substring(0, 100);
				int lastChar = Math.max(fact.lastIndexOf(' '), fact.lastIndexOf('.'));
				fact = fact.substring(0, lastChar) + "   [click for more]";
			}
			views.setTextViewText(R.id.widget_text, fact);
		}

		Intent intent = new Intent(context, FactHistory.class);
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.widget, pending);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		int textColor = FactsPreferences.getTextColor(context);
		views.setTextColor(R.id.widget_text, textColor);
		
		boolean useBackgroundColor = preferences.getBoolean("use_background_color", false);
		boolean useBackgroundImage = preferences.getBoolean("use_background_image", true);
		
		// Stays 0 (fully transparent) unless the colour option is on, so the image option alone
		// shows no colour fill.
		int backgroundColor = 0;
		if(useBackgroundColor) {
			backgroundColor = preferences.getInt("background_color", context.getResources().getColor(R.color.default_background_color));
		}
		
		// Stays -1 when the image option is off.
		int backgroundImageId = -1;
		if(useBackgroundImage) {
			backgroundImageId = FactsPreferences.getSelectedBackgroundId(context);
		}
		
		// The background colour is applied only on versions newer than ECLAIR_MR1.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			views.setInt(R.id.widget_background, "setBackgroundColor", backgroundColor);
		}
		views.setImageViewResource(R.id.widget_background, backgroundImageId);
		
		// Push update for these widgets to the home screen
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
		// Looks up all placed instances of this provider and refreshes them at once; any other
		// action goes to the base class for normal dispatch.
		if(PREFERENCES_UPDATED.equals(intent.getAction())) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        	onUpdate(context, appWidgetManager, appWidgetIds);
		} else {
			super.onReceive(context, intent);
		}
	}
}
