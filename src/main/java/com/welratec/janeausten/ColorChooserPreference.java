/*
 * Dialog preference that edits one ARGB colour with four seek bars and stores it as a persisted
 * int. The stored colour lives in _startingColor, which is set from storage or the default when
 * the preference is initialised. While the dialog is open, each bar change repaints the small
 * preview and the dialog's background sample. Closing with OK saves the bars' colour; cancelling
 * restores the preview to the stored colour.
 */
package com.welratec.janeausten;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class ColorChooserPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener
{
	private SeekBar _red;
	private SeekBar _green;
	private SeekBar _blue;
	private SeekBar _opacity;
	private int _startingColor;
	private View _preview;
	private View _backgroundSample;
	
	public ColorChooserPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	private int getCurrentValue()
	{
		// Each bar's progress is used directly as a 0–255 channel, so every bar must have a
		// maximum of 255; alpha comes first in argb.
		return Color.argb(_opacity.getProgress(), _red.getProgress(), _green.getProgress(), _blue.getProgress());
	}
	
	private void setCurrentValue()
	{
		_opacity.setProgress(Color.alpha(_startingColor));
		_red.setProgress(Color.red(_startingColor));
		_green.setProgress(Color.green(_startingColor));
		_blue.setProgress(Color.blue(_startingColor));
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index)
	{
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue)
	{
	      super.onSetInitialValue(restore, defaultValue);
	      // restore is true when a value is already stored, so a saved colour always wins over the
	      // XML default, which is written only on first use.
	      if (restore) {
	        _startingColor = getPersistedInt(0);
	      } else {
	        _startingColor = (Integer) defaultValue;
	        persistInt(_startingColor);
	      }
	}

	@Override 
	protected View onCreateView(ViewGroup parent)
	{
	      // _preview comes from this row view, so onDialogClosed and onProgressChanged rely on
	      // onCreateView having run first.
	      View me = super.onCreateView(parent);
	      _preview = me.findViewById(R.id.sample_color);
	      _preview.setBackgroundColor(_startingColor);
	      return me;
	}
		
	@Override
	protected View onCreateDialogView()
	{
		View retVal = super.onCreateDialogView();
        this._red = retVal.findViewById(R.id.seek_bar_red);
        this._green = retVal.findViewById(R.id.seek_bar_green);
        this._blue = retVal.findViewById(R.id.seek_bar_blue);
        this._opacity = retVal.findViewById(R.id.seek_bar_opacity);

        this._red.setOnSeekBarChangeListener(this);
        this._green.setOnSeekBarChangeListener(this);
        this._blue.setOnSeekBarChangeListener(this);
        this._opacity.setOnSeekBarChangeListener(this);
        
        // This lookup must stay before setCurrentValue, because setting progress fires
        // onProgressChanged, which paints _backgroundSample.
        this._backgroundSample = retVal.findViewById(R.id.color_chooser_configurator_sample_background);
        
        setCurrentValue();
        
		return retVal;
	}
	
	@Override 
	protected void onDialogClosed (boolean positiveResult)
	{
		if (positiveResult) {
			_startingColor = getCurrentValue();
	        persistInt(_startingColor);
		}
		
		// Runs on cancel too, undoing the live colour the seek bars painted into the preview.
		_preview.setBackgroundColor(_startingColor);
	}
	
	/**
	 * Every change, whether from the user or from setCurrentValue, rebuilds the full colour from
	 * all four bars.
	 */
	public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser)
	{
		this._backgroundSample.setBackgroundColor(getCurrentValue());
		_preview.setBackgroundColor(getCurrentValue());
	}
	
	public void onStartTrackingTouch (SeekBar seekBar)
	{
		
	}
		
	public void onStopTrackingTouch (SeekBar seekBar)
	{
		
	}
}
