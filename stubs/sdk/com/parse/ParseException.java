/* Stand-in for the Parse backend: see Parse.java. */
package com.parse;

public class ParseException extends Exception
{
	public ParseException(String message)
	{
		super(message);
	}
}
