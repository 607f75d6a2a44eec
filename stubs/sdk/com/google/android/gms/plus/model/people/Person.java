// Stand-in for Google Play services: a person of the plus API; one without an image url has no image.
package com.google.android.gms.plus.model.people;

public class Person
{
	public static final class Image
	{
		private final String mUrl;

		Image(String url) { mUrl = url; }
		public String getUrl() { return mUrl; }
	}

	private final String mId;
	private final String mDisplayName;
	private final Image mImage;

	public Person(String id, String displayName, String imageUrl)
	{
		mId = id;
		mDisplayName = displayName;
		mImage = imageUrl == null ? null : new Image(imageUrl);
	}

	public String getId() { return mId; }
	public String getDisplayName() { return mDisplayName; }
	public Image getImage() { return mImage; }
}
