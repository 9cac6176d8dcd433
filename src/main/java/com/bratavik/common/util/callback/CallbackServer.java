package com.bratavik.common.util.callback;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The server side of the callbacks: the clients registered with it, and notifications sent to
 * all of them. A client that cannot be reached is dropped.
 */
public class CallbackServer {
    private static final Logger _logger = Logger.getLogger(CallbackServer.class.getName());

    private final List _clients = new ArrayList();

    public CallbackServer() {
    }

    /** Registers a client; registering it again changes nothing. */
    public boolean addClient(ICallbackClient client) {
        synchronized (_clients) {
            if (!_clients.contains(client)) {
                _clients.add(client);
            }
        }
        return true;
    }

    public boolean removeClient(ICallbackClient client) {
        synchronized (_clients) {
            return _clients.remove(client);
        }
    }

    private List getClients() {
        synchronized (_clients) {
            return new ArrayList(_clients);
        }
    }

    public int getClientCount() {
        synchronized (_clients) {
            return _clients.size();
        }
    }

    /** Calls every client's test() and drops those that do not answer. */
    public void checkAllClients() {
        List clients = getClients();
        for (int i = 0; i < clients.size(); i++) {
            ICallbackClient client = (ICallbackClient) clients.get(i);
            try {
                client.test();
            } catch (RemoteException e) {
                _logger.info("client gone: " + e.getMessage());
                removeClient(client);
            }
        }
    }

    /**
     * Calls method methodName(parameterTypes) of the listener listenerID on every client but
     * except (null: all). A client that cannot be reached is dropped; a failing listener is logged.
     */
    public void notifyAllClients(ICallbackClient except, String listenerID, String methodName, Class[] parameterTypes,
            Object[] arguments) {
        List clients = getClients();
        for (int i = 0; i < clients.size(); i++) {
            ICallbackClient client = (ICallbackClient) clients.get(i);
            if (except != null && client.equals(except)) {
                continue;
            }
            try {
                client.sendNotify(listenerID, methodName, parameterTypes, arguments);
            } catch (java.rmi.ConnectException e) {
                _logger.info("client gone: " + e.getMessage());
                removeClient(client);
            } catch (java.rmi.ConnectIOException e) {
                _logger.info("client gone: " + e.getMessage());
                removeClient(client);
            } catch (java.rmi.NoSuchObjectException e) {
                _logger.info("client gone: " + e.getMessage());
                removeClient(client);
            } catch (RemoteException e) {
                _logger.error("notify " + listenerID + "." + methodName, e);
            }
        }
    }
}
