// Stand-in for the Facebook SDK (a sign-in service): a web dialog is recorded in shown() (its
// parameters plus "dialog": "feed" or "apprequests") and completes on the main looper as if the user
// sent it, or with an error when its session is not open.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class WebDialog {
	public interface OnCompleteListener { void onComplete(Bundle values, FacebookException error); }

	private static final List<Bundle> SHOWN = new ArrayList<Bundle>();
	private final Builder builder;

	public static List<Bundle> shown() { return SHOWN; }

	private WebDialog(Builder builder) { this.builder = builder; }

	public void show() {
		Bundle values = new Bundle(builder.params);
		values.putString("dialog", builder.dialog);
		SHOWN.add(values);
		boolean open = builder.session != null && builder.session.isOpened();
		Bundle result = new Bundle();
		result.putString(builder.dialog.equals("feed") ? "post_id" : "request", String.valueOf(SHOWN.size()));
		new Handler(Looper.getMainLooper()).post(() -> {
			if (builder.listener != null) builder.listener.onComplete(open ? result : null, open ? null : new FacebookException("Session is not open"));
		});
	}

	public static class Builder {
		private final String dialog;
		private final Session session;
		private final Bundle params;
		private OnCompleteListener listener;
		Builder(String dialog, Session session, Bundle params) { this.dialog = dialog; this.session = session; this.params = params; }
		public Builder setOnCompleteListener(OnCompleteListener listener) { this.listener = listener; return this; }
		public WebDialog build() { return new WebDialog(this); }
	}

	public static class FeedDialogBuilder extends Builder {
		public FeedDialogBuilder(Context context, Session session, Bundle params) { super("feed", session, params); }
	}

	public static class RequestsDialogBuilder extends Builder {
		public RequestsDialogBuilder(Context context, Session session, Bundle params) { super("apprequests", session, params); }
	}
}
