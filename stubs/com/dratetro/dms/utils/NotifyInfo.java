// Stand-in for the DMS library's NotifyInfo, which is not to be had: where the broker sends word
// of a batch.
package com.dratetro.dms.utils;

public class NotifyInfo {
	private String mEMail;

	public void setEMail(String eMail) {
		mEMail = eMail;
	}
}
