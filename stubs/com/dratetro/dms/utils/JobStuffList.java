// Stand-in for the DMS library's JobStuffList, which is not to be had: the jobs of a batch.
package com.dratetro.dms.utils;

import java.util.Vector;

public class JobStuffList extends Vector<JobStuff> {
}
