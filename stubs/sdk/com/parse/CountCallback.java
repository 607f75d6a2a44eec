/* Stand-in for the Parse backend: see Parse.java. */
package com.parse;

public interface CountCallback
{
	void done(int count, ParseException e);
}
