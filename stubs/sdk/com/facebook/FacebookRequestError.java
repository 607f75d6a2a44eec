// Stand-in for the Facebook SDK (a sign-in service): the error a graph request answers with.
package com.facebook;

public class FacebookRequestError {
	private final String message;
	FacebookRequestError(String message) { this.message = message; }
	public String getErrorMessage() { return message; }
}
