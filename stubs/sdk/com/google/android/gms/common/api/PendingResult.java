// Stand-in for Google Play services: a call's result, handed to its callback on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R>
{
	private final R mResult;

	public PendingResult(R result) { mResult = result; }

	public void setResultCallback(final ResultCallback<R> callback)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() { callback.onResult(mResult); } });
	}
}
