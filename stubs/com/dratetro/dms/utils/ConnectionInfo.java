// Stand-in for the DMS library's ConnectionInfo, which is not to be had: who connects to the
// broker, from where and how.
package com.dratetro.dms.utils;

public class ConnectionInfo {
	private Password mPassword;
	private int mType;
	private String mUserName;
	private String mMachineIP;
	private String mMachine;
	private String mApplication;

	public Password getPassword() {
		return mPassword;
	}

	public void setPassword(Password password) {
		mPassword = password;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public String getMachineIP() {
		return mMachineIP;
	}

	public void setMachineIP(String machineIP) {
		mMachineIP = machineIP;
	}

	public String getMachine() {
		return mMachine;
	}

	public void setMachine(String machine) {
		mMachine = machine;
	}

	public void setApplication(String application) {
		mApplication = application;
	}
}
