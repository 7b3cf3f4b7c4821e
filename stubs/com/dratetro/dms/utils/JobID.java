// Stand-in for the DMS library's JobID, which is not to be had: the id of a job or of a batch.
package com.dratetro.dms.utils;

public class JobID {
	private String mID;

	public JobID() {
	}

	public JobID(String id) {
		mID = id;
	}

	public void setID(String id) {
		mID = id;
	}

	@Override
	public String toString() {
		return mID;
	}
}
