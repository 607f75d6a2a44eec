package nativeengine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import melratec.app.game.rushrally.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: plays the host's part and no more. It registers the Play billing stand-in, builds
 * GameActivity from the manifest and takes it through its lifecycle; what reaches the engine
 * prints through the shadows. Run: mvn test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart
{
	@Test
	public void start()
	{
		step("register the Play billing service");
		PlayBilling.install(RuntimeEnvironment.getApplication());
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class);
		step("create");
		game.create();
		step("start");
		game.start().postCreate(null);
		step("resume");
		game.resume().visible();
		step("run the main looper");
		shadowOf(Looper.getMainLooper()).idle();
		step("pause");
		game.pause();
		step("stop");
		game.stop();
		step("destroy");
		game.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		step("done");
	}

	private static void step(String name)
	{
		System.out.println("GameStart: " + name);
	}
}
