package com.bratavik.server.util.ha;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.mainframe.util.JNDIClient;
import com.bratavik.server.util.BootFinder;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.Notification;

import org.junit.jupiter.api.Test;

/** A message sent over RMI to a group reaches the server's listeners as a notification of the group. */
class HANotificationBroadcasterTest {

    @Test
    void messageIsDeliveredToLocalListeners() throws Exception {
        withServer("broadcast", () -> {
            BlockingQueue<Notification> got = new ArrayBlockingQueue<Notification>(1);
            BootFinder.getServer().addNotificationListener(HANotificationBroadcasterMBean.OBJECT_NAME,
                    (n, h) -> got.add(n), null, null);
            JNDIClient.getSingletonRMIAdaptor().invoke(HANotificationBroadcasterMBean.OBJECT_NAME, "sendMessage",
                    new Object[] { "graph", "hello" }, new String[] { String.class.getName(), Object.class.getName() });
            Notification n = got.poll(5, TimeUnit.SECONDS);
            assertEquals("graph", n.getType());
            assertEquals("hello", n.getUserData());
        });
    }
}
