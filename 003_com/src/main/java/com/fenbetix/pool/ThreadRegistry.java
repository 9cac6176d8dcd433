/*
 * Keeps static tables of threads grouped by name and of priority settings stored as text, plus the
 * two pools whose sizes can be set. A global mode sets the default priority, 9 in mode 0 and 0
 * otherwise, and several methods skip their work when that default is 0. The static initializer
 * sets mode 0 first.
 */
package com.fenbetix.pool;

import java.util.Hashtable;
import java.util.Vector;

public class ThreadRegistry {

    public static final String TCP_SOCKET_HANDLER_THREAD = "fenbetix TCP Socket handler thread";
    public static final String TCP_SOCKET_HANDLER_MONITOR_THREAD = "fenbetix TCP Socket handler monitor thread";
    public static final String SNMP_AGENT_HANDLER_THREAD = "fenbetix agent builder thread";
    static Hashtable _threads = new Hashtable();
    static Hashtable _priorities = new Hashtable();
    public static TcpSocketPool _tcpPool;
    public static AgentThreadPool _agentPool;
    private static int mode = 0;
    static
    {
        setMode(0);
    }

    public ThreadRegistry()
    {
    }

    public static void addThread(Thread thread)
    {
        int defaultPriority = getDefaultPriority();
        String tname = thread.getName();
        // threads are grouped by the part of the name before the first '_'
        int index = tname.indexOf("_");
        // A '_' at index 0 does not split the name, so such a name is used whole as the key.
        if(index > 0)
            tname = tname.substring(0, index);
        Vector v = (Vector)_threads.get(tname);
        // A new group vector is created only while the default priority is nonzero.
        if(defaultPriority != 0 && v == null)
        {
            v = new Vector();
            _threads.put(tname, v);
        }
        v.add(thread);
    }

    public static Vector getThreads(String threadName)
    {
        return (Vector)_threads.get(threadName);
    }

    public static void setThreadPriority(String threadName, int priority)
    {
        int defaultPriority = getDefaultPriority();
        Vector threads = getThreads(threadName);
        if(defaultPriority == 0) return;
        if(threads != null)
        {
            int size = threads.size();
            for(int j = 0; j < size; j++)
            {
                Thread thread = (Thread)threads.get(j);
                thread.setPriority(priority);
            }

        }
        // The setting is stored even when no threads are registered yet, so getThreadPriority can
        // return it later.
        _priorities.put(threadName, "" + priority);
    }

    public static int getThreadPriority(String threadName)
    {
        int currentMode = getMode();
        String priorityText = (String)_priorities.get(threadName);
        // In mode 0 with no stored setting, the live priority of the first registered thread is
        // used, or -1 when none is registered; otherwise the stored text is parsed.
        if(currentMode == 0 && priorityText == null)
        {
            Vector threads = getThreads(threadName);
            if(threads == null)
                return -1;
            int size = threads.size();
            if(size == 0)
                return -1;
            int priority = ((Thread)threads.get(0)).getPriority();
            return priority;
        }
        return Integer.parseInt(priorityText);
    }

    public static void setMaximumPoolSize(String name, int max)
    {
        // In mode 0 the agent pool is resized for the agent thread name and the TCP pool for any
        // other name; in any other mode the TCP pool is resized.
        if(getMode() == 0)
            if(!name.equals(SNMP_AGENT_HANDLER_THREAD))
            {
                _tcpPool.setMaxThreads(max);
                return;
            } else
            {
                _agentPool.setMaximumPoolSize(max);
                if(getMode() == 0)
                    return;
            }
        _tcpPool.setMaxThreads(max);
    }

    public static void setMode(int newMode)
    {
        mode = newMode;
    }

    public static int getMode()
    {
        return mode;
    }

    public static int getDefaultPriority() {
        if(getMode() == 0) {
            return 9;
        }
        return 0;
    }

}
