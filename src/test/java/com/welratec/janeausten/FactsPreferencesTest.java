/*
 * Exercises the preferences activity under Robolectric: the colour chooser dialog, the widget
 * frame list, the store links, and the redraw of placed widgets when the screen is left with Back.
 * Helpers open the activity, click a preference by key and return the dialog it raised, read the
 * VIEW intent a link starts, and press a dialog button. The click and dialog-button helpers idle
 * the main looper after the click, so posted work has run before the test looks. installUpgrade is
 * shared with the history tests to turn the app into its full version.
 */
package com.welratec.janeausten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FactsPreferencesTest
{
	private Application _app;
	private FactsPreferences _preferences;

	/** Installs the upgrade package signed as the app is: only tests make the app the full version. */
	static void installUpgrade(Context context)
	{
		// The app's own package record and the new upgrade record get one signature array. The
		// upgrade's name comes from AccessControl.getUpgradePackageName, so it follows whatever
		// that method returns.
		Signature[] signatures = { new Signature("0a0b0c") };
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = signatures;
		PackageInfo upgrade = new PackageInfo();
		upgrade.packageName = AccessControl.getUpgradePackageName(context);
		upgrade.signatures = signatures;
		shadowOf(context.getPackageManager()).installPackage(upgrade);
	}

	@Before
	public void setUp()
	{
		// Robolectric keeps static fields between tests, while each test gets fresh app data.
		ReflectionHelpers.setStaticField(DataAccess.class, "_isManifestLoaded", false);
		_app = RuntimeEnvironment.getApplication();
	}

	private void open()
	{
		// Each call builds a new activity; tests call it after seeding state, since the activity
		// reads that state when created.
		_preferences = Robolectric.buildActivity(FactsPreferences.class).setup().get();
	}

	private AlertDialog click(String key)
	{
		// performClick needs the preference screen as its host, and idling the looper lets the
		// dialog show before getLatestDialog reads it. Callers that expect a link ignore the
		// returned dialog.
		_preferences.findPreference(key).performClick(_preferences.getPreferenceScreen());
		ShadowLooper.idleMainLooper();
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	private String clickedLink(String key)
	{
		click(key);
		// The link must start an ACTION_VIEW activity, and its data URI is returned for
		// comparison.
		Intent view = shadowOf(_app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	private void closeDialog(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void colourDialogShowsTheColourLiveOkStoresItCancelKeepsTheOld()
	{
		open();
		int defaultColor = _app.getResources().getColor(R.color.default_text_color);
		View sample = _preferences.findPreference("text_color").getView(null, _preferences.getListView())
			.findViewById(R.id.sample_color);
		// Before any choice, the row's swatch shows the default_text_color resource, since a fresh
		// app has stored no text_color.
		assertEquals(defaultColor, ((ColorDrawable)sample.getBackground()).getColor());

		AlertDialog dialog = click("text_color");
		SeekBar red = dialog.findViewById(R.id.seek_bar_red);
		// Each seek bar starts at its own channel of the current colour, opacity included, so the
		// dialog opens on the stored value.
		assertEquals(Color.red(defaultColor), red.getProgress());
		assertEquals(Color.alpha(defaultColor), ((SeekBar)dialog.findViewById(R.id.seek_bar_opacity)).getProgress());
		red.setProgress(200);
		int chosen = Color.argb(Color.alpha(defaultColor), 200, Color.green(defaultColor), Color.blue(defaultColor));
		View dialogSample = dialog.findViewById(R.id.color_chooser_configurator_sample_background);
		// Only red changed, to 200, so the expected colour keeps the default's alpha, green and
		// blue. Both the dialog sample and the row swatch follow the bar at once, before OK is
		// pressed.
		assertEquals(chosen, ((ColorDrawable)dialogSample.getBackground()).getColor());
		assertEquals(chosen, ((ColorDrawable)sample.getBackground()).getColor());
		closeDialog(dialog, DialogInterface.BUTTON_POSITIVE);
		// OK stores the colour, which FactsPreferences.getTextColor reads back.
		assertEquals(chosen, FactsPreferences.getTextColor(_app));

		dialog = click("text_color");
		((SeekBar)dialog.findViewById(R.id.seek_bar_green)).setProgress(100);
		// Cancel after moving green to 100 stores nothing, and the row swatch returns to the
		// stored colour.
		closeDialog(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(chosen, FactsPreferences.getTextColor(_app));
		assertEquals(chosen, ((ColorDrawable)sample.getBackground()).getColor());
	}

	@Test
	public void frameListShowsEachFrameAndStoresTheChosenOne()
	{
		open();
		ListView frames = click("background_image").getListView();
		String[] names = _app.getResources().getStringArray(R.array.background_names);
		// The list has one entry for each name in background_names.
		assertEquals(names.length, frames.getAdapter().getCount());
		// Entry 11 must be the one named Lace, with the lace frame as its preview's background.
		TextView lace = (TextView)frames.getAdapter().getView(11, null, frames)
			.findViewById(R.id.widget_frame_preference_item_preview);
		assertEquals("Lace", lace.getText().toString());
		assertEquals(R.drawable.lace_widget_frame, shadowOf(lace.getBackground()).getCreatedFromResId());

		shadowOf(frames).performItemClick(11);
		ShadowLooper.idleMainLooper();
		// Clicking entry 11 stores that frame, and getSelectedBackgroundId maps the stored choice
		// back to its drawable id.
		assertEquals(R.drawable.lace_widget_frame, FactsPreferences.getSelectedBackgroundId(_app));
	}

	@Test
	public void freeVersionLinksOpenTheMarket()
	{
		open();
		// In the free version, upgrade opens the market page of the upgrade package, feedback that
		// of the app, and otherapps the publisher page built from publisher_url_extension.
		assertEquals("market://details?id=com.welratec.janeaustenupgrade", clickedLink("upgrade"));
		assertEquals("market://details?id=com.welratec.janeausten", clickedLink("feedback"));
		assertEquals("market://" + _app.getString(R.string.publisher_url_extension), clickedLink("otherapps"));
	}

	@Test
	public void fullVersionHasNoUpgradeAndFeedbackGoesToTheUpgrade()
	{
		installUpgrade(_app);
		open();
		// With the upgrade installed the upgrade entry is removed, and feedback points to the
		// upgrade package's page instead of the app's.
		assertNull(_preferences.findPreference("upgrade"));
		assertEquals("market://details?id=com.welratec.janeaustenupgrade", clickedLink("feedback"));
	}

	@Test
	public void backKeyRedrawsThePlacedWidgetsWithTheNewSettings()
	{
		ShadowAppWidgetManager homeScreen = shadowOf(AppWidgetManager.getInstance(_app));
		// The widget is placed before the activity opens, and the new colour is committed straight
		// to preferences, not through the dialog.
		int widgetId = homeScreen.createWidget(WidgetProvider.class, R.layout.widget);
		open();
		PreferenceManager.getDefaultSharedPreferences(_app).edit().putInt("text_color", Color.GREEN).commit();

		// Pressing Back must redraw the placed widget, so its view then shows green text.
		_preferences.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		TextView text = homeScreen.getViewFor(widgetId).findViewById(R.id.widget_text);
		assertEquals(Color.GREEN, text.getCurrentTextColor());
	}
}
