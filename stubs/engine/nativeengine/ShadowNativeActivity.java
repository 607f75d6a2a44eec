package nativeengine;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the engine's side of NativeActivity: onCreate runs Activity's own onCreate and
 * loads no native code.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity
{
	@RealObject
	private NativeActivity realActivity;

	@Implementation
	protected void onCreate(Bundle savedInstanceState)
	{
		// Unlike NativeActivity, no window surface or input queue is taken, and no missing library
		// throws.
		reflector(_Activity.class, realActivity).onCreate(savedInstanceState);
	}

	@ForType(Activity.class)
	interface _Activity
	{
		@Direct
		void onCreate(Bundle savedInstanceState);
	}
}
