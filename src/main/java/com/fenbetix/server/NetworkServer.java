/*
 * Runs the standalone server. main waits for a license, then starts the trap receiver, the TCP
 * listener on port 11899, the optional web client, the watch manager and a cleanup thread. Each
 * received trap reaches handleMsg, which drops blocked traps, forwards the rest to every TCP
 * client and to the web client, and then passes them to a VarBindTranslator. The single instance
 * owns the clients set that ClientConnection objects join, and send broadcasts over that set.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.LogWindow;
import com.fenbetix.app.mibbrowser.MibBrowserConfig;
import com.fenbetix.app.mibbrowser.SnmpRequestThread;
import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.TrapReceiver;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.app.mibbrowser.VarBindTranslator;
import com.fenbetix.app.mibbrowser.timepicker.Database;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.server.web.EnterpriseWebServer;
import com.fenbetix.server.web.WebConfig;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Iterator;

public class NetworkServer implements MessageHandler
{
    /**
     * The TCP port for desktop clients, passed to startServerThread by main.
     */
    public static final int TCP_PORT = 11899;
    private static NetworkServer instance = new NetworkServer();

    private MibBrowserConfig trapConfig;
    private TrapReceiver trapReceiver;

    /**
     * The live client connections. Each connection adds and removes itself, and forwardTrap and
     * send iterate over the set.
     */
    HashSet clients = new HashSet();

    // saves, forwards and mails each received trap as the settings say; it has no trap table
    private VarBindTranslator trapProcessor;

    // the web client's server (web.properties); null until started
    private EnterpriseWebServer webServer;

    // which client addresses may connect (security settings of web.properties); until it is set
    // every TCP client is refused
    volatile AccessControl accessControl;

    public static NetworkServer getInstance()
    {
        return instance;
    }

    /**
     * If a receiver already exists it is kept and true is returned; Database.init still runs on
     * every call. Otherwise the method rereads mibbrowser.xml and all MIBs, then creates and binds
     * a new receiver. When the bind fails, the receiver is closed and discarded and false is
     * returned, so a later call starts over.
     */
    public boolean startTrapReceiver()
    {
        Database.init();

        if(trapReceiver != null)
        {
            Logger2.info("Trap receiver is already running");
            return true;
        }

        String configFileName = MibBrowserUtil.getConfigDirectory()
                        + File.separator + "mibbrowser.xml";
        trapConfig = new MibBrowserConfig(configFileName);
        // the configured MIBs name the traps for the clients and the web client's MIB tree
        VarBindTranslator.loadAllMibs();
        Logger2.info("To start trap receiver at port " +
                       trapConfig.getDefaultTrapPort());

        // The processor is replaced on every fresh start, before the receiver that feeds handleMsg
        // exists.
        trapProcessor = new VarBindTranslator(null, false);
        // This server is the receiver's message handler, so every trap arrives at handleMsg.
        trapReceiver = new TrapReceiver(trapConfig, this, null);
        if(trapReceiver.bind())
        {
            trapReceiver.start();
            return true;
        }
        else
        {
            if(trapReceiver != null)
            {
                trapReceiver.close();
            }
            trapReceiver = null;
            return false;
        }
    }

    public void stopTrapReceiver()
    {
        Logger2.info("To stop trap receiver");
        if(Message.getConfigValue() != null && trapReceiver != null)
        {
            trapReceiver.close();
        }
        // The field is cleared in every case, so the next startTrapReceiver builds a new receiver.
        trapReceiver = null;
    }

    /**
     * Starts the Enterprise web client on the address and port of web.properties. Returns null
     * when it is disabled or could not start.
     */
    public EnterpriseWebServer startWebServer() throws Exception
    {
        WebConfig webConfig = new WebConfig();
        // accessControl is assigned even when the web server then fails to start, so TCP clients
        // are checked against the configured rules either way.
        accessControl = new AccessControl(webConfig);
        EnterpriseWebServer server = new EnterpriseWebServer(this, webConfig, accessControl);
        if(!server.start())
        {
            if(server.isRequired())
            {
                throw new IllegalStateException("The Enterprise web client is required but did not start");
            }
            return null;
        }
        // Set only after a successful start. handleMsg reads it to decide whether the web client
        // gets traps.
        webServer = server;
        return server;
    }

    private void startServerThread(final int port) throws IOException
    {
        // The backlog of 5 caps connections that are waiting to be accepted. If the port cannot be
        // bound, the ServerSocket constructor throws an IOException before any thread starts.
        Thread t = new Thread(new ConnectionListener(this, port, new ServerSocket(port, 5)), "Server");
        t.start();
    }

    public static void main(String args[]) throws Exception
    {
        boolean flag = (Message.getConfigValue() == null);
        LogWindow.setupLogger("server.log");

        boolean licensed = SnmpRequestThread.checkFirst(null, false);
        if(flag || !licensed)
        {
            // alternates between checking the license and reporting the result
            boolean checked = flag;
            // When no license is found at startup, the loop rechecks every 30 seconds and
            // continues with startup once a check succeeds.
            while(true)
            {
                if(checked)
                {
                    if(licensed)
                    {
                        Logger2.info("License applied");
                        if(!flag)
                        {
                            break;
                        }
                    }
                    else
                    {
                        Logger2.info("No valid license, still waiting...");
                        Thread.sleep(30000);
                    }

                    if(flag)
                    {
                        break;
                    }
                    checked = false;
                }
                else
                {
                    licensed = SnmpRequestThread.checkFirst(null, false);
                    checked = true;
                }
            }
        }

        NetworkServer server = NetworkServer.getInstance();
        server.startTrapReceiver();
        server.startServerThread(TCP_PORT);
        // This throws IllegalStateException when the web client is required but did not start,
        // which ends main after the receiver and TCP listener are already running.
        server.startWebServer();
        new WatchManager();
        CleanupThread thread = new CleanupThread();
        thread.start();

    }

    /**
     * This function is called by trap receiver when a trap comes 
     */
    private void forwardTrap(Object trapObj)
    {
        if((Message.getConfigValue() == null) || trapObj instanceof PduBase)
        {
            PduBase pdu = (PduBase)trapObj;

            TrapEntry trap = new TrapEntry(pdu);
            // The time is stamped when the server forwards the trap, not taken from the trap
            // itself.
            long time = System.currentTimeMillis();
            trap.setTime(time);

            String ipAddress = TrapTableModel.getIpAddress(pdu);
            trap.setIpAddress(ipAddress);

            labelexit:
                for(Iterator iter = clients.iterator(); iter.hasNext(); )
                {
                    ClientHandler conn = (ClientHandler)iter.next();
                    System.out.println("To send trap to client");
                    // Each client gets its own TrapMessage, all built from the same TrapEntry.
                    conn.send(new TrapMessage(trap));
                    if((Message.getConfigValue() == null))
                    {
                        break labelexit;
                    }
                }
        }
    }


    public void handleMsg(Object source, SubagentEventInfo owner)
    {
        // the trap filter's block lists hold for the clients and the web client too
        if(owner instanceof PduBase && VarBindTranslator.isTrapBlocked(new TrapEntry((PduBase)owner)))
        {
            // A blocked trap returns before any forwarding, so neither the clients, the web client
            // nor trapProcessor see it.
            return;
        }
        try
        {
            // A failure while forwarding to clients is logged and does not stop the web client or
            // trapProcessor from handling the trap.
            if(clients.size() > 0)
            {
                forwardTrap(owner);
            }
        }
        catch(Exception ex)
        {
            Logger2.error(ex);
        }
        // webServer is read once into a local variable, so the null check and the call use the
        // same object.
        EnterpriseWebServer web = webServer;
        if(web != null && owner instanceof PduBase)
        {
            PduBase pdu = (PduBase)owner;
            // The web client gets a separate TrapEntry with its own timestamp.
            TrapEntry trap = new TrapEntry(pdu);
            trap.setTime(System.currentTimeMillis());
            trap.setIpAddress(TrapTableModel.getIpAddress(pdu));
            web.getApi().trapReceived(trap);
        }
        // trapProcessor runs last, and any exception it throws is not caught here.
        trapProcessor.handleMsg(source, owner);
    }

    /**
     * Stops the trap receiver before the server exits (licence check failed while running).
     */
    public void shutdown()
    {
        stopTrapReceiver();
    }

    /**
     * Synchronized on the server, so two broadcasts never run at the same time.
     */
    synchronized public void send(Message msg)
    {
        for(Iterator it = clients.iterator(); it.hasNext() && ((Message.getConfigValue() == null) || clients.size() != 0); )
        {
            ClientHandler connection = (ClientHandler)it.next();
            connection.send(msg);
            if((Message.getConfigValue() == null))
            {
                break;
            }
        }
    }
}
