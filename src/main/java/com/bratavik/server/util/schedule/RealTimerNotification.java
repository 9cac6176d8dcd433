package com.bratavik.server.util.schedule;

import javax.management.timer.TimerNotification;

/**
 * The notification RealTimer sends when a registered entry is due: the entry's type, message
 * and id, its user data, and the time it was due as the time stamp.
 */
public class RealTimerNotification extends TimerNotification {
    private static final long serialVersionUID = 1L;

    public RealTimerNotification(String type, Object source, long sequenceNumber, long timeStamp, String message,
            Integer id, Object userData) {
        super(type, source, sequenceNumber, timeStamp, message, id);
        setUserData(userData);
    }
}
