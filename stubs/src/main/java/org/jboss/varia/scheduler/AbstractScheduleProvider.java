// Stand-in for org.jboss.varia.scheduler.AbstractScheduleProvider of JBoss Varia (no Maven
// artifact): the base of an MBean service that schedules repeated calls of another MBean's
// operation. Here the provider registers each schedule with the timer named as its schedule
// manager (addNotification, which gives the schedule's id) and calls the operation when that
// timer's notification of the id arrives.
package org.jboss.varia.scheduler;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.JMException;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.timer.TimerNotification;

import org.jboss.system.ServiceMBeanSupport;

/**
 * Subclasses add their schedules in {@link #startProviding()} and remove them in
 * {@link #stopProviding()}. A schedule calls the target MBean's method from the start date on
 * (a past start: from its next run), every period milliseconds, repetitions times (0 or less:
 * without end; period 0: once). The
 * method signature lists placeholders: "ID" (the schedule id, an Integer); any other entry is a class
 * name whose argument is null.
 */
public abstract class AbstractScheduleProvider extends ServiceMBeanSupport {

    private static final String[] ADD_SIGNATURE = {String.class.getName(), String.class.getName(),
            Object.class.getName(), Date.class.getName(), "long", "long"};

    private ObjectName scheduleManagerName;
    private boolean haSingleton;
    private final Map<Integer, Object[]> schedules = new ConcurrentHashMap<Integer, Object[]>();
    private boolean listening;

    private final NotificationListener listener = new NotificationListener() {
        public void handleNotification(Notification notification, Object handback) {
            Integer id = ((TimerNotification) notification).getNotificationID();
            Object[] call = schedules.get(id);
            if (call == null) {
                // the timer may fire before addSchedule (which holds the lock) has recorded the call
                synchronized (AbstractScheduleProvider.this) {
                    call = schedules.get(id);
                }
            }
            if (call == null) {
                return;
            }
            try {
                getServer().invoke((ObjectName) call[0], (String) call[1], (Object[]) call[2], (String[]) call[3]);
            } catch (Exception e) {
                log.error("Scheduled call of " + call[0] + "." + call[1] + " failed", e);
            }
        }
    };

    public String getScheduleManagerName() {
        return scheduleManagerName == null ? null : scheduleManagerName.toString();
    }

    public void setScheduleManagerName(String name) throws MalformedObjectNameException {
        scheduleManagerName = new ObjectName(name);
    }

    public boolean isHASingleton() {
        return haSingleton;
    }

    /** In a cluster only the elected node provides; a single server is always that node. */
    public void setHASingleton(boolean haSingleton) {
        this.haSingleton = haSingleton;
    }

    /** Adds this provider's schedules. */
    public abstract void startProviding() throws Exception;

    /** Removes this provider's schedules. */
    public abstract void stopProviding();

    protected void startService() throws Exception {
        startProviding();
    }

    protected void stopService() throws Exception {
        stopProviding();
        for (Integer id : schedules.keySet()) {
            try {
                removeSchedule(id.intValue());
            } catch (JMException e) {
                log.warn("schedule " + id + " was over already", e); // it ended between the two calls
            }
        }
    }

    /** Registers the schedule with the schedule manager and returns the id the manager gave it. */
    protected synchronized int addSchedule(ObjectName target, String methodName, String[] methodSignature,
            Date start, long period, int repetitions) throws JMException {
        if (!listening) {
            getServer().addNotificationListener(scheduleManagerName, listener, null, null);
            listening = true;
        }
        long now = System.currentTimeMillis();
        Date first = start == null ? new Date(now) : start;
        if (first.getTime() < now && period > 0) {
            // a repeated schedule whose start is past begins at its next run from now
            first = new Date(first.getTime() + ((now - first.getTime()) / period + 1) * period);
        }
        Integer id = (Integer) getServer().invoke(scheduleManagerName, "addNotification",
                new Object[] {"schedule", methodName, null, first,
                        Long.valueOf(Math.max(period, 0)), Long.valueOf(Math.max(repetitions, 0))}, ADD_SIGNATURE);
        String[] signature = methodSignature == null ? new String[0] : methodSignature.clone();
        Object[] args = new Object[signature.length];
        for (int i = 0; i < signature.length; i++) {
            if ("ID".equals(signature[i])) {
                signature[i] = Integer.class.getName();
                args[i] = id;
            }
        }
        schedules.put(id, new Object[] {target, methodName, args, signature});
        return id.intValue();
    }

    /**
     * Stops a schedule added by this provider. An id it does not hold (a schedule not added yet) or
     * one whose last run is over is left as it is.
     */
    protected void removeSchedule(int id) throws JMException {
        Object[] key = {Integer.valueOf(id)};
        String[] signature = {Integer.class.getName()};
        if (schedules.remove(key[0]) != null && getServer().invoke(scheduleManagerName, "getDate", key, signature) != null) {
            getServer().invoke(scheduleManagerName, "removeNotification", key, signature);
        }
    }
}
