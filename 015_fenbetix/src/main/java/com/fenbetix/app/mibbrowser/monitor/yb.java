/*
 * Runnable that passes the watch-result CSV data from fc.b to im.writeCSV, with the first argument
 * from fc.a.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.im;

class yb
		implements Runnable {
	final fc parent;

	yb(fc parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		im.writeCSV(fc.a(this.parent, fc.a(this.parent)), fc.b(this.parent).getWatchResultCSVData());
	}
}
