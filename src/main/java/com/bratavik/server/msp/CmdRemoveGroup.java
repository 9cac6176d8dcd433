/*
 * Removes schedule groups by invoking removeGroup on the PMDBSingletonScheduleProvider MBean
 * through the server from BootFinder, then cleans up monitors that depend on the removed ids
 * according to a delete mode. The options array holds the invocation arguments at index 0, their
 * signature at index 1 and the mode as an Integer at index 2.
 */
package com.bratavik.server.msp;

import com.bratavik.server.util.BootFinder;

import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

public class CmdRemoveGroup extends Command {

	public CmdRemoveGroup(long id) {
		super(id);
	}
	
	@Override
	public Result execute() {
		try {
			ObjectName singletonSchNameObj = ObjectNameFactory.create("nMaster:service=PMDBSingletonScheduleProvider");
			Object[] params = (Object[])getOptions();
			int deleteMode = ((Integer)params[2]).intValue();
			List deletedIds = (List)BootFinder.getServer().invoke(singletonSchNameObj, "removeGroup", 
					(Object[])params[0], (String[])params[1]);
			if(deletedIds != null && deletedIds.size() > 0) {
				ObjectNameFactory.create("nMaster:service=PMDBMonitorProvider");
				// Mode 1 removes the dependent monitors, mode 2 only resets dependencies, and any
				// other mode leaves dependents untouched.
				switch(deleteMode) {
				case 1:
					removeDependentMonitors(deletedIds);
					if(Result.loopFlag) {		
						resetDependency(deletedIds);
					}
					break;
				case 2:
					resetDependency(deletedIds);
					break;
				}
			}
			Result result = new Result(getId(), getProbeID());
			result.setData(deletedIds);		
			// A null list from removeGroup means failed, while an empty list still counts as
			// success.
			result.setStatus(deletedIds == null ? "failed" : "success");
			return result;
		}
		catch(Exception ex) {
			// Any failure, including a cast error from a malformed options array, yields status
			// exception with no data.
			_logger.error("CmdRemoveGroup", ex);
			Result result = new Result(getId(), getProbeID());
			result.setStatus("exception");
			return result;
		}
	}
	
	/**
	 * For each deleted id, asks the monitor provider for its inverse dependencies and has the
	 * schedule provider remove them when there are any. Each non-empty list is added as one
	 * element, so the result is a list of lists; any exception gives null.
	 */
	public List removeDependentMonitors(List deletedIds) {
		boolean b = Result.loopFlag;
		List retVals=null;
		try {
			ObjectName monitorNameObj = ObjectNameFactory.create("nMaster:service=PMDBMonitorProvider");
			ObjectName singletonSchNameObj = ObjectNameFactory.create("nMaster:service=PMDBSingletonScheduleProvider");
			List depIds = new ArrayList();
			int size = deletedIds.size();
			for(int i =0; i <size; i++) {
				Object[] methodParams = new Object[] {((Number)deletedIds.get(i)).intValue()};
				String[] types = new String[] {Integer.TYPE.getName()};
				List invDeps = (List)BootFinder.getServer().invoke(monitorNameObj, "getInverseDependencies",
						methodParams, types);
				if(invDeps.size() > 0) {//there are dependent monitors
					Object[] params = new Object[] {invDeps};
					String[] paramTypes = new String[] {List.class.getName()};
					BootFinder.getServer().invoke(singletonSchNameObj, "removeMonitors", params, paramTypes);
					depIds.add(invDeps);
				}
				if(b) {
					break;
				}
			}
			return depIds;
		}
		catch(Exception e) {
			_logger.error("CmdRemoveGroup removeDependentMonitors", e);
		}
		return retVals;
	}
	
	/**
	 * Returns the boolean the MBean operation reports, or false when the invocation throws.
	 */
	public boolean resetDependency(List deletedIds) {
		try {
			ObjectName singletonSchNameObj = ObjectNameFactory.create("nMaster:service=PMDBSingletonScheduleProvider");
			Object[] methodParams = new Object[] {deletedIds};
			String[] types = new String[] {List.class.getName()};
			return ((Boolean)BootFinder.getServer().invoke(singletonSchNameObj, "resetDependency",
					methodParams, types)).booleanValue();
		}
		catch(Exception ex) {
			_logger.error("CmdRemoveGroup resetDependency ", ex);
		}
		return false;
	}

}
