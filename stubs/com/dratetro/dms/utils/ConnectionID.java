// Stand-in for the DMS library's ConnectionID, which is not to be had: the id that the broker
// gives a connection.
package com.dratetro.dms.utils;

public class ConnectionID {
	private String mID;

	public void setID(String id) {
		mID = id;
	}

	@Override
	public String toString() {
		return mID;
	}
}
