package com.bratavik.common.util.callback;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

/**
 * The object the server calls back: exported over RMI on a fixed port, it registers itself with
 * callback server services (operation "addClient" of the service's MBean) and hands the server's
 * notifications to its listeners, found by their IDs.
 */
public class CallbackClient extends UnicastRemoteObject implements ICallbackClient {
    private static final long serialVersionUID = 1L;

    private static final Logger _logger = Logger.getLogger(CallbackClient.class.getName());

    private final Map _listeners = new Hashtable();
    private final List _servers = new ArrayList();
    private String _userName;

    /** Exports the client on the port; a port in use throws RemoteException. */
    public CallbackClient(int port) throws RemoteException {
        super(port);
    }

    public void setUserName(String userName) {
        _userName = userName;
    }

    @Override
    public String getUserName() {
        return _userName;
    }

    @Override
    public String getHostIPAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return "127.0.0.1";
        }
    }

    @Override
    public String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }

    /** A listener added under an ID already used replaces the earlier one. */
    public void addListener(DefaultListener listener) {
        _listeners.put(listener.getID(), listener);
    }

    /**
     * Registers this client with the callback server service serviceName of the server; false
     * (logged) when the server cannot be reached or refuses.
     */
    public boolean connectToServer(ObjectName serviceName, RMIAdaptor server) {
        try {
            Object result = server.invoke(serviceName, "addClient", new Object[] {this},
                    new String[] {ICallbackClient.class.getName()});
            synchronized (_servers) {
                _servers.add(new Object[] {serviceName, server});
            }
            return !Boolean.FALSE.equals(result);
        } catch (Exception e) {
            _logger.error("connect to " + serviceName, e);
            return false;
        }
    }

    /** True while this client is registered with at least one server. */
    public boolean isConnected() {
        synchronized (_servers) {
            return !_servers.isEmpty();
        }
    }

    /** Unregisters from every server it connected to (operation "removeClient"). */
    public void disconnectFromServers() {
        synchronized (_servers) {
            for (int i = 0; i < _servers.size(); i++) {
                Object[] entry = (Object[]) _servers.get(i);
                try {
                    ((RMIAdaptor) entry[1]).invoke((ObjectName) entry[0], "removeClient", new Object[] {this},
                            new String[] {ICallbackClient.class.getName()});
                } catch (Exception e) {
                    _logger.warn("disconnect from " + entry[0] + ": " + e);
                }
            }
            _servers.clear();
        }
    }

    private DefaultListener getListener(String notifyName) throws RemoteException {
        DefaultListener listener = (DefaultListener) _listeners.get(notifyName);
        if (listener == null) {
            throw new RemoteException("no listener " + notifyName);
        }
        return listener;
    }

    @Override
    public Object sendNotify(String notifyName) throws RemoteException {
        return sendNotify(notifyName, new Object[0]);
    }

    @Override
    public Object sendNotify(String notifyName, Object argument) throws RemoteException {
        return sendNotify(notifyName, new Object[] {argument});
    }

    @Override
    public Object sendNotify(String notifyName, String methodName, Class[] parameterTypes, Object[] arguments)
            throws RemoteException {
        try {
            return getListener(notifyName).invoke(methodName, parameterTypes, arguments);
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(notifyName + "." + methodName, e);
        }
    }

    @Override
    public Object sendNotify(String notifyName, Object[] arguments) throws RemoteException {
        try {
            return getListener(notifyName).invoke(DefaultListener.NOTIFY, arguments);
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(notifyName + "." + DefaultListener.NOTIFY, e);
        }
    }

    @Override
    public void test() {
    }
}
