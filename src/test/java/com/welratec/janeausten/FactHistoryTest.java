/*
 * Drives the history activity under Robolectric and checks what it shows and starts: the list of
 * earlier facts, the widget sample, the ad banner, the two share buttons and the options menu.
 * Each test first seeds state, such as database rows, default shared preferences, the external
 * storage state or an installed upgrade package. It then builds the activity through launch, so
 * the activity reads that state while it is created. Started activities are read back from the
 * application shadow, and sharedIntent unwraps the chooser that sharing goes through.
 */
package com.welratec.janeausten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.mobclix.android.sdk.MobclixAdView;

import java.io.File;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FactHistoryTest
{
	private Application _app;

	@Before
	public void setUp()
	{
		// Robolectric keeps static fields between tests, while each test gets fresh app data.
		ReflectionHelpers.setStaticField(DataAccess.class, "_isManifestLoaded", false);
		_app = RuntimeEnvironment.getApplication();
	}

	private FactHistory launch()
	{
		// setup() takes the activity through create, start and resume, so the list, the widget
		// sample and the banner are in place before a test reads any view.
		return Robolectric.buildActivity(FactHistory.class).setup().get();
	}

	private String rowText(FactHistory history, int row)
	{
		TableLayout list = history.findViewById(R.id.history_list);
		// Rows are indexed from 0 in the order the activity added them to history_list; each row
		// must hold a history_item_text view.
		return ((TextView)list.getChildAt(row).findViewById(R.id.history_item_text)).getText().toString();
	}

	private Intent sharedIntent()
	{
		// getNextStartedActivity also removes the intent from the shadow's queue, so each call
		// reads the next start.
		Intent chooser = shadowOf(_app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The real send intent travels inside the chooser as its EXTRA_INTENT extra.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void historyListsEarlierFactsNewestFirstInAlternatingRows()
	{
		DataAccess da = new DataAccess(_app);
		// Marks facts 1 and 2 as shown one and two days ago; for Id 2 the expression becomes
		// DATE('now', 'localtime', '-2 day'). Fact 1 is therefore the newer one and must be row 0,
		// even though its Id is lower.
		da.getWritableDatabase().execSQL(
			"UPDATE Facts SET DateDisplayed = DATE('now', 'localtime', '-' || Id || ' day') WHERE Id IN (1, 2)");
		da.close();

		FactHistory history = launch();
		// Exactly two rows: the placeholder row that firstFactTextWhenNoEarlierFacts expects does
		// not appear once earlier facts exist.
		assertEquals(2, ((TableLayout)history.findViewById(R.id.history_list)).getChildCount());
		assertTrue(rowText(history, 0).startsWith("Jane Austen was born"));
		assertTrue(rowText(history, 1).startsWith("She was the seventh"));
		// Rows alternate from light grey on row 0 to white on row 1, both at alpha 0xC0, which is
		// 192 of 255.
		int alpha = 0xC0;
		TableLayout list = history.findViewById(R.id.history_list);
		assertEquals(Color.argb(alpha, 0xCC, 0xCC, 0xCC), ((ColorDrawable)list.getChildAt(0).getBackground()).getColor());
		assertEquals(Color.argb(alpha, 0xFF, 0xFF, 0xFF), ((ColorDrawable)list.getChildAt(1).getBackground()).getColor());
	}

	@Test
	public void firstFactTextWhenNoEarlierFacts()
	{
		FactHistory history = launch();
		// On a fresh database no fact has an earlier display date, so the list holds a single row
		// with the first_fact string instead of facts.
		assertEquals(1, ((TableLayout)history.findViewById(R.id.history_list)).getChildCount());
		assertEquals(_app.getString(R.string.first_fact), rowText(history, 0));
	}

	@Test
	public void widgetSampleShowsTodaysFactWithTheWidgetsColoursAndFrame()
	{
		// Committed before launch because the widget sample reads these values while the activity
		// is built; the frame is named by its drawable resource name.
		PreferenceManager.getDefaultSharedPreferences(_app).edit()
			.putInt("text_color", Color.RED)
			.putBoolean("use_background_color", true)
			.putInt("background_color", Color.BLUE)
			.putString("background_image", "holly_widget_frame")
			.commit();

		FactHistory history = launch();
		TextView text = history.findViewById(R.id.widget_text);
		DataAccess da = new DataAccess(_app);
		// getCurrentFact keeps one fact for the whole day, so this second read returns the same
		// text the sample shows.
		assertEquals(da.getCurrentFact(), text.getText().toString());
		da.close();
		assertEquals(Color.RED, text.getCurrentTextColor());
		ImageView background = history.findViewById(R.id.widget_background);
		assertEquals(Color.BLUE, ((ColorDrawable)background.getBackground()).getColor());
		// getCreatedFromResId shows that the stored name "holly_widget_frame" was resolved to the
		// drawable id of the same name.
		assertEquals(R.drawable.holly_widget_frame, shadowOf(background.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void freeVersionBannerShowsAndHidesThroughTheListener()
	{
		FactHistory history = launch();
		MobclixAdView ad = (MobclixAdView)history.findViewById(R.id.ad);
		// The banner starts hidden and is shown only after onSuccessfulLoad.
		assertEquals(View.GONE, ad.getVisibility());

		history.onSuccessfulLoad(ad);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// getAd on this view calls onFailedLoad on each registered listener while it is not
		// paused, and a registered listener hides the banner again.
		ad.getAd();
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void fullVersionBannerIsHiddenAndPaused()
	{
		FactsPreferencesTest.installUpgrade(_app);
		MobclixAdView ad = (MobclixAdView)launch().findViewById(R.id.ad);
		assertEquals(View.GONE, ad.getVisibility());

		// The test makes the banner visible itself; getAd must leave it so, which means no
		// listener reacts, as happens when the view is paused.
		ad.setVisibility(View.VISIBLE);
		ad.getAd();
		assertEquals(View.VISIBLE, ad.getVisibility());
	}

	@Test
	public void shareAsTextSendsTheFactWithTheUrl()
	{
		FactHistory history = launch();
		// The text share button is found as the second child of the parent that holds
		// share_button, so this relies on that layout order.
		View shareImage = history.findViewById(R.id.share_button);
		((ViewGroup)shareImage.getParent()).getChildAt(1).performClick();

		Intent send = sharedIntent();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(_app.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		String fact = ((TextView)history.findViewById(R.id.widget_text)).getText().toString();
		// The shared text is the displayed fact, two spaces, two dashes, a space and the
		// publication URL string.
		assertEquals(fact + "  -- " + _app.getString(R.string.publication_url), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareAsImageWritesTheJpegUnderPictures()
	{
		// A mounted state sends the share button down the image path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launch().findViewById(R.id.share_button).performClick();

		Intent send = sharedIntent();
		assertEquals("image/jpeg", send.getType());
		File file = new File(((Uri)send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		String date = DateFormat.format("yyyy-MM-dd", new Date()).toString();
		File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
		// The expected path is Pictures/JaneAustenFacts/JaneAustenFact_ plus today's date as
		// yyyy-MM-dd plus .jpg, under external storage.
		assertEquals(new File(pictures, "JaneAustenFacts/JaneAustenFact_" + date + ".jpg"), file);
		// A non-empty file shows that the image was actually written, not just named.
		assertTrue(file.length() > 0);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(_app.getString(R.string.publication_url)));
	}

	@Test
	public void shareAsImageWithoutExternalStorageSharesText()
	{
		// With storage removed, the activity warns with a toast and still shares, but only as
		// plain text.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		launch().findViewById(R.id.share_button).performClick();

		assertEquals("You must have an SD card to attach an image.", ShadowToast.getTextOfLatestToast());
		assertEquals("text/plain", sharedIntent().getType());
	}

	@Test
	public void menuOpensThePreferences()
	{
		FactHistory history = launch();
		// RoboMenu lets the activity fill its options menu without a real window; a true result
		// from onOptionsItemSelected means the item was handled.
		Menu menu = new RoboMenu(history);
		history.onCreateOptionsMenu(menu);
		assertTrue(history.onOptionsItemSelected(menu.findItem(R.id.preferences_button)));
		assertEquals(FactsPreferences.class.getName(),
			shadowOf(_app).getNextStartedActivity().getComponent().getClassName());
	}
}
