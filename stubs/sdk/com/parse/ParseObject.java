/* Stand-in for the Parse backend: see Parse.java. Saved rows are kept in memory, per class. */
package com.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParseObject
{
	/** Class name to (object id to row), rows in the order they were first saved. */
	private static final Map<String, Map<String, Map<String, Object>>> TABLES = new HashMap<String, Map<String, Map<String, Object>>>();
	private static int lastObjectId;

	private final String className;
	private String objectId;
	private final Map<String, Object> data;

	public ParseObject(String className)
	{
		this(className, null, new HashMap<String, Object>());
	}

	ParseObject(String className, String objectId, Map<String, Object> data)
	{
		this.className = className;
		this.objectId = objectId;
		this.data = data;
	}

	public void put(String key, Object value)
	{
		data.put(key, value);
	}

	public Object get(String key)
	{
		return data.get(key);
	}

	public String getString(String key)
	{
		Object value = data.get(key);
		return value instanceof String ? (String) value : null;
	}

	public Number getNumber(String key)
	{
		Object value = data.get(key);
		return value instanceof Number ? (Number) value : null;
	}

	public boolean has(String key)
	{
		return data.get(key) != null;
	}

	/** Stores a new object as a new row; an object saved before updates its row. */
	public void saveInBackground(final SaveCallback callback)
	{
		Parse.answer(() -> {
			for (Object value : data.values())
			{
				if (value instanceof ParseFile && !((ParseFile) value).isSaved())
				{
					callback.done(new ParseException("unable to save an object holding an unsaved file"));
					return;
				}
			}
			if (objectId == null)
				objectId = String.valueOf(++lastObjectId);
			table(className).put(objectId, new HashMap<String, Object>(data));
			callback.done(null);
		});
	}

	static synchronized Map<String, Map<String, Object>> table(String className)
	{
		return TABLES.computeIfAbsent(className, name -> new LinkedHashMap<String, Map<String, Object>>());
	}

	/** Copies of the stored rows of a class, oldest first. */
	public static List<Map<String, Object>> rows(String className)
	{
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(className).values())
			rows.add(new HashMap<String, Object>(row));
		return rows;
	}
}
