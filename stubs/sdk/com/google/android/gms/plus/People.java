// Stand-in for Google Play services: the people API. The current person and the visible people
// are the ones a test gives through setCurrentPerson and setVisiblePeople.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.Arrays;

public class People
{
	public static final class LoadPeopleResult
	{
		private final PersonBuffer mBuffer;

		LoadPeopleResult(PersonBuffer buffer) { mBuffer = buffer; }
		public Status getStatus() { return new Status(CommonStatusCodes.SUCCESS); }
		public PersonBuffer getPersonBuffer() { return mBuffer; }
	}

	private static Person sCurrent;
	private static Person[] sVisible = {};

	/** Test control: the signed-in player's person, or null for none. */
	public static void setCurrentPerson(Person person) { sCurrent = person; }
	/** Test control: the people the player's circles make visible. */
	public static void setVisiblePeople(Person... people) { sVisible = people; }

	public Person getCurrentPerson(GoogleApiClient client)
	{
		client.check(Plus.API);
		return sCurrent;
	}

	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken)
	{
		client.check(Plus.API);
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(new PersonBuffer(Arrays.asList(sVisible))));
	}
}
