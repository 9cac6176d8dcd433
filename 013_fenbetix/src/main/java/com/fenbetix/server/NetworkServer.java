package com.fenbetix.server;

import com.fenbetix.server.MessageHandler;
import com.fenbetix.a.ProtocolMessage;
import com.fenbetix.a.a.TrapPdu;
import com.fenbetix.app.mibbrowser.LogSetup;
import com.fenbetix.app.mibbrowser.MibBrowserConfig;
import com.fenbetix.app.mibbrowser.SnmpActionRunner;
import com.fenbetix.app.mibbrowser.SnmpSession;
import com.fenbetix.app.mibbrowser.TrapEvent;
import com.fenbetix.app.mibbrowser.TrapReceiver;
import com.fenbetix.app.mibbrowser.TrapUtil;
import com.fenbetix.app.mibbrowser.traplog.TrapLogDatabase;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Iterator;

public class NetworkServer implements MessageHandler
{
    public static final int TCP_PORT = 11899;
    private static NetworkServer instance = new NetworkServer();

    private MibBrowserConfig trapConfig;
    private TrapReceiver trapReceiver;

    private HashSet clients = new HashSet();

    public static NetworkServer getInstance()
    {
        return instance;
    }

    public boolean startTrapReceiver()
    {
        TrapLogDatabase.init();

        if(trapReceiver != null)
        {
            Logger2.info("Trap receiver is already running");
            return true;
        }

        String configFileName = MibBrowserUtil.getConfigDirectory()
                        + File.separator + "mibbrowser.xml";
        trapConfig = new MibBrowserConfig(configFileName);
        Logger2.info("To start trap receiver at port " +
                       trapConfig.getDefaultTrapPort());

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
        if(!Message.stateFlag && trapReceiver != null)
        {
            trapReceiver.close();
        }
        trapReceiver = null;
    }

    private void startServerThread(final int port)
    {
        Thread t = new Thread(new ServerTask(this,port), "Server");
        t.start();
    }



    private void listen(int port)
    {
        Socket socket = null;

        try
        {
            ServerSocket listenSocket = new ServerSocket(port, 5);

            Logger2.info("Listening for new connection @ TCP port " +
                           port);
            while(true)
            {
                socket = listenSocket.accept();
                Logger2.info("Got a new connection");

                ClientConnection connection = new ClientConnection(socket, clients);
                Thread t = new Thread(connection);
                t.start();

            }
        }
        catch(IOException ex)
        {
            Logger2.error(ex);
        }

    }

    public static void main(String args[]) throws Exception
    {
        boolean flag = Message.stateFlag;
        LogSetup.setupLogger("server.log");

        boolean licensed = SnmpActionRunner.checkFirst(null, false);
        if(flag || !licensed)
        {
            // alternates between checking the license and reporting the result
            boolean checked = flag;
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
                    licensed = SnmpActionRunner.checkFirst(null, false);
                    checked = true;
                }
            }
        }

        NetworkServer server = NetworkServer.getInstance();
        server.startTrapReceiver();
        server.startServerThread(TCP_PORT);
        new WatchManager();
        BackgroundThread thread = new BackgroundThread();
        thread.start();
        if(MibBrowserUtil.modeFlag)
        {
            Message.stateFlag = !flag;
        }

    }

    /**
     * This function is called by trap receiver when a trap comes 
     */
    private void forwardTrap(Object trapObj)
    {
        if(Message.stateFlag || trapObj instanceof TrapPdu)
        {
            TrapPdu pdu = (TrapPdu)trapObj;

            TrapEvent trap = new TrapEvent(pdu);
            long time = System.currentTimeMillis();
            trap.setTime(time);

            String ipAddress = TrapUtil.getIpAddress(pdu);
            trap.setIpAddress(ipAddress);

            labelexit:
                for(Iterator iter = clients.iterator(); iter.hasNext(); )
                {
                    ClientConnection conn = (ClientConnection)iter.next();
                    System.out.println("To send trap to client");
                    conn.send(new TrapMessage(trap));
                    if(Message.stateFlag)
                    {
                        break labelexit;
                    }
                }
        }
    }


    public void handleMsg(Object source, ProtocolMessage owner)
    {
        if(!Message.stateFlag)
        {
            if(clients.size() == 0)
            {
                return;
            }
            SnmpSession.processTrap(owner, trapConfig, null);
        }

        forwardTrap(owner);
    }

    synchronized public void send(Message msg)
    {
        for(Iterator it = clients.iterator(); it.hasNext() && (Message.stateFlag || clients.size() != 0); )
        {
            ClientConnection connection = (ClientConnection)it.next();
            connection.send(msg);
            if(Message.stateFlag)
            {
                break;
            }
        }
    }

    static void startListening(NetworkServer server, int port)
    {
        server.listen(port);
    }
}
