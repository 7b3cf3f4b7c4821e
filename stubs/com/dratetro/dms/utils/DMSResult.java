// Stand-in for the DMS library's DMSResult, which is not to be had: a result named by a string.
package com.dratetro.dms.utils;

public class DMSResult {
	public static final DMSResult errNone = new DMSResult("errNone", "No error");
	public static final DMSResult errNoKnownProfiles = new DMSResult("errNoKnownProfiles", "No known profiles");
	public static final DMSResult errNotConnected = new DMSResult("errNotConnected", "Not connected to the broker");
	public static final DMSResult errLoginFailed = new DMSResult("errLoginFailed", "No user name was given");
	public static final DMSResult errProfileExists = new DMSResult("errProfileExists", "The profile exists already");
	public static final DMSResult errNoSuchJob = new DMSResult("errNoSuchJob", "No such job");
	public static final DMSResult errWrongJobState = new DMSResult("errWrongJobState", "The job is not in a state that allows this");

	private final String mName;
	private final String mText;

	public DMSResult(String name) {
		this(name, name);
	}

	private DMSResult(String name, String text) {
		mName = name;
		mText = text;
	}

	/** The readable text of the result. */
	public String GetLclUIString() {
		return mText;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DMSResult && mName.equals(((DMSResult) o).mName);
	}

	@Override
	public int hashCode() {
		return mName.hashCode();
	}

	@Override
	public String toString() {
		return mName;
	}
}
