/*
 * Runs two bulk calls on the PMDBSingletonScheduleProvider MBean in order. dealScheduleBulk gets
 * options 1 to 3, and only if it returns true does addScheduleBulk get option 0. The ids list from
 * the second call becomes the result data; any thrown error gives status "exception".
 */
package com.bratavik.server.msp;

import com.bratavik.server.util.BootFinder;

import java.util.List;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

public class CmdDealImportMonitors extends RealTimeCommand {
	public CmdDealImportMonitors(long probeId) {
		super(probeId);
	}

	/**
	 * @see RealTimeCommand#execute()
	 */
	@Override
	public Result execute() {
		try {
			ObjectName objectName = ObjectNameFactory
					.create("nMaster:service=PMDBSingletonScheduleProvider");

			Object[] params;
			String[] typeHolder;
			// Options must be an Object[] of at least four Lists: index 0 goes to addScheduleBulk,
			// and indexes 1 to 3 go to dealScheduleBulk in that order.
			Object[] optionParams = (Object[]) getOptions();
			params = new Object[] { optionParams[1], optionParams[2],
					optionParams[3] };
			typeHolder = new String[] { List.class.getName(),
					List.class.getName(), List.class.getName() };
			// A false answer here skips the add and ends with null data and status "failed". A
			// null Boolean throws and is reported as "exception".
			boolean success = ((Boolean) BootFinder.getServer().invoke(
					objectName, "dealScheduleBulk", params, typeHolder))
					.booleanValue();

			Result result = new Result(getId(), getProbeID());
			if (success) {
				params = new Object[] { optionParams[0] };
				typeHolder = new String[] { List.class.getName() };
				List ids = (List) BootFinder.getServer().invoke(objectName,
						"addScheduleBulk", params, typeHolder);
				result.setData(ids);
				// A null ids list from addScheduleBulk is treated as failure.
				result.setStatus(ids == null ? "failed" : "success");
				if (!Result.loopFlag) {
					return result;
				}
			}
			result.setData(null);
			result.setStatus("failed");

			return result;
		} catch (Exception e) {
			_logger.error("CmdDealImportmonitors", e);
			Result result = new Result(getId(), getProbeID());
			result.setStatus("exception");

			return result;
		}
	}
}
