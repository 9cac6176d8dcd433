/*
 * Keeps a static map from thread-group names to the threads registered under them, plus a map of
 * priorities set for each group, and routes pool size changes to the TCP or agent pool. Most
 * operations check the static state array first. While it is null, new groups are created,
 * priorities are applied and remembered, and size changes are routed by name. Both pool fields
 * must be assigned before setMaximumPoolSize is called.
 */
package com.fenbetix.pool;

import com.fenbetix.util.Logger2;

import java.util.Hashtable;
import java.util.Vector;

/**
 * ThreadRegistry is used to manage fenbetix threads and change priority for 
 * the threads in it.

 */
public class ThreadRegistry
{
    public static final String TCP_SOCKET_HANDLER_THREAD          = "fenbetix TCP Socket handler thread";
    public static final String TCP_SOCKET_HANDLER_MONITOR_THREAD = "fenbetix TCP Socket handler monitor thread";
    public static final String SNMP_AGENT_HANDLER_THREAD          = "fenbetix agent builder thread";

    /**
     * Maps a group name to a Vector of its Thread objects.
     */
    static Hashtable _threads = new Hashtable();
    /**
     * Maps a group name to its priority, stored as a decimal string.
     */
    static Hashtable _priorities;
    public static ThreadPool _tcpPool;
    public static AgentPoolExecutor _agentPool;

    private static Logger2[] state;
    static {
        setState((Logger2[])null);
        _priorities = new Hashtable();
    }

    public static void addThread(Thread thread)
    {
        Logger2[] _state = getState();
        String threadName = thread.getName();

        // threads are grouped by the part of their name before the first underscore
        int index = threadName.indexOf("_");
        if ( index > 0 )
        {
            // For example, "worker_3" is filed under "worker"; a name starting with an underscore
            // is kept whole, since the index must be above zero.
            threadName = threadName.substring(0, index);
        }
        Vector v = (Vector)_threads.get( threadName );
        if ( _state==null && v==null )
        {
            v = new Vector();
            _threads.put( threadName, v );
        }
        v.add(thread);
    }
    
    public static Vector getThreads(String threadName)
    {
        return (Vector)_threads.get( threadName );
    }

    public static void setThreadPriority( String threadName, int newPriority )
    {
        Logger2[] _state = getState();
        Vector v = getThreads( threadName );
        if ( _state!=null ) return;

        if ( v != null )
        {
            int size = v.size();
            for ( int i=0; i<size; i++ )
            {
                Thread t = (Thread)v.get( i );
                t.setPriority( newPriority );
            }
        }

        // The priority is remembered even when no threads are registered, so getThreadPriority can
        // return it later.
        _priorities.put( threadName, ""+newPriority );
    }

    /**
     * @param threadName
     * @return -1 - if no such thread
     */
    public static int getThreadPriority( String threadName )
    {
        Logger2[] _state = getState();
        String priority = (String)_priorities.get( threadName );

        // A stored priority takes precedence; otherwise the priority of the first registered
        // thread in the group is returned.
        if ( _state==null && priority == null )
        {
            Vector v = getThreads( threadName );

            if ( v == null ) return -1;

            int size = v.size();
            if ( size == 0 ) return -1;

            return ((Thread)v.get( 0 )).getPriority();
        }
		else
		{
		    return Integer.parseInt( priority );
		}
    }

    public static void setMaximumPoolSize( String threadName, int newSize )
    {
        Logger2[] _state = getState();
        if (_state==null)
        {
	        // Only the agent builder thread name goes to the agent pool; every other name resizes
	        // the TCP pool.
	        if ( !threadName.equals( ThreadRegistry.SNMP_AGENT_HANDLER_THREAD ) )
	        {
	            _tcpPool.setMaxThreads( newSize );
	            return;
	        }
	        _agentPool.setMaximumPoolSize( newSize );
	        return;
        }
        _tcpPool.setMaxThreads( newSize );
    }

    public static void setState( Logger2[] state)
    {
        ThreadRegistry.state = state;
    }

    public static Logger2[] getState()
    {
        return ThreadRegistry.state;
    }
}
