// Stand-in for the DMS library's ParameterList, which is not to be had: the parameters of a
// profile.
package com.dratetro.dms.utils;

import java.util.Vector;

public class ParameterList extends Vector<Parameter> {
	/** The first parameter of that name, or null when there is none. */
	public Parameter GetParameter(String name) {
		for (Parameter p : this) {
			if (p.getName().equals(name))
				return p;
		}
		return null;
	}
}
