/*
 * Runs PingTracePanel.trace against the host at options index 0 with the timeout at index 1 and
 * returns its output as data; null output is reported as failed and any exception as exception.
 */
package com.bratavik.server.msp;

import com.fenbetix.app.mibbrowser.PingTracePanel;

public class CmdWebTraceRoute extends RealTimeCommand {

	public CmdWebTraceRoute(long id) {
		super(id);
	}
	
	@Override
	public Result execute() {
		try {
			Object[] params = (Object[])getOptions();
			String ip = (String)params[0];
			int timeout = ((Number)params[1]).intValue();
			String result = PingTracePanel.trace(ip, timeout);
			Result reply = new Result(getId(), getProbeID());
			reply.setData(result);
			reply.setStatus(result == null ? "failed" : "success");
			return reply;
		}
		catch(Exception ex) {
			_logger.error("CmdWebTraceRoute", ex);
			Result result = new Result(getId(), getProbeID());
			result.setStatus("exception");
			return result;
		} 
	}
}
