/*
 * Supplies data handlers. Each newDataHandler call builds a new MBeanDataHandler from the
 * MBeanServer and argument array stored at construction, so every handler from one provider shares
 * them.
 */
package com.fenbetix.server.notify;

import com.fenbetix.base.handler.DataHandler;
import com.fenbetix.base.handler.DataHandlerProvider;
import com.fenbetix.util.DebugFlags;

import javax.management.MBeanServer;

public class MBeanDataHandlerProvider implements DataHandlerProvider {
	MBeanServer server;
	Object[] args;

	public MBeanDataHandlerProvider(MBeanServer _server, Object[] _args) {
		boolean z = MBeanDataHandler.flag;

		this.server = _server;
		this.args = _args;

		if (DebugFlags.enabled) {
			MBeanDataHandler.flag = !z;
		}
	}

	@Override
	public DataHandler newDataHandler() {
		return new MBeanDataHandler(this.server, this.args);
	}
}
