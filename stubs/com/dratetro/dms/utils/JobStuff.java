// Stand-in for the DMS library's JobStuff, which is not to be had: one job of a batch as it is
// submitted.
package com.dratetro.dms.utils;

public class JobStuff {
	private JobInfo mInfo;
	private int mPriority;
	private String mServiceName;
	private JobParameterList mParams;

	public JobInfo getInfo() {
		return mInfo;
	}

	public void setInfo(JobInfo info) {
		mInfo = info;
	}

	public int getPriority() {
		return mPriority;
	}

	public void setPriority(int priority) {
		mPriority = priority;
	}

	public void setServiceName(String serviceName) {
		mServiceName = serviceName;
	}

	public JobParameterList getParams() {
		return mParams;
	}

	public void setParams(JobParameterList params) {
		mParams = params;
	}
}
