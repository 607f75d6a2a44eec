/*
 * Binds the Chartboost SDK to one activity: the constructor starts the SDK and runs its create
 * step, and each lifecycle method forwards to the matching static Chartboost call with the stored
 * activity, so the owner must call them in lifecycle order.
 */
package melratec.rusdk.ruchartboost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import melratec.rusdk.rucore.RuActivityListener;

import com.chartboost.sdk.Chartboost;

/**
 * Runs the Chartboost ad session alongside the activity that owns it.
 */
public class RuChartBoost implements RuActivityListener
{
	private Activity m_activity = null;

	public RuChartBoost(Activity activity, String appId, String appSignature)
	{
		m_activity = activity;
		// The SDK is started before onCreate, and both run once per instance.
		Chartboost.startWithAppId(m_activity, appId, appSignature);
		Chartboost.onCreate(m_activity);
	}

	@Override
	public void onActivityStart()
	{
		Chartboost.onStart(m_activity);
	}

	@Override
	public void onActivityResume()
	{
		Chartboost.onResume(m_activity);
	}

	@Override
	public void onActivityPause()
	{
		Chartboost.onPause(m_activity);
	}

	@Override
	public void onActivityStop()
	{
		Chartboost.onStop(m_activity);
	}

	@Override
	public void onActivityDestroy()
	{
		Chartboost.onDestroy(m_activity);
	}

	@Override
	public boolean onActivityBackPressed()
	{
		// true when the SDK closed an ad it was showing
		return Chartboost.onBackPressed();
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// No activity result is claimed here, so the caller can offer it to its other listeners.
		return false;
	}

	@Override
	public void onActivitySaveInstanceState(Bundle outState)
	{
	}
}
