// Stand-in for the Facebook SDK (a sign-in service): a graph request's answer, a graph object or an error.
package com.facebook;

import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;

public class Response {
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) { this.graphObject = graphObject; this.error = error; }
	public FacebookRequestError getError() { return error; }
	public GraphObject getGraphObject() { return graphObject; }

	public <T extends GraphObject> T getGraphObjectAs(Class<T> type) {
		return type.cast(type == GraphMultiResult.class ? new GraphMultiResult(graphObject.getInnerJSONObject()) : graphObject);
	}
}
