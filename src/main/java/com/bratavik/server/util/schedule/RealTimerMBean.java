package com.bratavik.server.util.schedule;

import java.util.Date;
import java.util.Vector;
import javax.management.InstanceNotFoundException;

/**
 * Management interface of the RealTimer: its scheduled notifications.
 */
public interface RealTimerMBean {
    void setProvidedId(int providedId);

    Integer getIdButNotRegister() throws IllegalArgumentException;

    Integer addNotification(String type, String message, Object userData, Date date) throws IllegalArgumentException;

    Integer addNotification(String type, String message, Object userData, Date date, long period) throws IllegalArgumentException;

    Integer addNotification(String type, String message, Object userData, Date date, long period, long nbOccurences) throws IllegalArgumentException;

    Vector getAllNotificationIDs();

    Date getDate(Integer id);

    int getNbNotifications();

    Long getNbOccurences(Integer id);

    Vector getNotificationIDs(String type);

    String getNotificationMessage(Integer id);

    String getNotificationType(Integer id);

    Object getNotificationUserData(Integer id);

    Long getPeriod(Integer id);

    boolean getSendPastNotifications();

    boolean isActive();

    boolean isEmpty();

    void removeAllNotifications();

    void removeNotification(Integer id) throws InstanceNotFoundException;

    void removeNotifications(String type) throws InstanceNotFoundException;

    void setSendPastNotifications(boolean value);

    void start();

    void stop();
}
