/*
 * Runs the server process that relays SNMP traps to connected clients. main waits for a valid
 * licence, then starts the trap receiver, the client listener thread and the watch components, in
 * that order. Each trap the receiver hands to handleMsg is first copied to every connected client
 * and then processed locally by TrapReceiver2. A single eagerly created instance owns the receiver
 * and the set of connected handlers, which every ClientHandler shares.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserConfig;
import com.fenbetix.app.mibbrowser.LogWindow;
import com.fenbetix.app.mibbrowser.TrapRecord;
import com.fenbetix.app.mibbrowser.SnmpRequestThread;
import com.fenbetix.app.mibbrowser.TrapReceiver2;
import com.fenbetix.app.mibbrowser.TrapReceiver3;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.app.mibbrowser.trapdb.Database;
import com.fenbetix.snmp.Envelope;
import com.fenbetix.snmp.Session;
import com.fenbetix.snmp.BuildFlags;
import com.fenbetix.snmp.OidTranslator;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The server has three functions:
 * 1. Receive traps/notifications and forward them to clients. 2. Listen to connections from clients and handle their
 * commands. 3. Starts the WatchThread.
 * 
 */
public class NetworkServer implements Session
{
    /**
     * Created when the class loads, so main and every client handler reach the same receiver and
     * client set through getInstance.
     */
    private static NetworkServer instance = new NetworkServer();

    public static final int TCP_PORT = 11899;

    /**
     * Non-null only while a receiver is bound and running; start and stop use null as the "not
     * running" marker.
     */
    private TrapReceiver3 trapReceiver;

    /**
     * Shared with every ClientHandler, which adds itself on construction and removes itself when
     * its connection ends; broadcasts iterate over it.
     */
    private HashSet clients = new HashSet();

    public static NetworkServer getInstance()
    {
        return instance;
    }

    /**
     * Called by other threads to start trap receiver.
     */
    public boolean startTrapReceiver()
    {
        Database.init();
        if (trapReceiver != null)
        {
            Logger2.info("Trap receiver is already running");
            return true;
        }
        // The configuration is reloaded and its MIBs loaded before binding; a MIB that fails to
        // load is logged and skipped, so one bad file does not keep the receiver from starting.
        MibBrowserConfig.reloadTrapdConfig();
        MibBrowserConfig config = MainFrame.getConfig();
        String[] mibs = config.getMibsInConfig();
        for (String mib : mibs)
        {
            try
            {
                OidTranslator.loadMib(mib);
            }
            catch (Exception ex)
            {
                Logger2.error(ex);
            }
        }
        Logger2.info("To start trap receiver at port " + config.getDefaultTrapPort());
        trapReceiver = new TrapReceiver3(config, this, null);
        // When binding fails, the receiver is closed and cleared so a later call can try again;
        // the false result is what START_TRAP_RECEIVER reports to the client.
        if (trapReceiver.bind())
        {
            trapReceiver.start();
            return true;
        }
        else
        {
            if (trapReceiver != null)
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
        if (trapReceiver != null)
        {
            trapReceiver.close();
        }
        // Cleared even when already null, so calling stop twice does nothing further.
        trapReceiver = null;
    }

    private void startServerThread(final int port)
    {
        // The accept loop runs on its own thread named "Server", so main can go on to start the
        // watch components.
        new Thread(new ListenerTask(this, port), "Server").start();
    }

    private void listen(int port)
    {
        ServerSocket serverSocket = null;
        try
        {
            // The backlog holds at most 5 pending connections; an IOException from binding or from
            // accept ends the loop for good and is only logged.
            serverSocket = new ServerSocket(port, 5);
            Logger2.info("Listening for new connection @ TCP port " + port);
            while (true)
            {
                Socket socket = serverSocket.accept();
                Logger2.info("Got a new connection");
                ClientHandler clientHandler = new ClientHandler(socket, clients);
                // Each connection is served on its own thread, so a slow client does not hold up
                // accepting others.
                new Thread(clientHandler).start();
            }
        }
        catch (IOException ex)
        {
            Logger2.error(ex);
        }
    }

    /**
     * Forwards a trap to all connected clients.
     * 
     * @see #send(Message)
     */
    private void forwardTrap(Object o)
    {
        if (!(o instanceof BuildFlags))
        {
            return;
        }
        BuildFlags req = (BuildFlags) o;
        TrapRecord rec = new TrapRecord(req);
        // Live traps are stamped with the time the server forwards them, whereas replayed traps
        // keep the time stored with them.
        rec.setTime(System.currentTimeMillis());
        rec.setIpAddress(TrapTableModel.getIpAddress(req));
        for (Iterator iter = clients.iterator(); iter.hasNext();)
        {
            ClientHandler h = (ClientHandler) iter.next();
            // Each client gets its own TrapMessage built from the same record.
            h.send(new TrapMessage(rec));

        }
    }

    public static void main(String args[]) throws Exception
    {
        LogWindow.setupLogger("server.log", false);
        boolean isValidLicense = SnmpRequestThread.checkFirst(null, false);
        if (!isValidLicense)
        {
            // Checks again every 30 seconds (30000 ms) until a licence is valid; nothing else is
            // started before that.
            for (;;)
            {
                isValidLicense = SnmpRequestThread.checkFirst(null, false);
                if (isValidLicense)
                {
                    Logger2.info("License applied");
                    break;
                }
                Logger2.info("No valid license, still waiting...");
                Thread.sleep(30000L);
            }
        }
        NetworkServer networkServer = NetworkServer.getInstance();
        networkServer.startTrapReceiver();
        networkServer.startServerThread(TCP_PORT);
        new WatchResultSender();
        WatchThread watchThread = new WatchThread();
        watchThread.start();
    }

    public void handleMsg(Object src, Envelope msg)
    {
        try
        {
            // Forwarding is skipped when no client is connected, and its errors are only logged,
            // so the local processing below always runs.
            if (clients.size() > 0)
            {
                forwardTrap(msg);
            }
        }
        catch (Exception ex)
        {
            Logger2.error(ex);
        }
        TrapReceiver2.processTrap(msg, MainFrame.getConfig(), null);
    }

    /**
     * Synchronized, so broadcasts from different threads reach the handlers one at a time; a
     * handler whose connection is not open drops the message.
     */
    public synchronized void send(Message msg)
    {
        if (clients.size() == 0)
        {
            return;
        }
        for (Iterator iter = clients.iterator(); iter.hasNext();)
        {
            ClientHandler h = (ClientHandler) iter.next();
            h.send(msg);
        }
    }

    // lets the listener task run the accept loop
    static void runListener(NetworkServer server, int port)
    {
        server.listen(port);
    }
}
