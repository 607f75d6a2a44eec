/* Stand-in for the Parse backend: see Parse.java. */
package com.parse;

public interface SaveCallback
{
	void done(ParseException e);
}
