// Stand-in for the DMS library's ParameterType, which is not to be had: the kinds of Parameter.
package com.dratetro.dms.utils;

public enum ParameterType {
	kString,
	kMMCredentials
}
