// Stand-in for the DMS library's JobInfo, which is not to be had: what the broker knows of a job.
package com.dratetro.dms.utils;

public class JobInfo {
	private JobID mID;
	private String mName;
	private String mUser;
	private String mConsumer;
	private String mProfileName;
	private String mService;
	private int mPriority;
	private boolean mIgnoreResults;
	private String mState;

	/** Takes every field of the other JobInfo. */
	public void set(JobInfo other) {
		mID = other.mID;
		mName = other.mName;
		mUser = other.mUser;
		mConsumer = other.mConsumer;
		mProfileName = other.mProfileName;
		mService = other.mService;
		mPriority = other.mPriority;
		mIgnoreResults = other.mIgnoreResults;
		mState = other.mState;
	}

	public void setID(JobID id) {
		mID = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setUser(String user) {
		mUser = user;
	}

	public void setConsumer(String consumer) {
		mConsumer = consumer;
	}

	public void setProfileName(String profileName) {
		mProfileName = profileName;
	}

	public String getService() {
		return mService;
	}

	public void setService(String service) {
		mService = service;
	}

	public int getPriority() {
		return mPriority;
	}

	public void setPriority(int priority) {
		mPriority = priority;
	}

	public void setIgnoreResults(boolean ignoreResults) {
		mIgnoreResults = ignoreResults;
	}

	/** One of the job state strings, such as "Pending". */
	public String getState() {
		return mState;
	}

	public void setState(String state) {
		mState = state;
	}
}
