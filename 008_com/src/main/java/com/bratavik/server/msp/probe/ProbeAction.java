package com.bratavik.server.msp.probe;

import com.bratavik.common.performance.Group;
import com.bratavik.common.performance.Timebucket;

/**
 * Stands in for the master-probe link, which no part holds: the probe's requests to its master.
 * With no link the probe is never connected to a master and the master has nothing to give.
 */
public class ProbeAction {

    /** Whether the probe holds its comet connection to the master: never, with no link. */
    public static boolean isCometConnected() {
        return false;
    }

    /** The master's group of this id: none can be fetched, so null. */
    public static Group getGroupById(long groupId) {
        return null;
    }

    /** The master's timebucket of this id: none can be fetched, so null. */
    public static Timebucket getTimebucketById(long timebucketId) {
        return null;
    }
}
