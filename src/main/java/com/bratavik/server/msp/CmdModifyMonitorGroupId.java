/*
 * Changes monitor group assignments through the PMDBSingletonScheduleProvider MBean. Before the
 * call, it evicts from MonitorCache the monitors of the group given as the first argument. The
 * MBean's Boolean answer becomes the data, with status "success" or "failed", or "exception" when
 * anything throws.
 */
package com.bratavik.server.msp;

import com.bratavik.server.performance.MonitorCache;
import com.bratavik.server.performance.MonitorProcessor;
import com.bratavik.server.util.BootFinder;

import java.util.List;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

public class CmdModifyMonitorGroupId extends Command {
	public CmdModifyMonitorGroupId(long probeId) {
		super(probeId);
	}

	/**
	 * @see Command#execute()
	 */
	@Override
	public Result execute() {
		try {
			ObjectName objectName = ObjectNameFactory
					.create("nMaster:service=PMDBSingletonScheduleProvider");
			// Options index 0 is the MBean argument array, whose first element must be a Number
			// group id, and index 1 the matching type names.
			Object[] params = (Object[]) ((Object[]) getOptions())[0];
			String[] typesHolder = (String[]) ((Object[]) getOptions())[1];

			// Eviction runs before the MBean call, so even a failed modify leaves those monitors
			// out of the cache. Errors during eviction are logged and do not stop the call.
			removeMonitorsFromCache(((Number) params[0]).longValue());

			Boolean success = (Boolean) BootFinder.getServer().invoke(
					objectName, "modifyMonitorGroupId", params, typesHolder);
			Result result = new Result(getId(), getProbeID());
			result.setData(success);
			// A null Boolean from the MBean throws here and is reported as "exception".
			result.setStatus(success.booleanValue() == false ? "failed"
					: "success");

			return result;
		} catch (Exception e) {
			_logger.error("CmdModifyMonitorGroupId", e);
			Result result = new Result(getId(), getProbeID());
			result.setStatus("exception");

			return result;
		}
	}

	/**
	 * Looks up the ids of the monitors in the group through MonitorProcessor and removes each one
	 * from MonitorCache by its int value.
	 */
	private void removeMonitorsFromCache(long groupId) {
        boolean loopFlag = Result.loopFlag;
		try {
			List monitorIds = MonitorProcessor.getMonitorIds(groupId);
			for ( int i=0; i<monitorIds.size(); i++ ){
				Number monitorId = (Number)monitorIds.get(i);
				MonitorCache.removeMonitorFromCache(monitorId.intValue());
                if (loopFlag)
                    break;
			}
		} catch (Exception e) {
			_logger.error("", e);
		}
	}
}
