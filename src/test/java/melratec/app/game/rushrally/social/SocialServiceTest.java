/*
 * Exercises SocialService's Facebook side. It opens and closes sessions and answers user and
 * friend requests from graph data set on Request. It also shows app requests as web dialogs and
 * downloads profile pictures from a local HTTP server. Each test starts from a freshly built
 * GameActivity with the engine log cleared and the user graph reset.
 */
package melratec.app.game.rushrally.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.Request;
import com.facebook.widget.WebDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import melratec.app.game.rushrally.GameActivity;
import nativeengine.EngineLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialServiceTest
{
	private final SocialService social = SocialService.getInstance();
	private Activity activity;

	@Before
	public void start()
	{
		EngineLog.clear();
		// Resets the user graph so that requestUser fails unless a test sets it.
		Request.setGraphData("me", null);
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object last(String name, int arg)
	{
		List<EngineLog.Call> calls = EngineLog.named(name);
		// Throws IndexOutOfBoundsException when the callback was never made.
		return calls.get(calls.size() - 1).arg(arg);
	}

	private static String describe(SocialUser user)
	{
		return user.getId() + " " + user.getName() + " " + user.getProfilePictureUrl();
	}

	@Test
	public void openThenRequestUserAndFriends()
	{
		social.openSession("Facebook", activity);
		idle();
		assertEquals("Facebook", last("onSessionOpenSuccess", 0));
		Request.setGraphData("me", "{'id':'7','name':'Ann','picture':{'data':{'url':'http://pics/7.png'}}}");
		// The second friend has no id and the third no name; both are still reported, with
		// "id-unknown" and "name-unknown" in place.
		Request.setGraphData("me/friends", "{'data':[{'id':'8','name':'Bob'},{'name':'Cy'},{'id':'9'}]}");
		social.requestUser();
		social.requestFriends();
		idle();
		assertEquals("7 Ann http://pics/7.png", describe((SocialUser) last("onSessionRequestUserSuccess", 1)));
		SocialUser[] friends = (SocialUser[]) last("onSessionRequestFriendsSuccess", 1);
		assertEquals(3, friends.length);
		// The friends graph has no picture field, so the url part is empty.
		assertEquals("8 Bob ", describe(friends[0]));
		assertEquals("id-unknown Cy ", describe(friends[1]));
		assertEquals("9 name-unknown ", describe(friends[2]));
	}

	@Test
	public void failuresAndClosingWithAndWithoutClearing()
	{
		social.openSession("Facebook", activity);
		idle();
		social.requestUser();
		idle();
		// Failure callbacks carry the message as their second argument.
		assertEquals("No graph data for me", last("onSessionRequestUserFailure", 1));

		social.closeSession(false);
		// closing again, or asking for permissions, finds no session and does not throw
		social.closeSession(false);
		// After closing, getActiveSession() still returns an object, one without publish
		// permissions.
		assertFalse(social.getActiveSession().hasPublishPermissions());
		social.requestUser();
		social.requestFriends();
		assertEquals("No session found", last("onSessionRequestUserFailure", 1));
		// The friends message only ends with this text, so something comes before it.
		assertTrue(((String) last("onSessionRequestFriendsFailure", 1)).endsWith("No session found"));
		// Closing with false keeps what lets the next session open without the player, and closing
		// with true, below, removes it.
		assertTrue(social.createSession("Facebook", activity).canOpenSessionWithoutInteraction());

		social.openSession("Facebook", activity);
		idle();
		assertEquals(2, EngineLog.named("onSessionOpenSuccess").size());
		social.closeSession(true);
		assertFalse(social.createSession("Facebook", activity).canOpenSessionWithoutInteraction());
	}

	@Test
	public void postRequestSendsIdsCommaSeparated()
	{
		SocialRequest request = new SocialRequest();
		request.mToUserIds = new String[] {"1", "22", "333"};
		social.postRequest(request);
		List<Bundle> shown = WebDialog.shown();
		// The recipients reach the dialog as one "to" parameter, joined with commas and no spaces.
		assertEquals("1,22,333", shown.get(shown.size() - 1).getString("to"));
	}

	private static byte[] png(int color)
	{
		Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// A 2×2 PNG of one colour; the download test expects it back at the 3×3 size asked for.
		return out.toByteArray();
	}

	@Test
	public void profilePicturesDownloadAsRgbaOrFail() throws Exception
	{
		byte[] red = png(Color.RED), blue = png(Color.BLUE);
		// Port 0 lets the system pick a free port, which is read back below to build the urls.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().contains("red") ? red : blue;
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		int closedPort;
		// Binding a socket and closing it at once leaves a port with nothing listening, so the
		// third url fails to connect.
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		String[] urls = {base + "/red.png", base + "/blue.png", "http://127.0.0.1:" + closedPort + "/x.png"};
		String[] ids = {"11", "12", "13"}, types = {"facebookId", "googleId", "facebookId"};
		try
		{
			social.requestProfilePictures(ids, types, urls, 3);
			// Polls for up to 10 seconds (100 × 100 ms) until the failure for the unreachable url
			// is logged.
			for (int i = 0; i < 100 && EngineLog.named("onSessionRequestProfilePictureFailure").isEmpty(); i++)
				Thread.sleep(100);
		}
		finally
		{
			server.stop(0);
			// Closing with clearing in finally leaves no session behind, even when a step above
			// throws.
			social.closeSession(true);
		}
		List<EngineLog.Call> pictures = EngineLog.named("onSessionRequestProfilePictureSuccess");
		assertEquals(2, pictures.size());
		// -1 is 255 as a signed byte, so red is 255,0,0,255 and blue 0,0,255,255 in RGBA.
		byte[][] colours = {{-1, 0, 0, -1}, {0, 0, -1, -1}};
		for (int p = 0; p < 2; p++)
		{
			Object[] args = pictures.get(p).args;
			// Each success carries the id, id type, url, width and height, then the pixels, and
			// the two are expected in request order.
			assertArrayEquals(new Object[] {ids[p], types[p], urls[p], 3, 3}, Arrays.copyOf(args, 5));
			byte[] rgba = (byte[]) args[5];
			// 3 × 3 pixels × 4 bytes = 36.
			assertEquals(3 * 3 * 4, rgba.length);
			for (int i = 0; i < rgba.length; i++)
				assertEquals(colours[p][i % 4], rgba[i]);
		}
		assertEquals("13", last("onSessionRequestProfilePictureFailure", 0));
	}
}
