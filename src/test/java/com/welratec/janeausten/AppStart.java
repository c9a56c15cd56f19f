package com.welratec.janeausten;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Starts the app as Android does, with Robolectric as its host: places the widget on the home screen
 * and opens the launcher activity. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void start()
	{
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager homeScreen = shadowOf(AppWidgetManager.getInstance(app));
		// createWidget runs the provider's onUpdate for the new id, so the text printed is what
		// the provider drew.
		int widgetId = homeScreen.createWidget(WidgetProvider.class, R.layout.widget);
		TextView widgetText = homeScreen.getViewFor(widgetId).findViewById(R.id.widget_text);
		System.out.println("Widget: " + widgetText.getText());

		// The launcher intent is passed so the activity sees what Android would give it; the class
		// started is fixed here, not read from the intent.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		FactHistory history = Robolectric.buildActivity(FactHistory.class, launch).setup().get();
		System.out.println("History screen: " + history.getTitle());
		TableLayout rows = history.findViewById(R.id.history_list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView row = rows.getChildAt(i).findViewById(R.id.history_item_text);
			System.out.println("  " + row.getText());
		}
	}
}
