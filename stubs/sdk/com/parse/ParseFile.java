/* Stand-in for the Parse backend: see Parse.java. A saved file's bytes are kept in memory, in the file that the row holds. */
package com.parse;

public class ParseFile
{
	private final byte[] data;
	private volatile boolean saved;

	public ParseFile(String name, byte[] data)
	{
		this.data = data.clone();
	}

	boolean isSaved()
	{
		return saved;
	}

	public void saveInBackground(final SaveCallback callback)
	{
		Parse.answer(() -> {
			saved = true;
			callback.done(null);
		});
	}

	public void getDataInBackground(final GetDataCallback callback)
	{
		Parse.answer(() -> callback.done(data.clone(), null));
	}
}
