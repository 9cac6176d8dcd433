/*
 * Wraps a native ping routine, loaded from the app's lib directory at class initialization,
 * passing the boolean flag as 0 or 1 and counting calls in Command.pingCount while
 * pingCountEnabled is nonzero.
 */
package com.lanrenia.server.util;

import com.bratavik.common.util.AppUtil;
import com.bratavik.server.msp.Command;

public class JPingUseLib {
	
	public static int pingCountEnabled;
	
	private JPingUseLib() {}
	
	private native static int doPing(String ip, int time, int flag);

	public static int ping(String ip, int time, boolean flag){
		// The switch is read before the native call, so the count follows its value at entry.
		int u = pingCountEnabled;
		int fb = 0;
		
		if (flag)
			fb = 1;
		
		int i = doPing(ip, time, fb);
		
		if (u != 0)
			Command.pingCount++;
				
		return i;
	}

	// Loads the platform-specific native ping library from the application's lib directory
	static {
		try {
			String path = AppUtil.getAppHomeDirectory()+"/lib";
			if (AppUtil.isWindows())
				System.load(path+"/libjping.dll");
			else
				System.load(path+"/libjping.so.1.1");
		} catch (Exception e) {
			System.err.println(e);
		}
	}
}
