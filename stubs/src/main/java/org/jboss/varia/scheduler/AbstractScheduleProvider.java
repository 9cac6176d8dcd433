// Stand-in for org.jboss.varia.scheduler.AbstractScheduleProvider of JBoss Varia (no Maven
// artifact): the base of an MBean service that schedules repeated calls of another MBean's
// operation. Here the provider runs the schedules itself, with a timer, on the MBean server it is
// registered in.
package org.jboss.varia.scheduler;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.jboss.system.ServiceMBeanSupport;

/**
 * Subclasses add their schedules in {@link #startProviding()} and remove them in
 * {@link #stopProviding()}. A schedule calls the target MBean's method from the start date on,
 * every period milliseconds, repetitions times (0 or less: without end; period 0: once). The
 * method signature lists placeholders: "ID" (the schedule id, int), "DATE" (the call time),
 * "REPETITIONS" (calls left, long), "SCHEDULER_NAME" (the schedule manager's name); any other
 * entry is a class name whose argument is null.
 */
public abstract class AbstractScheduleProvider extends ServiceMBeanSupport {

    private static final Timer TIMER = new Timer("ScheduleProvider", true);
    private static int nextId = 1;

    private ObjectName scheduleManagerName;
    private boolean haSingleton;
    private final Map<Integer, TimerTask> schedules = new HashMap<Integer, TimerTask>();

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
        synchronized (schedules) {
            for (TimerTask task : schedules.values()) {
                task.cancel();
            }
            schedules.clear();
        }
    }

    /** Schedules calls of the target's method and returns the schedule's id. */
    protected int addSchedule(final ObjectName target, final String methodName, String[] methodSignature,
            Date start, long period, int repetitions) throws JMException {
        final MBeanServer mbeanServer = getServer();
        if (mbeanServer == null) {
            throw new JMException("provider is not registered in an MBean server");
        }
        final int id;
        synchronized (AbstractScheduleProvider.class) {
            id = nextId++;
        }
        final String[] placeholders = methodSignature == null ? new String[0] : methodSignature.clone();
        final String[] types = new String[placeholders.length];
        for (int i = 0; i < placeholders.length; i++) {
            String p = placeholders[i];
            if ("ID".equals(p)) {
                types[i] = Integer.TYPE.getName();
            } else if ("DATE".equals(p)) {
                types[i] = Date.class.getName();
            } else if ("REPETITIONS".equals(p)) {
                types[i] = Long.TYPE.getName();
            } else if ("SCHEDULER_NAME".equals(p)) {
                types[i] = ObjectName.class.getName();
            } else if ("NOTIFICATION".equals(p)) {
                types[i] = javax.management.Notification.class.getName();
            } else {
                types[i] = p;
            }
        }
        final boolean endless = repetitions <= 0;
        TimerTask task = new TimerTask() {
            private long left = repetitions;

            public void run() {
                if (!endless) {
                    left--;
                }
                Object[] args = new Object[placeholders.length];
                for (int i = 0; i < placeholders.length; i++) {
                    String p = placeholders[i];
                    if ("ID".equals(p)) {
                        args[i] = Integer.valueOf(id);
                    } else if ("DATE".equals(p)) {
                        args[i] = new Date();
                    } else if ("REPETITIONS".equals(p)) {
                        args[i] = Long.valueOf(endless ? -1 : left);
                    } else if ("SCHEDULER_NAME".equals(p)) {
                        args[i] = scheduleManagerName;
                    }
                }
                try {
                    mbeanServer.invoke(target, methodName, args, types);
                } catch (Exception e) {
                    log.error("Scheduled call of " + target + "." + methodName + " failed", e);
                }
                if (!endless && left <= 0) {
                    cancel();
                    synchronized (schedules) {
                        schedules.remove(Integer.valueOf(id));
                    }
                }
            }
        };
        Date first = start == null ? new Date() : start;
        synchronized (schedules) {
            schedules.put(Integer.valueOf(id), task);
        }
        if (period <= 0) {
            TIMER.schedule(task, first);
        } else {
            TIMER.schedule(task, first, period);
        }
        return id;
    }

    /** Stops a schedule added by this provider. */
    protected void removeSchedule(int id) throws JMException {
        TimerTask task;
        synchronized (schedules) {
            task = schedules.remove(Integer.valueOf(id));
        }
        if (task == null) {
            throw new JMException("no schedule with id " + id);
        }
        task.cancel();
    }
}
