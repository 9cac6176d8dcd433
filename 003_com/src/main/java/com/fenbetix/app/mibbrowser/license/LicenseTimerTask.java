package com.fenbetix.app.mibbrowser.license;

import java.util.TimerTask;

/**
 * Timer task that uses its name to decide which license request it sends to LicenseManager each
 * time it runs.
 */
public class LicenseTimerTask extends TimerTask {
	private String _taskName;

	public LicenseTimerTask(String taskName) {
		_taskName = taskName;
	}

	/**
	 * With check value 0, any name requests code 0, or code 1 for the renew task. Otherwise the
	 * renew task requests 0, the search task requests 3, and other names request nothing. Names
	 * are compared ignoring case.
	 */
	public void run() {
		int check = LicenseBaseDialog.getCheckValue();
		boolean renewTaskFlag = false;
		boolean searchTaskFlag = false;
		
		renewTaskFlag = "renewLicenseTask".equalsIgnoreCase(_taskName);
		if(check==0){
			LicenseManager.requestLicense(renewTaskFlag ? 1 : 0);
			return;
		}
		if(renewTaskFlag){
			LicenseManager.requestLicense(0);
		}
		searchTaskFlag = "searchLicenseStatusTask".equalsIgnoreCase(_taskName);
		if(searchTaskFlag){
			LicenseManager.requestLicense(3);
		}
	}
}
