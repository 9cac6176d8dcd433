package com.bratavik.server.util.ha;

import javax.management.Notification;

import org.jboss.system.ServiceMBeanSupport;

/**
 * The cluster's notification broadcaster on a single server, the only member of every group: a
 * message sent to a group is delivered to this server's listeners as a JMX notification whose type
 * is the group's name and whose user data is the message.
 */
public class HANotificationBroadcaster extends ServiceMBeanSupport implements HANotificationBroadcasterMBean {

    public void sendMessage(String groupName, Object message) {
        Notification notification = new Notification(groupName, getServiceName(), getNextNotificationSequenceNumber());
        notification.setUserData(message);
        sendNotification(notification);
    }
}
