package com.bratavik.common.util.callback;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A desktop client (or a server-side stand-in) the server calls back over RMI: who it is, and
 * notifications for its listeners. notifyName is the ID of the listener the notification is for;
 * the forms without a method name call the listener's method named "notify" with the arguments.
 */
public interface ICallbackClient extends Remote {
    String getHostIPAddress() throws RemoteException;

    String getHostName() throws RemoteException;

    String getUserName() throws RemoteException;

    Object sendNotify(String notifyName) throws RemoteException;

    Object sendNotify(String notifyName, Object argument) throws RemoteException;

    Object sendNotify(String notifyName, String methodName, Class[] parameterTypes, Object[] arguments)
            throws RemoteException;

    Object sendNotify(String notifyName, Object[] arguments) throws RemoteException;

    /** Does nothing: the server calls it to see whether the client is still there. */
    void test() throws RemoteException;
}
