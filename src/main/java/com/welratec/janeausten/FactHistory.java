/*
 * Activity that shows a preview of the widget with today's fact, a list of facts shown on earlier
 * days, and an ad banner hidden for the full version. onResume rebuilds all three each time the
 * screen returns, so changes made in the preferences screen appear on return. The share handlers
 * read the fact text back from the preview's text view and send it as plain text, or as a JPEG
 * drawn from the preview plus a code image and the publication URL. Image sharing falls back to a
 * text share when external storage is not mounted or writing the file fails.
 */
package com.welratec.janeausten;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FactHistory extends Activity implements MobclixAdViewListener
{
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fact_history);
    }
	
	/**
	 * For the free version the listener is registered before requesting an ad, so load results
	 * show or hide the banner; the full version hides and pauses it.
	 */
	private void updateAd() {
        MobclixMMABannerXLAdView ad = findViewById(R.id.ad);
        if (!AccessControl.isFullVersion(this)) {
	        ad.addMobclixAdViewListener(this);	
	        ad.getAd();
        } else {
        	ad.setVisibility(View.GONE);
        	ad.pause();
        }
	}

	public String keywords()
	{
		return null;
	}

	public String query()
	{	
		return null;
	}
	
	/**
	 * Returning false here, and null from keywords and query, leaves those ad callbacks with no
	 * custom behaviour.
	 */
	public boolean onOpenAllocationLoad (MobclixAdView v, int code) {
		return false;
	}
	
	public void onSuccessfulLoad(MobclixAdView adView){
		adView.setVisibility(View.VISIBLE);
	}

	public void onFailedLoad(MobclixAdView adView, int errorCode){
		adView.setVisibility(View.GONE);
	}
	
	public void onCustomAdTouchThrough(MobclixAdView v, String str) {
	}

	public void onAdClick(MobclixAdView adView) {
	}
	
	private void updateWidgetSample(View view) 
	{	
		View widgetView = view.findViewById(R.id.widget);
		TextView currentFact = view.findViewById(R.id.widget_text);
		
        // getCurrentFact may mark a new fact for today, so opening this screen can advance the
        // daily pick; the returned text includes the shown/total suffix.
        DataAccess da = new DataAccess(this);        
		String fact = da.getCurrentFact();
        
        currentFact.setText(fact);
        da.close();
                
        ViewGroup.LayoutParams widgetParams = widgetView.getLayoutParams();
        widgetParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        widgetView.setLayoutParams(widgetParams);
        
        ImageView background = widgetView.findViewById(R.id.widget_background);
        
        RelativeLayout.LayoutParams backgroundParams = 
        	new RelativeLayout.LayoutParams(background.getLayoutParams());
        // Stretches the background image down to the fact container so it grows with wrapped text.
        backgroundParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.current_fact_container);
        background.setLayoutParams(backgroundParams);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int textColor = FactsPreferences.getTextColor(this);
        currentFact.setTextColor(textColor);
        boolean useBackgroundColor = preferences.getBoolean("use_background_color", false);
        boolean useBackgroundImage = preferences.getBoolean("use_background_image", true);
        // Left at -1 when the image option is off and 0, fully transparent, when the colour option
        // is off.
        int selectedBackground = -1;
        int backgroundColor = 0;
        if (useBackgroundColor) {
        	backgroundColor = preferences.getInt("background_color", getResources().getColor(R.color.default_background_color));
        }
        if (useBackgroundImage) {
        	selectedBackground = FactsPreferences.getSelectedBackgroundId(this);
        }
        background.setImageResource(selectedBackground);
        background.setBackgroundColor(backgroundColor);
	}
	
	@Override
	public void onResume() {
		super.onResume();		
        // History is built first, before updateWidgetSample can mark a new fact, and the fact
        // shown today is excluded from it anyway.
        updateFactHistory();
        updateWidgetSample(findViewById(R.id.fact_history));
        updateAd();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.history_menu, menu);
	    return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = false;
		
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.preferences_button:
	        Intent setPreferences = new Intent(getBaseContext(), FactsPreferences.class);
	        startActivity(setPreferences);
	        retVal = true;
	        break;
	    default:
	        retVal = super.onOptionsItemSelected(item);
	    }
	    
	    return retVal;
	}
	
	private void updateFactHistory() {
        DataAccess da = new DataAccess(this);
        
        TableLayout list = findViewById(R.id.history_list);
        
        list.removeAllViews();
                
        List<String> facts = da.getDisplayedFacts();
        da.close();
        // With no earlier facts the list shows a single placeholder string instead of staying
        // empty.
        if (facts.size() == 0) {
        	facts.add(getString(R.string.first_fact));
        }
        for (int i = 0; i < facts.size(); i++) {
        	View itemTemplate = getLayoutInflater().inflate(R.layout.fact_history_item, null);
        	TextView factView = itemTemplate.findViewById(R.id.history_item_text);
        	factView.setText(facts.get(i));        	
        	// Even rows are light grey and odd rows white, and both take only their alpha from
        	// history_transparency_mask, e.g. row 0 uses grey's RGB with the mask's alpha.
        	int backgroundColor = (i%2 == 0) ? Color.LTGRAY : Color.WHITE;
        	int color = Color.argb(
        			Color.alpha(getResources().getColor(R.color.history_transparency_mask)), 
        			Color.red(backgroundColor), 
        			Color.green(backgroundColor),
        			Color.blue(backgroundColor));
        	factView.setBackgroundColor(color);
        	list.addView(itemTemplate);
        }     
	}
	
	public void onShareImageClicked(View v)
	{
		Date date = Calendar.getInstance().getTime();
		// Reads the text from the preview, so the shared message includes the count suffix
		// appended by getCurrentFact.
		TextView currentFact = findViewById(R.id.widget_text);
		sendFactImage(currentFact.getText().toString(), date);
	}
	
	public void onShareCurrentClicked(View v)
	{
		TextView currentFact = findViewById(R.id.widget_text);
		sendFact(currentFact.getText().toString());
	}
	
	private void sendFact(String fact, Intent intent)
	{
		// Both text and image shares add the publication URL after " -- " and pass through a
		// chooser.
		String textToSend = fact + "  -- " + getResources().getString(R.string.publication_url);		    		
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
		intent.putExtra(Intent.EXTRA_TEXT, textToSend);
		startActivity(Intent.createChooser(intent, "Share Fact of the Day"));
	}
	
	private void sendFact(String fact)
	{
		Intent textIntent = new Intent(Intent.ACTION_SEND);
		textIntent.setType("text/plain");
		sendFact(fact, textIntent);
	}
	
	private void sendFactImage(String fact, Date date) 
	{
		sendFactImage(fact, date, true);
	}
	
	/**
	 * showError only controls the toasts; the fallback text share happens either way.
	 */
	private void sendFactImage(String fact, Date date, Boolean showError)
	{
		int textSize = 16;		
		String state = Environment.getExternalStorageState();

		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			if (showError) {
				Toast sorry = Toast.makeText(this, "You must have an SD card to attach an image.", Toast.LENGTH_LONG);
				sorry.show();
			}
			sendFact(fact);
			return;
		}

	    View v = findViewById(R.id.widget);
	    Drawable qr = getResources().getDrawable(R.drawable.qr);

	    // For a 300x200 preview: midX is 150, the code image spans x 100–200 and y 226–326, the
	    // URL baseline sits at y 218, and the bitmap is 300x331.
	    Integer midX = v.getWidth() / 2;
	    Integer boundarySize = 50;
	    
	    Paint textPaint = new Paint();
	    textPaint.setColor(Color.BLACK);
	    textPaint.setTextSkewX(-.25f);
	    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
	    textPaint.setTextSize(textSize);
	    textPaint.setStyle(Paint.Style.FILL);
	    
	    qr.setBounds(
	    		midX - boundarySize, // left 
	    		v.getHeight() + 10 + textSize, // top
	    		midX + boundarySize, // right
	    		v.getHeight() + 10 + boundarySize * 2 + textSize); // bottom	    
	    
	    Bitmap b = Bitmap.createBitmap(
	    		v.getWidth(), 
	    		v.getHeight() + 15 + textSize + (boundarySize * 2), 
				Bitmap.Config.RGB_565);
	    Canvas canvas = new Canvas(b);
	    canvas.drawColor(Color.WHITE);
	    v.draw(canvas);
	    qr.draw(canvas);

	    String text = getResources().getString(R.string.publication_url);
	    canvas.drawText(
	    		text, 
	    		midX - textPaint.measureText(text) / 2, 
	    		v.getHeight() + 2 + textSize, 
	    		textPaint);
	    
		CharSequence dateString = DateFormat.format("yyyy-MM-dd", date);
		// The name depends only on the date, so sharing twice on one day writes to the same file.
		String fileName = String.format(getString(R.string.file_pattern), dateString);
	    try {
		    File folder = new File(Environment.getExternalStorageDirectory(), "Pictures");
		    File subfolder = new File(folder, getString(R.string.image_folder));
                    subfolder.mkdirs();
		    File file = new File(subfolder, fileName);
		    if (!file.exists()) file.createNewFile();		    
		    
		    Uri uri = Uri.fromFile(file);
		    // FileOutputStream truncates any existing file, so a same-day image is fully replaced.
		    OutputStream oFile = new FileOutputStream(file);
		    b.compress(Bitmap.CompressFormat.JPEG, 100, oFile);
		    oFile.close();
		    
		    Intent picIntent = new Intent(Intent.ACTION_SEND);
		    picIntent.setType("image/jpeg");
		    picIntent.putExtra(Intent.EXTRA_STREAM, uri);
		    sendFact(fact, picIntent);
	    } catch (Exception ex) {
	    	if (showError) {
		    	Toast sorry = Toast.makeText(this, "Failed to create image.  This post will be text only.", Toast.LENGTH_LONG);
		    	sorry.show();
		    }
		    sendFact(fact);
	    }
	}
}
