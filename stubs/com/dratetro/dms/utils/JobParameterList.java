// Stand-in for the DMS library's JobParameterList, which is not to be had: the raw list of a
// job's Parameters, and of its results.
package com.dratetro.dms.utils;

import java.util.Vector;

@SuppressWarnings("rawtypes")
public class JobParameterList extends Vector {
}
