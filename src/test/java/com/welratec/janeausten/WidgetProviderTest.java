/*
 * Tests the home-screen widget provider and the fact store behind it under Robolectric.
 * placeWidget has the widget manager shadow create a widget and returns its view, so each call
 * renders the widget again from the current database and preferences. makeTodaysFact makes the
 * fact that starts with a given text today's by setting its display date. The tests check the
 * widget text with its (n/13) counter, the tap target, the preference defaults, the daily change
 * of fact, the loading of fact batches, cutting of long facts, and colours and frame.
 */
package com.welratec.janeausten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest
{
	/**
	 * Starts of two stored facts: the first belongs to a fact too long for the widget, the second
	 * is a whole fact that fits.
	 */
	private static final String LONG_FACT = "Jane Austen was born on 16 December 1775 at the rectory in Steventon";
	private static final String SHORT_FACT = "She was the seventh of the eight children of George and Cassandra Austen.";

	private Application _app;
	private ShadowAppWidgetManager _homeScreen;

	@Before
	public void setUp()
	{
		// Robolectric keeps static fields between tests, while each test gets fresh app data.
		ReflectionHelpers.setStaticField(DataAccess.class, "_isManifestLoaded", false);
		_app = RuntimeEnvironment.getApplication();
		_homeScreen = shadowOf(AppWidgetManager.getInstance(_app));
	}

	private View placeWidget()
	{
		return _homeScreen.getViewFor(_homeScreen.createWidget(WidgetProvider.class, R.layout.widget));
	}

	private void makeTodaysFact(String start)
	{
		DataAccess da = new DataAccess(_app);
		// The text is bound as an argument with % appended, so LIKE matches each fact that begins
		// with it, and that fact's date becomes today in local time.
		da.getWritableDatabase().execSQL(
			"UPDATE Facts SET DateDisplayed = DATE('now', 'localtime') WHERE Fact LIKE ?", new Object[] { start + "%" });
		da.close();
	}

	@Test
	public void placedWidgetShowsTodaysFactAndOpensHistoryOnTap()
	{
		View widget = placeWidget();

		String text = ((TextView)widget.findViewById(R.id.widget_text)).getText().toString();
		DataAccess da = new DataAccess(_app);
		String fact = da.getCurrentFact();
		da.close();
		// On a fresh database the first fact shown is numbered 1 of 13. The widget shows it whole,
		// or cut and followed by the click hint.
		assertTrue(text, fact.endsWith("  (1/13)"));
		assertTrue(text, text.equals(fact) || text.endsWith("   [click for more]"));

		// Tapping the widget's root view starts the history activity.
		widget.findViewById(R.id.widget).performClick();
		assertEquals(FactHistory.class.getName(), shadowOf(_app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void placingTheFirstWidgetSetsThePreferenceDefaults()
	{
		placeWidget();

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_app);
		// The fallback values passed to each get call are the opposite of what is expected, so a
		// key that was never written fails the test.
		assertEquals(_app.getResources().getColor(R.color.default_text_color), preferences.getInt("text_color", 0));
		assertEquals(_app.getResources().getColor(R.color.default_background_color), preferences.getInt("background_color", 0));
		assertEquals(false, preferences.getBoolean("use_background_color", true));
		assertEquals(true, preferences.getBoolean("use_background_image", false));
	}

	@Test
	public void oneFactAllDayThenAnotherNotYetShown()
	{
		DataAccess da = new DataAccess(_app);
		String today = da.getCurrentFact();
		// A second call on the same day returns the same fact.
		assertEquals(today, da.getCurrentFact());

		// Moving each shown fact back one day makes the next call choose a fact not shown yet and
		// number it 2 of 13. The counters are stripped before the texts are compared.
		da.getWritableDatabase().execSQL(
			"UPDATE Facts SET DateDisplayed = DATE('now', 'localtime', '-1 day') WHERE DateDisplayed IS NOT NULL");
		String tomorrow = da.getCurrentFact();
		da.close();

		assertTrue(tomorrow, tomorrow.endsWith("  (2/13)"));
		assertNotEquals(today.replace("(1/13)", ""), tomorrow.replace("(2/13)", ""));
	}

	@Test
	public void factsOfANewerBatchAreAddedLater()
	{
		DataAccess da = new DataAccess(_app);
		// Deletes every fact of the highest batch; resetting _isManifestLoaded then makes the next
		// DataAccess load the facts again.
		da.getWritableDatabase().execSQL("DELETE FROM Facts WHERE Batch = (SELECT MAX(Batch) FROM Facts)");
		da.close();

		ReflectionHelpers.setStaticField(DataAccess.class, "_isManifestLoaded", false);
		da = new DataAccess(_app);
		String fact = da.getCurrentFact();
		da.close();
		// The total is 13 again, so the deleted batch was added back on that load.
		assertTrue(fact, fact.endsWith("  (1/13)"));
	}

	@Test
	public void longFactIsCutAtTheLastSpaceShortFactKeepsItsCount()
	{
		makeTodaysFact(LONG_FACT);
		TextView text = placeWidget().findViewById(R.id.widget_text);
		// The long fact is cut at the last space that fits and followed by three spaces and the
		// click hint, with no counter.
		assertEquals(
			"Jane Austen was born on 16 December 1775 at the rectory in Steventon, Hampshire, where her father"
			+ "   [click for more]",
			text.getText().toString());

		// Deleting Facts.db3 and resetting the flag rebuilds the store from scratch, so the short
		// fact becomes the first one shown and keeps its (1/13) counter, since it fits.
		_app.deleteDatabase("Facts.db3");
		ReflectionHelpers.setStaticField(DataAccess.class, "_isManifestLoaded", false);
		makeTodaysFact(SHORT_FACT);
		text = placeWidget().findViewById(R.id.widget_text);
		assertEquals(SHORT_FACT + "  (1/13)", text.getText().toString());
	}

	@Test
	public void colourAndFrameComeFromThePreferences()
	{
		ImageView background = placeWidget().findViewById(R.id.widget_background);
		// By default the frame is gallery_selected_default_widget_frame and the background colour
		// is 0, fully transparent, while use_background_color is off.
		assertEquals(R.drawable.gallery_selected_default_widget_frame,
			shadowOf(background.getDrawable()).getCreatedFromResId());
		assertEquals(0, ((ColorDrawable)background.getBackground()).getColor());

		PreferenceManager.getDefaultSharedPreferences(_app).edit()
			.putInt("text_color", Color.RED)
			.putBoolean("use_background_color", true)
			.putInt("background_color", Color.BLUE)
			.putString("background_image", "lace_widget_frame")
			.commit();
		// A new widget is placed to render the committed values; the earlier widget's view is not
		// checked.
		View widget = placeWidget();
		background = widget.findViewById(R.id.widget_background);
		assertEquals(Color.RED, ((TextView)widget.findViewById(R.id.widget_text)).getCurrentTextColor());
		assertEquals(Color.BLUE, ((ColorDrawable)background.getBackground()).getColor());
		assertEquals(R.drawable.lace_widget_frame, shadowOf(background.getDrawable()).getCreatedFromResId());

		// With use_background_image off, the image view is left without a drawable.
		PreferenceManager.getDefaultSharedPreferences(_app).edit().putBoolean("use_background_image", false).commit();
		background = placeWidget().findViewById(R.id.widget_background);
		assertNull(background.getDrawable());
	}
}
