package com.bratavik.server.util.ha;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

/**
 * Management interface of the cluster's notification broadcaster: sends a message to the
 * members of a group (CommandProxy hands its commands to it when the server is not single).
 */
public interface HANotificationBroadcasterMBean {
    ObjectName OBJECT_NAME = ObjectNameFactory.create("nMaster:service=HANotificationBroadcaster");

    void sendMessage(String groupName, Object message);
}
