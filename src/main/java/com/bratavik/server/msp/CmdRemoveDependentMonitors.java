/*
 * For each parent monitor id in the options, asks PMDBMonitorProvider which monitors depend on it
 * and removes those through PMDBSingletonScheduleProvider. Each child-id list that was removed
 * becomes one entry of the result data. Parents without dependents leave no entry. A thrown error
 * from either MBean ends the loop with status "exception", and removals already made stay done.
 */
package com.bratavik.server.msp;

import com.bratavik.server.util.BootFinder;

import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

public class CmdRemoveDependentMonitors extends RealTimeCommand {
    public CmdRemoveDependentMonitors(long probeId) {
        super(probeId);
    }

    /**
     * @see RealTimeCommand#execute()
     */
    @Override
    public Result execute() {
        boolean loopFlag = Result.loopFlag;
        try {
            ObjectName monitorProvider = ObjectNameFactory
                    .create("nMaster:service=PMDBMonitorProvider");
            ObjectName scheduleProvider = ObjectNameFactory
                    .create("nMaster:service=PMDBSingletonScheduleProvider");
            List removedDependentMonitors = new ArrayList();

            Object[] options = (Object[]) getOptions();
            // options[0] is a List of Numbers; each is narrowed to int to match the int signature
            // of getInverseDependencies.
            List parentids = (List) options[0];
            for (int i = 0, length = parentids.size(); i < length; i++) {
                int id = ((Number) parentids.get(i)).intValue();
                List childIds = (List) BootFinder.getServer().invoke(
                        monitorProvider, "getInverseDependencies",
                        new Object[]{id}, new String[]{int.class.getName()});

                // The removal call is skipped when a parent has no dependents. A null list from
                // the MBean throws here and is reported as "exception".
                if (childIds.size() > 0) {
                    Object[] params = {childIds};
                    String[] types = {List.class.getName()};
                    BootFinder.getServer().invoke(scheduleProvider,
                            "removeMonitors", params, types);
                    // Adds the whole child list as one element, so the data is a list of lists.
                    // For example, parents [5, 7], where 5 has children [8, 9] and 7 has none,
                    // give [[8, 9]].
                    removedDependentMonitors.add(childIds);
                }
                
                if (loopFlag)
                    break;
            }
            Result result = new Result(getId(), getProbeID());
            result.setData(removedDependentMonitors);
            result.setStatus(removedDependentMonitors == null ? "failed"
                    : "success");

            return result;
        } catch (Exception e) {
            _logger.error("CmdRemoveDependentMonitors", e);
            Result result = new Result(getId(), getProbeID());
            result.setStatus("exception");

            return result;
        }
    }
}
