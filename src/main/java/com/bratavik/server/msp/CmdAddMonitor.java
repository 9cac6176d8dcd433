/*
 * Adds a performance monitor through the PMDBSingletonScheduleProvider MBean and reports the
 * outcome as a Result. The options carry the addMonitor arguments and their signature. On an MSP
 * slave it first makes sure the monitor's group and timebucket exist locally, fetching missing
 * ones through ProbeAction and storing them through the same MBean. The monitor is added only if
 * both steps succeed. Status is "success" when a monitor comes back, "failed" when it is null or a
 * step failed, and "exception" on any thrown error.
 */
package com.bratavik.server.msp;

import com.bratavik.common.performance.Group;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.Timebucket;
import com.bratavik.server.msp.probe.ProbeAction;
import com.bratavik.server.performance.GroupProcessor;
import com.bratavik.server.performance.TimebucketReader;
import com.bratavik.server.util.BootFinder;
import com.bratavik.server.util.ServerPropertiesFile;

import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

public class CmdAddMonitor extends com.bratavik.server.msp.RealTimeCommand {
	/**
	 * The MBean name used for every invoke in this command, built once in the constructor.
	 */
	ObjectName _objectName;

	public CmdAddMonitor(long probeId) {
		super(probeId);
		_objectName = ObjectNameFactory.create("nMaster:service=PMDBSingletonScheduleProvider");
	}

	/**
	 * @see RealTimeCommand#execute()
	 */
	@Override
	public Result execute() {
		try {
			// Options must be an Object[] whose element 0 is the addMonitor argument array,
			// starting with a Monitor, and element 1 is the matching type-name array. Any other
			// shape throws and yields status "exception".
			Object[] options = (Object[]) getOptions();
			Object[] params = (Object[]) options[0];
			String[] types = (String[]) options[1];
			Monitor monitor = null;
			if (ensureGroupAndTimebucket((Monitor) params[0])) {
				monitor = (Monitor) BootFinder.getServer().invoke(_objectName,
						"addMonitor", params, types);
			}

			Result result = new Result(getId(), getProbeID());
			result.setData(monitor);
			result.setStatus(monitor == null ? "failed" : "success");

			return result;
		} catch (Exception e) {
			_logger.error("CmdAddMonitor", e);
			Result result = new Result(getId(), getProbeID());
			result.setStatus("exception");

			return result;
		}
	}

	/**
	 * On a master or a non-MSP server nothing is checked and true is returned. On a slave both
	 * checks run before their results are combined, so a missing group is still stored when the
	 * timebucket step fails.
	 */
	private boolean ensureGroupAndTimebucket(Monitor monitor) {
		long groupId = monitor.getGroupId();
		long timebucketId = monitor.getTimebucketId();
		boolean success = true;

		if (isMspSlave()) {
			boolean isGroupDealed = ensureGroupStored(groupId);
			boolean isTimebucketDealed = ensureTimebucketStored(timebucketId);
			success = isGroupDealed && isTimebucketDealed;
		}
		return success;
	}

	private boolean isMspSlave() {
		boolean isMspSlave = false;
		if (ServerPropertiesFile.isMspEdition() && !ServerPropertiesFile.isMaster()) {
			isMspSlave = true;
		}

		return isMspSlave;
	}

	/**
	 * A groupId of -1 passes without any lookup. A group already known locally also passes, as
	 * does one that ProbeAction cannot return. Only a store result of -1 gives false, and
	 * exceptions are logged but still count as success.
	 */
	private boolean ensureGroupStored(long groupId) {
		boolean success = true;
		try {
			if (groupId != -1) {
				Group group = GroupProcessor.getGroupById(groupId);
				if (group == null) {
					Group upperGroup = ProbeAction.getGroupById(groupId);
					if (upperGroup != null) {
						Object[] params = { upperGroup };
						String[] types = { Group.class.getName() };
						Number longId = (Number) BootFinder.getServer().invoke(
								_objectName, "storeGroup", params, types);
						success = longId.longValue() != -1;
					}
				}
			}
		} catch (Exception e) {
			_logger.error("", e);
		}
		return success;
	}

	/**
	 * Unlike the group check, false is the default here. The result is true when the timebucket is
	 * already known locally; otherwise it is the answer of the bulk call. A timebucket missing
	 * both locally and from ProbeAction, or an exception, gives false.
	 */
	private boolean ensureTimebucketStored(long timebucketId) {
		Timebucket timebucket;
		boolean success = false;
		try {
			timebucket = TimebucketReader.getTimebucketById(timebucketId);
			if (timebucket == null) {
				timebucket = ProbeAction.getTimebucketById(timebucketId);
				if ( timebucket != null ) {
					// dealTimebucketBulk takes three lists; only the add list is filled, with this
					// one timebucket, and the interval and update lists go empty.
					List intervalsToAdd = new ArrayList();
					List timebucketsToAdd = new ArrayList();
					List timebucketsToUpdate = new ArrayList();
					timebucketsToAdd.add(timebucket);
					Object[] params = { intervalsToAdd, timebucketsToAdd,
							timebucketsToUpdate };
					String[] types = { List.class.getName(),
							List.class.getName(), List.class.getName() };
					success = (Boolean) BootFinder.getServer().invoke(
							_objectName, "dealTimebucketBulk", params, types);
				}
				if (!Result.loopFlag) {
					return success;
				}
			}
			success = true;
		} catch (Exception e) {
			_logger.error("", e);
		}
		return success;
	}
}
