// Stand-in for Google Play services: a buffer of people, emptied by close.
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

public class PersonBuffer
{
	private final List<Person> mPeople;

	public PersonBuffer(List<Person> people) { mPeople = new ArrayList<Person>(people); }
	public int getCount() { return mPeople.size(); }
	public Person get(int position) { return mPeople.get(position); }
	public void close() { mPeople.clear(); }
}
