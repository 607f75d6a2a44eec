// Stand-in for the Facebook SDK (a sign-in service): graph requests of an open session answer, on the
// main looper, from the graph data that setGraphData gives ("me", "me/friends", ...); a path without
// data answers with an error. POST requests are recorded in posted() (their parameters plus "path").
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	public interface Callback { void onCompleted(Response response); }

	private static final Map<String, String> GRAPH = new HashMap<String, String>();
	private static final List<Bundle> POSTED = new ArrayList<Bundle>();
	private final Session session;
	private final String graphPath;
	private final HttpMethod method;
	private Bundle parameters;
	private Callback callback;

	/** Test control: the JSON that a GET of graphPath answers with (null: none). */
	public static void setGraphData(String graphPath, String json) { GRAPH.put(graphPath, json); }
	public static List<Bundle> posted() { return POSTED; }

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(session, graphPath, null, HttpMethod.GET, callback);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		this.session = session; this.graphPath = graphPath; this.parameters = parameters; this.method = method; this.callback = callback;
	}

	public void setParameters(Bundle parameters) { this.parameters = parameters; }
	public void setCallback(Callback callback) { this.callback = callback; }

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(() -> { Response response = execute(); if (callback != null) callback.onCompleted(response); });
	}

	private Response execute() {
		if (session == null || !session.isOpened()) return new Response(null, new FacebookRequestError("Session is not open"));
		JSONObject answer = new JSONObject();
		if (method == HttpMethod.POST) {
			Bundle post = parameters == null ? new Bundle() : new Bundle(parameters);
			post.putString("path", graphPath);
			POSTED.add(post);
		} else if (GRAPH.get(graphPath) == null) {
			return new Response(null, new FacebookRequestError("No graph data for " + graphPath));
		} else try {
			answer = new JSONObject(GRAPH.get(graphPath));
		} catch (JSONException ex) {
			return new Response(null, new FacebookRequestError(ex.getMessage()));
		}
		return new Response(new GraphObject(answer), null);
	}
}
