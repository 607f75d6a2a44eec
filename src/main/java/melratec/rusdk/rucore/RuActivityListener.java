package melratec.rusdk.rucore;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the lifecycle of the activity that owns it. GameActivity forwards each of its
 * lifecycle calls to every listener it holds.
 */
public interface RuActivityListener
{
	void onActivityStart();
	void onActivityStop();
	void onActivityPause();
	void onActivityResume();
	void onActivityDestroy();
	/** @return true when the listener consumed the back press. */
	boolean onActivityBackPressed();
	/** @return true when the listener handled the result. */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);
	void onActivitySaveInstanceState(Bundle outState);
}
