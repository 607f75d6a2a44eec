/* Stand-in for the Parse backend: see Parse.java. Saved files are kept in memory, by name. */
package com.parse;

import java.util.HashMap;
import java.util.Map;

public class ParseFile
{
	private static final Map<String, byte[]> FILES = new HashMap<String, byte[]>();

	private final String name;
	private final byte[] data;
	/** The unique name the backend stored the file under; null until saved. */
	private String storedName;

	public ParseFile(String name, byte[] data)
	{
		this.name = name;
		this.data = data.clone();
	}

	boolean isSaved()
	{
		return storedName != null;
	}

	public void saveInBackground(final SaveCallback callback)
	{
		Parse.answer(() -> {
			synchronized (FILES)
			{
				storedName = FILES.size() + "-" + name;
				FILES.put(storedName, data.clone());
			}
			callback.done(null);
		});
	}

	public void getDataInBackground(final GetDataCallback callback)
	{
		Parse.answer(() -> {
			byte[] stored;
			synchronized (FILES)
			{
				stored = isSaved() ? FILES.get(storedName) : data;
			}
			callback.done(stored.clone(), null);
		});
	}
}
