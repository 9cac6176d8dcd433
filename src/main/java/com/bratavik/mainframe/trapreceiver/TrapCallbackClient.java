package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.util.callback.CallbackClient;
import com.bratavik.mainframe.Startup;

import java.rmi.RemoteException;
import java.util.List;

import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.jboss.mx.util.ObjectNameFactory;

/**
 * The alarm browser's callback client: registered with the trap callback service of the servers,
 * it hands new traps, acknowledgements, clears, severity changes and receiver states to its
 * TrapReceiverFrame through a TrapCallbackListener.
 */
public class TrapCallbackClient extends CallbackClient {

    private static final long serialVersionUID = 1L;

    static final Logger logger = Logger.getLogger(TrapCallbackClient.class.getName());

    /** The trap callback service of a server. */
    public static final ObjectName CALLBACK_NAME = ObjectNameFactory.create("nMaster:service=TrapCallbackServer");

    /** The ID the server's trap notifications are sent to. */
    public static final String LISTENER_NAME = "TrapCallbackListener";

    /** A client for the alarm browser: it gets every new trap. */
    public TrapCallbackClient(TrapReceiverFrame frame) throws RemoteException {
        super(0);
        setUserName(Startup.getCurrentUserName());
        addListener(new TrapCallbackClient$TrapCallbackListener(LISTENER_NAME, frame));
    }

    /**
     * A client for a frame that shows a chosen set of traps (serverName names the view): it
     * follows acknowledgements, clears and severity changes but takes no new traps.
     */
    public TrapCallbackClient(TrapReceiverFrame frame, String serverName) throws RemoteException {
        super(0);
        setUserName(Startup.getCurrentUserName());
        addListener(new TrapCallbackClient$TrapCallbackListener(LISTENER_NAME, frame, serverName));
    }

    /**
     * Registers with the service of every server (RMIAdaptor list); true when at least one
     * accepted.
     */
    public boolean connectToAllServers(ObjectName serviceName, List servers) {
        boolean connected = false;
        for (int i = 0; i < servers.size(); i++) {
            if (connectToServer(serviceName, (RMIAdaptor) servers.get(i))) {
                connected = true;
            }
        }
        return connected;
    }
}
