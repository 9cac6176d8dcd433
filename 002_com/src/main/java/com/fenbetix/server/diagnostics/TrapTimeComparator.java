/*
 * Orders TrapContext objects by time when trap lists are sorted. With AgentUtil flags null, later
 * times come first, and equal times fall back to the higher trap id first. With flags set, the
 * result is the ascending time comparison minus the first trap's id.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.TrapContext;

import java.util.Comparator;

class TrapTimeComparator implements Comparator<TrapContext> {
    final AgentUtil agentUtil;

    TrapTimeComparator(AgentUtil agentUtil) {
        this.agentUtil = agentUtil;
    }

    @Override
    public int compare(TrapContext first, TrapContext second) {
        int[] flags = AgentUtil.getFlags();
        int result = first.getTime() < second.getTime() ? -1 : (first.getTime() == second.getTime() ? 0 : 1);
        if (flags == null) {
            // Newest traps first; traps with the same time are ordered by descending trap id.
            if (result < 0) {
                result = 1;
            } else {
                if (first.getTime() > second.getTime()) {
                    result = 1;
                } else if (first.getTime() == second.getTime()) {
                    result = 0;
                } else {
                    result = -1;
                }

                // If first is later, the inner step gives 1, which becomes -1, so first sorts
                // ahead of second; equal times stay 0.
                result = result == 0 ? 0 : -1;
            }

            if (result != 0) {
                return result;
            }

            // For ids 7 and 9, this returns 9 - 7 = 2, which places trap 9 ahead of trap 7.
            return second.getTrapId() - first.getTrapId();
        } else {
            return result - first.getTrapId();
        }
    }
}
