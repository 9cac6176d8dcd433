/*
 * When AgentHelper.flowGuard() is set, sorts SnmpTrap objects newest first and, on equal times, by
 * descending trap id.
 */
package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.SnmpTrap;

import java.util.Comparator;

class TrapTimeComparator
implements Comparator<SnmpTrap> {
    final AgentHelper agentHelper;

    TrapTimeComparator(AgentHelper helper) {
        this.agentHelper = helper;
    }

    @Override
    public int compare(SnmpTrap t1, SnmpTrap t2) {
        boolean guard = AgentHelper.flowGuard();
        // Times are compared with explicit branches rather than subtraction, so large long
        // differences cannot overflow an int.
        int diff = t1.getTime() < t2.getTime() ? -1 : (t1.getTime() == t2.getTime() ? 0 : 1);
        if (!guard) {
            return diff - t1.getTrapId();
        }
        // Newest first, then the higher trap id first.
        diff = -diff;
        if (diff != 0) {
            return diff;
        }
        // Ids are subtracted directly. For example, t1 with id 7 and t2 with id 3 give 3 - 7 = -4,
        // putting id 7 first.
        return t2.getTrapId() - t1.getTrapId();
    }
}
