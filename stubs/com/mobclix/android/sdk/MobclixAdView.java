// Stand-in for the Mobclix ad SDK, which cannot be had here: a banner that reaches no network,
// so each request for an ad tells the listeners that no ad was loaded.
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MobclixAdView extends FrameLayout
{
	public static final int NO_AD_LOADED = -1;

	private List<MobclixAdViewListener> _listeners = new ArrayList<MobclixAdViewListener>();
	private boolean _isPaused = false;

	public MobclixAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener)
	{
		_listeners.add(listener);
	}

	public void getAd()
	{
		if (!_isPaused) {
			for (MobclixAdViewListener listener : _listeners) {
				listener.onFailedLoad(this, NO_AD_LOADED);
			}
		}
	}

	public void pause()
	{
		_isPaused = true;
	}
}
