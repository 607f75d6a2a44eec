/* Stand-in for the Parse backend: see Parse.java. Queries run over the rows kept in ParseObject. */
package com.parse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ParseQuery<T extends ParseObject>
{
	private final String className;
	private final List<Predicate<Map<String, Object>>> constraints = new ArrayList<Predicate<Map<String, Object>>>();
	/**
	 * An unset limit (-1) returns every matching row in this stub, unlike the Parse service, which
	 * returns at most 100 rows by default.
	 */
	private int limit = -1;
	private int skip;
	private String orderKey;

	private ParseQuery(String className)
	{
		this.className = className;
	}

	public static <T extends ParseObject> ParseQuery<T> getQuery(String className)
	{
		return new ParseQuery<T>(className);
	}

	/** Rows that match any of the queries; constraints added to the result narrow them. */
	public static <T extends ParseObject> ParseQuery<T> or(List<ParseQuery<T>> queries)
	{
		final List<ParseQuery<T>> alternatives = new ArrayList<ParseQuery<T>>(queries);
		// An empty list fails here with an IndexOutOfBoundsException from get(0), while the Parse
		// client rejects it up front with an IllegalArgumentException.
		return new ParseQuery<T>(alternatives.get(0).className).where(row -> alternatives.stream().anyMatch(query -> query.matches(row)));
	}

	public ParseQuery<T> whereEqualTo(String key, Object value)
	{
		return where(row -> Objects.equals(row.get(key), value));
	}

	public ParseQuery<T> whereExists(String key)
	{
		return where(row -> row.get(key) != null);
	}

	public ParseQuery<T> whereLessThan(String key, Object value)
	{
		return where(row -> row.get(key) != null && compare(row.get(key), value) < 0);
	}

	public ParseQuery<T> whereContainedIn(String key, Collection<? extends Object> values)
	{
		final List<Object> allowed = new ArrayList<Object>(values);
		return where(row -> allowed.contains(row.get(key)));
	}

	public ParseQuery<T> setLimit(int limit)
	{
		this.limit = limit;
		return this;
	}

	public ParseQuery<T> setSkip(int skip)
	{
		this.skip = skip;
		return this;
	}

	public ParseQuery<T> orderByAscending(String key)
	{
		orderKey = key;
		return this;
	}

	public void findInBackground(final FindCallback<T> callback)
	{
		Parse.answer(() -> callback.done(find(), null));
	}

	/** Counts every matching row: the limit and skip don't apply. */
	public void countInBackground(final CountCallback callback)
	{
		Parse.answer(() -> callback.done((int) matching().count(), null));
	}

	private ParseQuery<T> where(Predicate<Map<String, Object>> constraint)
	{
		constraints.add(constraint);
		return this;
	}

	private boolean matches(Map<String, Object> row)
	{
		return constraints.stream().allMatch(constraint -> constraint.test(row));
	}

	private Stream<Map.Entry<String, Map<String, Object>>> matching()
	{
		return new ArrayList<Map.Entry<String, Map<String, Object>>>(ParseObject.table(className).entrySet()).stream().filter(row -> matches(row.getValue()));
	}

	@SuppressWarnings("unchecked")
	private List<T> find()
	{
		Stream<Map.Entry<String, Map<String, Object>>> rows = matching();
		if (orderKey != null)
			rows = rows.sorted((a, b) -> compare(a.getValue().get(orderKey), b.getValue().get(orderKey)));
		rows = rows.skip(skip);
		if (limit >= 0)
			rows = rows.limit(limit);
		return rows.map(row -> (T) new ParseObject(className, row.getKey(), new HashMap<String, Object>(row.getValue()))).collect(Collectors.toList());
	}

	/** Numbers by value, other values by their natural order; a missing value comes first. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object a, Object b)
	{
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		return ((Comparable) a).compareTo(b);
	}
}
