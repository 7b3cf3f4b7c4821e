// Stand-in for the DMS library's Parameter, which is not to be had: a named value of a job or
// profile, in the sub job that it belongs to.
package com.dratetro.dms.utils;

public class Parameter {
	private final String mName;
	private String mValue;
	private ParameterType mType;
	private String mProfileSubJobID;

	public Parameter(String name) {
		mName = name;
	}

	public Parameter(String name, String value, ParameterType type) {
		mName = name;
		mValue = value;
		mType = type;
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		mValue = value;
	}

	public ParameterType getType() {
		return mType;
	}

	public void setType(ParameterType type) {
		mType = type;
	}

	public String getProfileSubJobID() {
		return mProfileSubJobID;
	}

	public void setProfileSubJobID(String profileSubJobID) {
		mProfileSubJobID = profileSubJobID;
	}
}
