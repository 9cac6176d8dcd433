package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapdConfig;
import com.fenbetix.app.mibbrowser.MibBrowserConfig;
import com.fenbetix.app.mibbrowser.monitor.WatchDatabase;
import com.fenbetix.app.mibbrowser.monitor.WatchItem2;
import com.fenbetix.app.mibbrowser.trapdb.TrapDao;
import com.fenbetix.util.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

public class ClientHandler implements Runnable
{
    private Socket socket;

    private MessageSender sender;

    private HashSet clients;

    public ClientHandler(Socket socket, HashSet clients)
    {
        this.socket = socket;
        this.clients = clients;
        clients.add(this);
    }

    public synchronized void send(Message message)
    {
        if (sender == null)
        {
            return;
        }
        sender.send(message);
    }

    public void run()
    {
        DataInputStream in = null;
        DataOutputStream out = null;
        try
        {
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            sender = new MessageSender(out);
            for (;;)
            {
                if (Message.checkVersion(in) == false)
                {
                    Logger2.warn("Build number does not match. To close connection.");
                    break;
                }
                int msgType = Message.unmarshallByte(in);
                int msgId = in.readInt();
                switch (msgType)
                {
                    // client calls this method to stop trap receiver
                    case Message.STOP_TRAP_RECEIVER:
                    {
                        NetworkServer.getInstance().stopTrapReceiver();
                        break;
                    }
                    // client calls this method to start trap receiver
                    case Message.START_TRAP_RECEIVER:
                    {
                        boolean result = NetworkServer.getInstance().startTrapReceiver();
                        StartResultMessage msg = new StartResultMessage(this, result);
                        msg.setMsgID(msgId);
                        send(msg);
                        break;
                    }
                    case Message.RESTART_TRAP_RECEIVER:
                    {
                        NetworkServer.getInstance().stopTrapReceiver();
                        NetworkServer.getInstance().startTrapReceiver();
                        break;
                    }
                    case Message.IMPORT_HISTORICAL_TRAPS:
                    {
                        importTraps(TrapRangeMessage.unmarshall(in));
                        break;
                    }
                    case Message.DELETE_HISTORICAL_TRAPS:
                    {
                        deleteTrapsBefore(TrapRangeMessage.unmarshall(in));
                        break;
                    }
                    case Message.TRAPD_XML:
                    {
                        TrapdConfig config = TrapdConfigMessage.unmarshall(in);
                        config.resetFileName();
                        Logger2.info("Save trapd.xml");
                        config.save();
                        break;
                    }
                    case Message.REQUEST_SERVER_TRAPD_XML:
                    {
                        TrapdConfig config = TrapdConfig.getInstance();
                        if (config == null)
                        {
                            break;
                        }
                        send(new TrapdConfigMessage(config));
                        break;
                    }
                    case Message.WATCH_NEW:
                    {
                        ArrayList list = WatchListMessage.unmarshall(in);
                        WatchDatabase.doSaveWatchItems(list);
                        WatchListMessage msg = new WatchListMessage(false, list);
                        msg.setMsgID(msgId);
                        send(msg);
                        break;
                    }
                    case Message.WATCH_UPDATE:
                    {
                        ArrayList list = WatchListMessage.unmarshall(in);
                        if (list == null)
                        {
                            break;
                        }
                        int count = list.size();
                        if (count > 0)
                        {
                            WatchDatabase.doUpdateWatchItem((WatchItem2) list.get(0));
                        }
                        break;
                    }
                    case Message.WATCH_RETRIEVE:
                    {
                        Logger2.info("Retrieve watch data");
                        WatchItemsMessage.unmarshall(in);
                        // retrieve all watch items from watch database
                        ArrayList watchItems = WatchDatabase.doGetWatchItems();
                        WatchItemsMessage msg = new WatchItemsMessage(watchItems);
                        msg.setMsgID(msgId);
                        send(msg);
                        break;
                    }
                    case Message.WATCH_PROPERTIES_GET:
                    {
                        WatchItemsMessage.unmarshall(in);
                        Properties reportProperties = WatchDatabase.doGetProperties();
                        PropertiesMessage msg = new PropertiesMessage(reportProperties, false);
                        msg.setMsgID(msgId);
                        send(msg);
                        break;
                    }
                    case Message.WATCH_PROPERTIES_REPLACE:
                    {
                        Properties props = PropertiesMessage.unmarshall(in);
                        WatchDatabase.doReplaceProperties(props);
                        break;
                    }
                    case Message.WATCH_RESULTS:
                    {
                        ArrayList args = WatchResultsMessage.unmarshall(in);
                        ArrayList results = WatchDatabase.doGetResults((Integer) args.get(0), (Long) args.get(1), (Long) args.get(2));
                        WatchResultsMessage msg = new WatchResultsMessage(results);
                        msg.setMsgID(msgId);
                        send(msg);
                        break;
                    }
                    case Message.WATCH_REMOVE:
                    {
                        int[] ids = RemoveWatchesMessage.unmarshall(in);
                        int count = ids.length;
                        if (count > 0)
                        {
                            Logger2.info("To remove watches: " + Arrays.toString(ids));
                            WatchDatabase.doRemoveWatchItems(ids);
                            WatchResultSender.resetPreviousModel();
                        }
                        break;
                    }
                    // client calls this method to request watch model
                    case Message.WATCH_TABLE:
                    {
                        Logger2.info("Send latest watch model");
                        WatchModelRequest.unmarshall(in);
                        WatchResultSender.sendLatestModel();
                        break;
                    }
                    case Message.RELOAD_CONFIG:
                    {
                        Logger2.info("To reload config");
                        ReloadConfigMessage.unmarshall(in);
                        MibBrowserConfig.reloadTrapdConfig();
                        break;
                    }
                }
            }
        }
        catch (IOException ex)
        {
            Logger2.info("Client disconnected.");
        }
        finally
        {
            Logger2.info("Client connection was closed");
            SocketUtil.safeClose(in);
            SocketUtil.safeClose(out);
            SocketUtil.safeClose(socket);
            socket = null;
            sender = null;
            clients.remove(this);
        }
    }

    // client says delete trap table data from server side
    private void deleteTrapsBefore(TrapRangeMessage trapRangeMsg)
    {
        long time = trapRangeMsg.getFrom();
        TrapDao.doDeleteTrapsRecordBeforeTime(time);
    }

    // client wants to import trap table data after specified time
    private void importTraps(TrapRangeMessage trapRangeMsg)
    {
        long time = trapRangeMsg.getFrom();
        long timeTo = trapRangeMsg.getTom();
        TrapDao.importDataToTrapTable(new TrapForwarder(this), time, timeTo);
    }

    // gives the trap forwarder access to the handler's sender
    static MessageSender getSender(ClientHandler handler)
    {
        return handler.sender;
    }
}
