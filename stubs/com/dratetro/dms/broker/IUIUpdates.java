// Stand-in for the DMS library's IUIUpdates, which is not to be had: the plugin's callback for
// the progress of a submission.
package com.dratetro.dms.broker;

public interface IUIUpdates {
	void UpdateProgress(int aSent, int aTotal);
}
