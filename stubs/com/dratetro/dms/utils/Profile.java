// Stand-in for the DMS library's Profile, which is not to be had: a service profile's parameters.
package com.dratetro.dms.utils;

public class Profile {
	private final ParameterList mParameters = new ParameterList();

	public ParameterList getParameters() {
		return mParameters;
	}
}
