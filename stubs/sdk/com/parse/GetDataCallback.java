/* Stand-in for the Parse backend: see Parse.java. */
package com.parse;

public interface GetDataCallback
{
	void done(byte[] data, ParseException e);
}
