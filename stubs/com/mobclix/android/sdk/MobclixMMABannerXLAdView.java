// Stand-in for the Mobclix ad SDK, which cannot be had here: the 320x50 banner that the history screen shows.
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class MobclixMMABannerXLAdView extends MobclixAdView
{
	public MobclixMMABannerXLAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
