/*
 * Sets up the MBeanServer the application uses, gives it to the MBeanServerRouter singleton as the
 * default server, and registers the ConfigFileManager and LoggerConfig helper MBeans through that
 * router. Construction picks the server: an existing one found through MBeanServerFactory under
 * WebSphere or when the useInternalMBeanServer property is set, a newly created one, or the one
 * passed in. Adaptor servers are started and stopped under an ObjectName built from the adaptor
 * class name, the local address and the port, so a stop needs the same three values used at start.
 * A static startupArgs array, set through a public static setter, changes the branches taken in
 * most methods here and in MBeanInvoker.printMBeanInfo.
 */
package com.fenbetix.jmx;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.config.ConfigFileManager;
import com.fenbetix.util.config.LoggerConfig;

import java.net.InetAddress;

import javax.management.Attribute;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

/**
 * This class creates a MBeanServer which will register MBeans and provide
 *  MBeans to have instrumentation to JMX clients.
 */
public class MBeanServerManager
{


    /**
     * Server chosen in init. It stays null when the WebSphere property is set, no startup
     * arguments are present and no server is found, and that null is still handed to the router.
     */
    protected MBeanServer _mbeanServer = null;

    /**
     * Leaves the choice or creation of the server to init.
     */
    public MBeanServerManager()
    {
        init( null );

    }

    /**
     * Uses the given server, except when the WebSphere property is set and no startup arguments
     * are present; in that case init returns before the argument is looked at.
     */
    public MBeanServerManager( MBeanServer aMbeanServer )
    {
        init( aMbeanServer );
    }

    private void init( MBeanServer aMbeanServer )
    {


        String[] startupArgs = getStartupArgs();


        // Under WebSphere an already running server is reused: findMBeanServer(null) returns every
        // server registered with the factory, and the first one is taken.
        if( System.getProperty( "ibm.websphere.internalClassAccessMode" ) != null )
        {
            java.util.ArrayList mbeanServerList = MBeanServerFactory.findMBeanServer( null );

            if( startupArgs == null )
            {
                if( mbeanServerList.size() > 0 )
                {
                    Logger2.info( "Websphere. Use internal MBeanServer." );
                    _mbeanServer = ( MBeanServer ) mbeanServerList.get( 0 );
                }
            }
            else
            {
                // With startup arguments set, the first entry is taken without a size check, so an
                // empty list makes get(0) throw an IndexOutOfBoundsException out of the
                // constructor.
                _mbeanServer = ( MBeanServer ) mbeanServerList.get( 0 );
            }

            // Without startup arguments the WebSphere path ends here, after wiring the router and
            // registering the helpers.
            if( startupArgs == null )
            {
                // Create MBeanServerRouter and set default MBeanServer
                MBeanServerRouter.getInstance().setMBeanServer( _mbeanServer );

                registerHelperMBeans();
                return;
            }
        }


        if( aMbeanServer == null )
        {
            Logger2.info( "Start MBeanServer." );

            // The useInternalMBeanServer property only has to be present; its value is never read.
            if( System.getProperty( "useInternalMBeanServer" ) != null )
            {
                java.util.ArrayList mbeanServerList = MBeanServerFactory.findMBeanServer( null );

                if( startupArgs == null )
                {

                    // Reuses the first registered server if there is one, and otherwise creates a
                    // new one.
                    if( mbeanServerList.size() > 0 )
                    {
                        Logger2.info( "Use internal MBeanServer." );

                        _mbeanServer = ( MBeanServer ) mbeanServerList.get( 0 );

                        if( startupArgs != null )
                        {
                            Logger2.warn( "Internal MBeanServer not found." );
                            _mbeanServer = MBeanServerFactory.createMBeanServer();
                        }

                    }
                    else
                    {
                        Logger2.warn( "Internal MBeanServer not found." );
                        _mbeanServer = MBeanServerFactory.createMBeanServer();
                    }


                }
                else
                {
                    _mbeanServer = MBeanServerFactory.createMBeanServer();
                }

                if( startupArgs != null )
                {
                    _mbeanServer = MBeanServerFactory.createMBeanServer();
                }

            }
            else
            {
                // Default case: createMBeanServer returns a new server and keeps a reference to it
                // in the factory, so later findMBeanServer calls can see it.
                _mbeanServer = MBeanServerFactory.createMBeanServer();
            }

            if( startupArgs != null )
            {
                _mbeanServer = aMbeanServer;
            }

        }
        else
        {
            _mbeanServer = aMbeanServer;
        }

        // Create MBeanServerRouter and set default MBeanServer
        MBeanServerRouter.getInstance().setMBeanServer( _mbeanServer );


        // Helper registration has to come after the router has its server, because it goes through
        // the router.
        registerHelperMBeans();

    }


    // Register ConfigFileManager and others MBeans.
    protected void registerHelperMBeans()
    {
        String[] startupArgs = getStartupArgs();


        // The flag turns repeated calls into a no-op once registration has finished. It is set
        // only after both steps ran without an exception, so a failed attempt is tried again on
        // the next call.
        if( _isHelperMBeanRegistered )
        {
            return;
        }

        try
        {
            MBeanServerRouter router = MBeanServerRouter.getInstance();

            // Each helper is registered only if its name is not already present, so an MBean that
            // already holds that name is left in place.
            boolean isRegistered = router.isRegistered( ConfigFileManager.OBJECT_NAME );

            if( startupArgs == null )
            {
                if( !isRegistered )
                {
                    Logger2.info( "Start ConfigFileManager MBean." );
                    router.registerMBean( new ConfigFileManager(), ConfigFileManager.OBJECT_NAME );
                }

                isRegistered = router.isRegistered( LoggerConfig.OBJECT_NAME );
            }

            // When startup arguments are set, the ConfigFileManager step is skipped and this test
            // still uses the ConfigFileManager lookup made above.
            if( !isRegistered )
            {
                Logger2.info( "Start LoggerConfigManager MBean." );
                router.registerMBean( new LoggerConfig(),
                        LoggerConfig.OBJECT_NAME );
            }

            _isHelperMBeanRegistered = true;
        }
        catch( Exception e )
        {
            // Failures are only logged, and _isHelperMBeanRegistered stays false.
            Logger2.error( e );
        }
    }

    /**
     * Undoes registerHelperMBeans: each helper is removed only if it is registered, and the flag
     * is cleared only after the LoggerConfig MBean is unregistered, which lets
     * registerHelperMBeans run again afterwards.
     */
    protected void unregisterHelperMBeans()
    {
        String[] startupArgs = getStartupArgs();

        // Remove helper mbeans
        try
        {
            MBeanServerRouter router = MBeanServerRouter.getInstance();

            boolean isRegistered = router.isRegistered( ConfigFileManager.OBJECT_NAME );

            if( startupArgs == null )
            {
                if( isRegistered )
                {
                    Logger2.info( "Unregister config MBean" );
                    router.unregisterMBean( ConfigFileManager.OBJECT_NAME );
                }

                isRegistered = router.isRegistered( LoggerConfig.OBJECT_NAME );
            }

            // If LoggerConfig is not registered, the method returns early and leaves
            // _isHelperMBeanRegistered unchanged.
            if( !isRegistered )
            {
                return;
            }

            Logger2.info( "Unregister logger MBean" );
            router.unregisterMBean( LoggerConfig.OBJECT_NAME );

            _isHelperMBeanRegistered = false;

        }
        catch( Exception e )
        {
            Logger2.error( e );
        }


    }


    /**
     * Kept per instance, so a second manager starts with false but still skips helpers that are
     * already registered under their names.
     */
    boolean _isHelperMBeanRegistered = false;

    static
    {
        if( getStartupArgs() != null )
        {
            setStartupArgs( new String[2] );
        }

    }

    /**
     * Starts an MBean which can be used to access mbeans from this PC
     *
     * @param aAdaptorServer   MBean which acts as the MBeanAdaptorServer
     * @param aAdaptorClassName full class name of MBeanAdaptorServer implementation
     * @param aPort            port number where to start the MBeanAdaptorServer
     */
    protected void startAdaptorServer( AdaptorServerMBean aAdaptorServer, String aAdaptorClassName,
                                       int aPort ) throws Exception
    {
        // Delegates with a null end point; when no startup arguments are set, the four-argument
        // form replaces it with the loopback address.
        startAdaptorServer( aAdaptorServer, aAdaptorClassName, aPort, null );
    }

    /**
     * Starts an MBean which can be used to access mbeans from this PC
     *
     * @param aAdaptorServer   MBean which acts as the MBeanAdaptorServer
     * @param aAdaptorClassName full class name of MBeanAdaptorServer implementation
     * @param aPort            port number where to start the MBeanAdaptorServer
     */
    protected void startAdaptorServer( AdaptorServerMBean aAdaptorServer, String aAdaptorClassName,
                                       int aPort, InetAddress aLocalEndPoint ) throws Exception
    {

        String[] startupArgs = getStartupArgs();


        try
        {
            InetAddress localEndPoint = null;

            if( startupArgs != null || aLocalEndPoint != null )
            {
                localEndPoint = aLocalEndPoint;
            }
            else
            {
                try
                {
                    // InetAddress.getByName(null) returns an address of the loopback interface.
                    localEndPoint = InetAddress.getByName( null );


                }
                catch( java.net.UnknownHostException e )
                {
                    // If this fails, localEndPoint stays null and is passed to
                    // AdaptorServer.getObjectName as it is.
                    Logger2.error( "Unknown local host", e );
                }
            }

            // stopAdaptorServer rebuilds this name from the same inputs, so it finds the adaptor
            // only when given the same class name, port and end point.
            ObjectName adaptorName = new ObjectName( AdaptorServer.getObjectName(
                    aAdaptorClassName, localEndPoint, aPort ) );

            Logger2.info( "Start AdaptorServer, ObjectName [" + adaptorName + "]" );

            MBeanServerRouter router = MBeanServerRouter.getInstance();


            // Order matters: the MBean must be registered before its attributes can be set, and
            // Port and IpAddress must be set before startService runs. If a later step throws,
            // the adaptor is unregistered again.
            router.registerMBean( aAdaptorServer, adaptorName );
            try
            {
                router.setAttribute( adaptorName, new Attribute( "Port", new Integer( aPort ) ) );
                router.setAttribute( adaptorName, new Attribute( "IpAddress", aLocalEndPoint ) );
                router.invoke( adaptorName, "startService", null, null );
            }
            catch( Exception e )
            {
                try
                {
                    router.unregisterMBean( adaptorName );
                }
                catch( Exception ue )
                {
                    Logger2.error( ue );
                }
                // The original exception is rethrown after the cleanup, so an MBeanException from
                // startService reaches the outer catch below.
                throw e;
            }
        }
        catch( MBeanException e )
        {
            // The exception thrown inside the adaptor is rethrown in place of its JMX wrapper, so
            // callers see the real cause.
            throw e.getTargetException();
        }

        if( startupArgs != null )
        {
            Logger2.setEnabled( ( !Logger2.isEnabled() ) );
        }

    }

    /**
     * Stops an MBean which can be used to access mbeans from this PC
     *
     * @param aAdaptorClassName full class name of MBeanAdaptorServer implementation
     * @param aPort            port number where to start the MBeanAdaptorServer
     */
    protected void stopAdaptorServer( String aAdaptorClassName, int aPort ) throws Exception
    {
        stopAdaptorServer( aAdaptorClassName, aPort, null );
    }

    /**
     * Stops an MBean which can be used to access mbeans from this PC
     *
     * @param aAdaptorClassName full class name of MBeanAdaptorServer implementation
     * @param aPort            port number where to start the MBeanAdaptorServer
     */
    protected void stopAdaptorServer( String aAdaptorClassName, int aPort,
                                      InetAddress aLocalEndPoint ) throws Exception
    {
        String[] startupArgs = getStartupArgs();

        InetAddress localEndPoint = aLocalEndPoint;

        // Uses the same address choice as startAdaptorServer, so the rebuilt ObjectName matches
        // the one used at start.
        if( startupArgs == null && localEndPoint == null )
        {
            try
            {
                localEndPoint = InetAddress.getByName( null );
            }
            catch( java.net.UnknownHostException e )
            {

                Logger2.error( "Unknow local host", e );
            }
        }

        ObjectName adaptorName = new ObjectName( AdaptorServer.getObjectName(
                aAdaptorClassName, localEndPoint, aPort ) );

        Logger2.info( "Stop AdaptorServer, ObjectName [" + adaptorName + "]" );

        MBeanServerRouter router = MBeanServerRouter.getInstance();

        // With startup arguments set, stopService and unregister run without first checking that
        // the name is registered.
        if( startupArgs != null )
        {
            try
            {
                router.invoke( adaptorName, "stopService", null, null );
            }
            catch( MBeanException e )
            {
                // The adaptor's own exception is unwrapped and thrown, which leaves the method
                // before the MBean is unregistered.
                throw e.getTargetException();
            }
            router.unregisterMBean( adaptorName );
        }
        else if( router.isRegistered( adaptorName ) )
        {
            try
            {
                router.invoke( adaptorName, "stopService", null, null );
            }
            catch( MBeanException e )
            {
                throw e.getTargetException();
            }
            router.unregisterMBean( adaptorName );
        }

    }

    /**
     * Returns the server chosen in init, which can be null in the case described for the field.
     */
    public MBeanServer getMBeanServer() throws Exception
    {
        return _mbeanServer;
    }


    /**
     * Static and shared by every instance and by MBeanInvoker; set it before constructing a
     * manager, because init reads it.
     */
    public static void setStartupArgs( String[] aStartupArgs )
    {
        startupArgs = aStartupArgs;
    }

    public static String[] getStartupArgs()
    {
        return startupArgs;
    }

    /**
     * Null unless set, and null selects the normal branches in every method that reads it.
     */
    private static String[] startupArgs;

}
