// Stand-in for the Facebook SDK (a sign-in service): a session opens at once, without a login screen,
// and its state callbacks run on the main looper. Opening leaves a token (the granted permissions)
// that the next new session loads, until a session is closed with clearing.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Session implements Serializable {
	public interface StatusCallback { void call(Session session, SessionState state, Exception exception); }

	public static class OpenRequest {
		private StatusCallback callback;
		public OpenRequest(Activity activity) { }
		public OpenRequest setCallback(StatusCallback callback) { this.callback = callback; return this; }
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;
		private StatusCallback callback;
		public NewPermissionsRequest(Activity activity, List<String> permissions) { this.permissions = permissions; }
		public NewPermissionsRequest setCallback(StatusCallback callback) { this.callback = callback; return this; }
	}

	private static Session active;
	private static List<String> cachedToken;
	private SessionState state;
	private final List<String> permissions = new ArrayList<String>();
	private final transient List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public Session(Context context) {
		state = cachedToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
		if (cachedToken != null) permissions.addAll(cachedToken);
	}

	public static Session getActiveSession() { return active; }
	public static void setActiveSession(Session session) { active = session; }

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		// Always set active and returned, unlike the SDK, which returns null and sets nothing when
		// neither login UI nor a cached token allows opening.
		setActiveSession(session);
		if (allowLoginUI || session.state == SessionState.CREATED_TOKEN_LOADED) session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public void openForRead(OpenRequest request) {
		addCallback(request.callback);
		cachedToken = permissions;
		// Jumps straight to OPENED; the SDK passes OPENING and a login screen, and throws if
		// already opened.
		setState(SessionState.OPENED);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		addCallback(request.callback);
		permissions.addAll(request.permissions);
		// Granted at once, without the dialog or the open-session check the SDK makes.
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	public boolean isOpened() { return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED; }
	public boolean isClosed() { return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED; }
	public void close() { setState(SessionState.CLOSED); }
	public void closeAndClearTokenInformation() { cachedToken = null; close(); }
	public SessionState getState() { return state; }
	public List<String> getPermissions() { return permissions; }
	public void addCallback(StatusCallback callback) { if (callback != null && !callbacks.contains(callback)) callbacks.add(callback); }
	public void removeCallback(StatusCallback callback) { callbacks.remove(callback); }
	/** No login screen is ever started here, so no result is the session's. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { return false; }
	public static void saveSession(Session session, Bundle bundle) { bundle.putSerializable("com.facebook.Session", session); }

	private void setState(final SessionState newState) {
		state = newState;
		final List<StatusCallback> targets = new ArrayList<StatusCallback>(callbacks);
		new Handler(Looper.getMainLooper()).post(() -> { for (StatusCallback callback : targets) callback.call(this, newState, null); });
	}
}
