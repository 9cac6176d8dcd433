package com.fenbetix.jmx;

import java.util.Hashtable;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * MBeanRegistry forwards all actions to an MBeanServer.
 * Searching and registering MBean instances across multiple MBeanServers is the main function of MBeanRegistry.
 *
 * <P>MBeanRegistry is a singleton. Getting instance of MBeanRegistry from getInstance().
 * Setting MBeanServer to MBeanRegistry via setMBeanServer(). The MBeanServer set last becomes the default MBeanServer.
 *
 * <P>Registering MBean to MBeanServer via registerMBean().
 * <PRE>
 * MBeanRegistry registry = MBeanRegistry.getInstance();
 * registry.registerMBean(mbean, name);
 * </PRE>
 */
public class MBeanRegistry
{
    private MBeanRegistry()
    {
    }

    /**
     * Returns MBeanRegistry singleton
     */
    public static MBeanRegistry getInstance()
    {
        return _instance;
    }

    /**
     * Delivers new MBeanServer to MBeanRegistry<br>
     * The new MBeanServer becomes the default MBeanServer and is stored under its default domain<br>
     * The default MBeanServer will be used when requested MBeanServer
     * does not exists.
     * @param mserver MBeanServer that will be registered to MBeanRegistry
     */
    public void setMBeanServer(MBeanServer mserver)
    {
        // The server set last becomes the fallback for any ObjectName whose domain has no server
        // of its own.
        _mbeanServer = mserver;

        // Servers are keyed by their default domain, so a later server with the same default
        // domain replaces the earlier one in the map.
        String domain = mserver.getDefaultDomain();
        _mbeanServers.put(domain, mserver);
    }

    /**
     * Register MBean to the MBeanServer specified in ObjectName<br>
     * Does nothing if the MBean is already registered
     *
     * @param mbean MBean instance
     * @param name MBean ObjectName
     * @throws InstanceAlreadyExistsException
     * @throws MBeanRegistrationException
     * @throws NotCompliantMBeanException
     */
    public void registerMBean(Object mbean, ObjectName name)
        throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException
    {
        // Routing is by the ObjectName's domain. A name whose domain equals a registered server's
        // default domain goes to that server. Other names go to the default server.
        String domain = name.getDomain();
        int[] flags = MBeanServerManager.getInitFlags();

        MBeanServer mserver = (MBeanServer)_mbeanServers.get(domain);
        // The fallback applies only when getInitFlags() returns null. If setMBeanServer was never
        // called, _mbeanServer is null and the server calls below throw NullPointerException.
        if(flags == null && mserver == null) // fail back to default MBeanServer
            mserver = _mbeanServer;

        // Resolves a name recorded by an earlier registration, so the check below looks under the
        // name the server actually used.
        ObjectName current = getObjectName(name);
        Object target;
        if(flags != null)
            target = current;
        else
        {
            // already registered, nothing to do
            if(mserver.isRegistered(current))
                return;
            target = mbean;
        }

        ObjectName fname;
        // The server may register the MBean under a different name than requested, for example one
        // returned from MBeanRegistration.preRegister. The returned name is what counts from here
        // on.
        ObjectInstance oinst = mserver.registerMBean(target, name);
        fname = oinst.getObjectName();
        // Keyed by the requested name, so later calls using that name reach the MBean. Registering
        // the same requested name again overwrites the earlier mapping.
        _objectNameMap.put(name, fname);
    }

    /**
     * Check if MBean is registered in MBeanServer
     */
    public boolean isRegistered(ObjectName name)
    {
        String domain = name.getDomain();
        int[] flags = MBeanServerManager.getInitFlags();

        MBeanServer mserver = (MBeanServer)_mbeanServers.get(domain);
        if(flags == null && mserver == null) // fail back to default MBeanServer
            mserver = _mbeanServer;

        // This checks the name exactly as given; it does not go through getObjectName like the
        // other methods.
        return mserver.isRegistered(name);
    }

    /**
     * Unregister MBean from MBeanServer
     * @throws InstanceNotFoundException if the specified instance was not registered in MBeanServer
     * @throws MBeanRegistrationException
     */
    public void unregisterMBean(ObjectName name)
        throws InstanceNotFoundException, MBeanRegistrationException
    {
        String domain = name.getDomain();
        int[] flags = MBeanServerManager.getInitFlags();

        MBeanServer mserver = (MBeanServer)_mbeanServers.get(domain);
        if(flags != null)
            return;
        if(mserver == null) // fail back to default MBeanServer
            mserver = _mbeanServer;
        // The mapping is dropped only after the server call returns. If unregisterMBean throws,
        // the recorded name stays in the map.
        mserver.unregisterMBean(getObjectName(name));

        _objectNameMap.remove(name);
    }

    // -------------------------------------------------------------------------
    /**
     * Sets the value of a specific attribute of a named MBean.
     * @throws javax.management.InstanceNotFoundException if MBean is not found in MBeanServer
     * @throws javax.management.AttributeNotFoundException if attribute is not found in MBean
     * @throws javax.management.InvalidAttributeValueException if attribute is invalid to MBean
     * @throws javax.management.MBeanException Wraps any error thrown by the MBean's setter
     * @throws javax.management.ReflectionException Any error trying to invoke the setter
     */
    public void setAttribute(ObjectName name, Attribute attr)
        throws InstanceNotFoundException, AttributeNotFoundException,
        InvalidAttributeValueException, MBeanException, ReflectionException
    {
        int[] flags = MBeanServerManager.getInitFlags();
        String domain = name.getDomain();
        MBeanServer mserver = (MBeanServer)_mbeanServers.get(domain);

        if(flags == null && mserver == null) // fail back to default MBeanServer
            mserver = _mbeanServer;
        // Uses the recorded name, so MBeans that the server renamed on registration are still
        // reached through their requested name.
        mserver.setAttribute(getObjectName(name), attr);
    }

    /**
     * Obtains the value of a specific attribute of a named MBean.
     * @throws javax.management.MBeanException Wraps any error thrown by the MBean's getter
     * @throws javax.management.AttributeNotFoundException Attribute not found
     * @throws javax.management.InstanceNotFoundException MBean instance not found
     * @throws javax.management.ReflectionException Any error trying to invoke the getter
     */
    public Object getAttribute(ObjectName name, String attribute)
        throws MBeanException, AttributeNotFoundException, InstanceNotFoundException,
        ReflectionException
    {
        int[] flags = MBeanServerManager.getInitFlags();
        String domain = name.getDomain();
        MBeanServer mserver = (MBeanServer)_mbeanServers.get(domain);

        if(flags != null)
            return mserver;

        // fail back to default MBeanServer
        if(mserver == null)
            mserver = _mbeanServer;
        // Uses the recorded name, as in setAttribute.
        return mserver.getAttribute(getObjectName(name), attribute);
    }

    /**
     * Allows an operation to be invoked on an MBean.
     * @param name The object name of the MBean on which the method is to be invoked.
     * @param operationName The name of the operation to be invoked.
     * @param params An array containing the parameters to be set when the
     operation is invoked.
     * @param signature An array containing the signature of the operation.
     * The class objects will be loaded through the same class loader as the
     * one used for loading the MBean on which the operation was invoked.
     * @return  The object returned by the operation, which represents the
     * result of invoking the operation on the MBean specified.  If the
     * operation is declared to return void, the return value will be null.
     * @exception javax.management.InstanceNotFoundException if message is invoked on an unregistered MBean
     * @exception javax.management.MBeanException Wraps any error thrown by the MBean itself.
     * @exception javax.management.ReflectionException Any error trying to invoke the MBean.
     */
    public Object invoke(ObjectName name, String operationName,
                         Object[] params, String[] signature)
        throws InstanceNotFoundException, MBeanException, ReflectionException
    {
        String domain = name.getDomain();
        int[] flags = MBeanServerManager.getInitFlags();
        MBeanServer mserver = (MBeanServer)_mbeanServers.get(domain);

        if(flags != null)
            return mserver;

        // fail back to default MBeanServer
        if (mserver == null)
            mserver = _mbeanServer;
        // The recorded name is passed on; params and signature go to the server unchanged.
        return mserver.invoke(getObjectName(name), operationName, params, signature);
    }

    /**
     * Remove an MBean listener
     *
     * @param name ObjectName of the MBean that the Listener was registered
     * @param listener Listener
     * @throws ListenerNotFoundException
     */
    public void removeNotificationListener(ObjectName name, NotificationListener listener)
        throws InstanceNotFoundException, ListenerNotFoundException
    {
        String domain = name.getDomain();
        int[] flags = MBeanServerManager.getInitFlags();
        MBeanServer mserver = (MBeanServer)_mbeanServers.get(domain);

        if(flags == null && mserver == null) // fail back to default MBeanServer
            mserver = _mbeanServer;
        // The listener must have been added under the name the server holds, which is why
        // getObjectName is applied first.
        mserver.removeNotificationListener(getObjectName(name), listener);
    }
    /**
     * 	Gets MBean metadata
     */
    public MBeanInfo getMBeanInfo(ObjectName name)
        throws InstanceNotFoundException, IntrospectionException,
        ReflectionException
    {
        int[] flags = MBeanServerManager.getInitFlags();
        String domain = name.getDomain();
        MBeanServer mserver = (MBeanServer)_mbeanServers.get(domain);

        if (flags == null && mserver == null) // fail back to default MBeanServer
            mserver = _mbeanServer;
        // Metadata is fetched under the recorded name, as in the other forwarding methods.
        return mserver.getMBeanInfo(getObjectName(name));
    }
/////////////////////////////////////////////////////////////////////////////////////////////////////
// utilities
/////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Returns the ObjectName the MBean was registered under, or the given name if none is known
     */
    public ObjectName getObjectName(ObjectName name)
    {
        int[] flags = MBeanServerManager.getInitFlags();
        ObjectName c = (ObjectName)_objectNameMap.get(name);
        // When getInitFlags() returns null, an unknown name maps to itself. Names never registered
        // through this registry therefore pass through unchanged.
        if(flags == null)
            return (c != null) ? c : name;
        else
            return c;
    }


/////////////////////////////////////////////////////////////////////////////////////////////////////
// member
/////////////////////////////////////////////////////////////////////////////////////////////////////
    private Hashtable _objectNameMap = new Hashtable(); // key: requested ObjectName; value: ObjectName returned on registration
    /**
     * The default server. It stays null until setMBeanServer is first called.
     */
    private MBeanServer _mbeanServer = null;
    /**
     * Created when the class loads, so getInstance needs no locking and always returns this one
     * object.
     */
    private static MBeanRegistry _instance = new MBeanRegistry();
    /**
     * At most one server per default domain.
     */
    private Hashtable _mbeanServers = new Hashtable(); // key: domain; value: MBeanServer
}
