/*
 * Preferences screen for the widget's appearance and links, plus static helpers that read the
 * stored background and text colour for other screens. The upgrade entry is removed for the full
 * version and otherwise opens a market listing for the upgrade package; feedback and other-apps
 * entries open market pages too. Pressing Home or Back broadcasts an explicit update to
 * WidgetProvider so the widget picks up new settings.
 */
package com.welratec.janeausten;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

public class FactsPreferences extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.facts_preferences);
		
		// Set all preference defaults, but don't change set values.
		PreferenceManager.setDefaultValues(this, R.xml.facts_preferences, false);
		
		// Computed once here and captured by the click listeners, so feedback goes to whichever
		// package was active when the screen opened.
		final String activePackageName = AccessControl.getActivePackageName(this);
		final String upgradePackageName = AccessControl.getUpgradePackageName(this);
		
		Preference upgrade = findPreference("upgrade");
		if (AccessControl.isFullVersion(this)) {
			// findPreference must locate "upgrade" in the XML; both branches use it without a null
			// check.
			getPreferenceScreen().removePreference(upgrade);
		} else {			
			upgrade.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{	
				public boolean onPreferenceClick(Preference preference)
				{
					Intent getUpgrade = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + upgradePackageName));
					startActivity(getUpgrade);
					return true;
				}
			});
		}
		
		Preference feedback = findPreference("feedback");
		feedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{			
			public boolean onPreferenceClick(Preference preference)
			{
				Intent giveFeedback = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activePackageName));
				startActivity(giveFeedback);
				return true;
			}
		});

		Preference otherapps = findPreference("otherapps");
		otherapps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{			
			public boolean onPreferenceClick(Preference preference)
			{
				String publisherUrl = FactsPreferences.this.getString(R.string.publisher_url_extension);
				Intent showOtherApps = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + publisherUrl));
				startActivity(showOtherApps);
				return true;
			}
		});
	}
	
	/**
	 * The intent is addressed to WidgetProvider in this package by class name, so only that
	 * receiver gets it.
	 */
	private void updateWidget()
	{
        Intent updateIntent = new Intent(WidgetProvider.PREFERENCES_UPDATED);
        updateIntent.setClassName(getPackageName(), WidgetProvider.class.getName());
        sendBroadcast(updateIntent);
	}
    
    public boolean onKeyDown(int key, KeyEvent event)
    {
    	// Only these two keys send the update; leaving the screen another way does not refresh the
    	// widget.
    	if ( key == KeyEvent.KEYCODE_HOME || key == KeyEvent.KEYCODE_BACK) {
    		updateWidget();
    	}
    	
    	return super.onKeyDown(key, event);
    }
    
    public static int getSelectedBackgroundId(Context context)
    {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	String selectedBackgroundValue = preferences.getString("background_image", null);
    	// With no stored name the default frame is used; a stored name is resolved as a drawable
    	// by name, and getIdentifier returns 0 when none matches.
    	int selectedBackgroundId = (selectedBackgroundValue == null) ? 
    			R.drawable.gallery_selected_default_widget_frame :
    			context.getResources().getIdentifier(selectedBackgroundValue, "drawable", context.getPackageName());
    	
        return selectedBackgroundId;
    }
    
    public static int getTextColor(Context context)
    {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	int defaultColor = context.getResources().getColor(R.color.default_text_color);
        // The default comes from resources, so a fresh install shows default_text_color until the
        // user picks one.
        return preferences.getInt("text_color", defaultColor);
    }
}
