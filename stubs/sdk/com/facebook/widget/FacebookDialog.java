// Stand-in for the Facebook SDK (a sign-in service): the share dialog needs the Facebook app, which is
// not installed here, so it can't be presented.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;

import com.facebook.FacebookException;

public class FacebookDialog {
	public enum ShareDialogFeature { SHARE_DIALOG }

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) { return false; }
	public void present() { }

	public static class ShareDialogBuilder {
		public ShareDialogBuilder(Activity activity) { }
		public ShareDialogBuilder setName(String name) { return this; }
		public ShareDialogBuilder setCaption(String caption) { return this; }
		public ShareDialogBuilder setDescription(String description) { return this; }
		public ShareDialogBuilder setLink(String link) { return this; }
		public ShareDialogBuilder setPicture(String picture) { return this; }
		public FacebookDialog build() { throw new FacebookException("The Facebook app is not installed"); }
	}
}
