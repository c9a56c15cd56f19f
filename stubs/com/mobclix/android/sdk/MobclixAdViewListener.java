// Stand-in for the Mobclix ad SDK, which cannot be had here: only the listener calls that FactHistory implements.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener
{
	public String keywords();

	public String query();

	public boolean onOpenAllocationLoad(MobclixAdView adView, int code);

	public void onSuccessfulLoad(MobclixAdView adView);

	public void onFailedLoad(MobclixAdView adView, int errorCode);

	public void onCustomAdTouchThrough(MobclixAdView adView, String string);

	public void onAdClick(MobclixAdView adView);
}
