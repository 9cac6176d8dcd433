package com.bratavik.server.util;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.util.LockResponse;
import com.bratavik.common.util.callback.CallbackClient;
import com.bratavik.server.discovery.Discovery;

import javax.management.MBeanServerFactory;

import org.junit.jupiter.api.Test;

/**
 * The administration's edit lock: granted while no discovery runs, refused with the holder's
 * name and address while a user's discovery runs, and refused with -3 while the server's own runs.
 */
class SystemStatusTest {

    @Test
    void grantsTheEditLockOnlyWhileNoDiscoveryRuns() throws Exception {
        // the JDK's MBean server stands in for the host's, on a single server
        System.setProperty("singleServer", "yes");
        if (MBeanServerFactory.findMBeanServer(null).isEmpty()) {
            MBeanServerFactory.createMBeanServer();
        }
        CallbackClient alice = new CallbackClient(0);
        alice.setUserName("alice");
        CallbackClient bob = new CallbackClient(0);
        bob.setUserName("bob");
        SystemStatus status = new SystemStatus();

        assertEquals(0, status.lockEditMode(alice).getErrorCode());
        assertSame(alice, SystemStatus.getCurrentClient());

        Discovery.getInstance().begin(alice);
        LockResponse refused = status.lockEditMode(bob);
        assertEquals(-1, refused.getErrorCode());
        assertEquals("alice", refused.getUserName());
        assertEquals(alice.getHostIPAddress(), refused.getIpAddress());
        assertEquals(alice.getHostName(), refused.getHostName());

        Discovery.getInstance().begin(SystemStatus.VIRTUALCLIENT).setEnd(false);
        assertEquals(-3, status.lockEditMode(bob).getErrorCode());

        Discovery.getInstance().getStatus().setEnd(true);
        assertEquals(0, status.lockEditMode(bob).getErrorCode());
        assertSame(bob, SystemStatus.getCurrentClient());
        assertEquals("bob", SystemStatus.getDiscoveryUserName());
    }
}
