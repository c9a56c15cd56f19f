/*
 * Shows a list preference's choices as a dialog list in which each row draws its label on top of a
 * picture. The picture's drawable name is the matching entry value. Rows are built by an inner
 * adapter that reads the entries and entry values on every call.
 */
package com.welratec.janeausten;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

public class WidgetFramePreference extends ListPreference {

	public WidgetFramePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// The preference itself is passed as the click listener, so a tapped row index is handled
		// as a normal list selection.
		ListAdapter listAdapter = new WidgetFrameAdapter(this);
	    builder.setAdapter(listAdapter, this);
	    super.onPrepareDialogBuilder(builder);
	}
	
    private class WidgetFrameAdapter extends BaseAdapter {
        private Context context;
        private ListPreference preference;
        private LayoutInflater inflater;

        public WidgetFrameAdapter(ListPreference preference) {
            this.preference = preference;
            context = getContext();
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // Row count follows the entries array, and the entry values are indexed with the same
            // position, so the two arrays must be the same length.
            return preference.getEntries().length;
        }

        public Object getItem(int position) {
            // Rows are identified only by index; the position serves as both item and id.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	View currentView = convertView;
        	if(currentView == null) {
        		// A recycled row is reused; a new one is inflated only when none is passed in.
        		currentView = inflater.inflate(R.layout.widget_frame_preference_item, null);
        	}
        	TextView text = currentView.findViewById(R.id.widget_frame_preference_item_preview);
        	text.setText(preference.getEntries()[position]);

        	// getIdentifier returns 0 when no drawable has that name, and a zero resource leaves
        	// the row with no background.
        	int backgroundId = 
        		context.getResources().getIdentifier(
        		        preference.getEntryValues()[position].toString(), 
        		        "drawable", 
        		        context.getPackageName());
        	
        	text.setBackgroundResource(backgroundId);
        	return currentView;
        }
    }
}
