/*
 * Serves one TCP client of the network server on its own thread. The connection registers itself
 * in the shared client set, reads requests in a loop and dispatches each by its type byte to the
 * trap receiver, trap store, watch-item store or trap configuration. Replies go out through a
 * ResponseWriter. Every request begins with a version check, then a type byte and a message ID;
 * most replies echo that ID so the client can pair them with requests. The writer exists only
 * while run is active, and cleanup closes everything and unregisters the connection.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapdConfig;
import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.app.mibbrowser.timepicker.TrapStore;
import com.fenbetix.util.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Properties;

public class ClientConnection implements Runnable
{
    private Socket socket;
    private ResponseWriter writer;
    /**
     * The server's set of live connections, which other threads iterate to broadcast. This object
     * adds itself in the constructor and removes itself when run ends.
     */
    private HashSet clients;

    /**
     * Registration happens here, before run has created the writer.
     */
    public ClientConnection(Socket socket, HashSet clients)
    {
        this.socket = socket;
        this.clients = clients;
        this.clients.add(this);
    }

    /**
     * Synchronized on this connection, and ResponseWriter.send is synchronized on the writer, so
     * replies from this thread and broadcasts from other threads are written one at a time.
     */
    public synchronized void send(Message msg)
    {
        if((Message.getConfigValue() == null) || writer != null)
        {
            writer.send(msg);
        }
    }

    /**
     * Loops until a read fails or the version check rejects the client; any IOException while
     * reading counts as a disconnect. A runtime exception thrown by a handler skips the
     * IOException catches, runs the cleanup and then leaves run through the outer catch.
     */
    public void run()
    {
        try
        {
            DataInputStream in = null;
            DataOutputStream out  = null;
            try
            {
                in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                // Both streams are buffered, so every reply relies on the flush in ResponseWriter
                // to reach the client.
                out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                writer = new ResponseWriter(out);

                while(true) 
                {
                    try
                    {
                        // A false result ends the loop, and the connection is closed in the
                        // finally block.
                        if(Message.checkVersion(in))
                        {
                            int messageType = Message.unmarshallByte(in);
                            // Replies copy this ID with setMsgID so the client can match answers
                            // to requests.
                            int messageID = in.readInt();

                            switch(messageType)
                            {

                                // The reply reports true also when a receiver was already running,
                                // because startTrapReceiver returns true in that case.
                                case 4: // start trap receiver
                                    {
                                        boolean started
                                            = NetworkServer.getInstance().startTrapReceiver();
                                        Message feedbackMsg = new ReceiverStatusMessage(this,
                                                        started);
                                        feedbackMsg.setMsgID(messageID);
                                        send(feedbackMsg);
                                        break;
                                    }
                                // Stop, restart, replace, save, delete and single-item update
                                // requests send no reply.
                                case 3: // stop trap receiver
                                    {
                                        NetworkServer.getInstance()
                                                        .stopTrapReceiver();
                                        break;
                                    }
                                case 5: // restart trap receiver
                                    {
                                        // Stopping first clears the receiver field, so the start
                                        // builds a new receiver from a freshly read configuration.
                                        NetworkServer.getInstance()
                                                        .stopTrapReceiver();
                                        NetworkServer.getInstance()
                                                        .startTrapReceiver();
                                        break;
                                    }
                                case 13: // get watch properties
                                    {
                                        // The result is not used; only the reading of the request
                                        // matters here.
                                        WatchRetrieveMessage.unmarshall(in);
                                        Properties properties
                                            = WatchItemStore.doGetProperties();
                                        WatchPropertiesMessage feedbackMsg 
                                                        = new WatchPropertiesMessage(properties,
                                                        false);
                                        feedbackMsg.setMsgID(messageID);
                                        send(feedbackMsg);
                                        break;
                                    }
                                case 14: // replace watch properties
                                    {
                                        Properties props = WatchPropertiesMessage.unmarshall(in);
                                        WatchItemStore.doReplaceProperties(props);
                                        break;
                                    }
                                case 17: // get trap configuration
                                    {
                                        // This reply is the only one here that is sent without the
                                        // request's message ID.
                                        TrapdConfig config = TrapdConfig.getInstance();

                                        if((Message.getConfigValue() == null) || config != null)
                                        {
                                            Message feedbackMsg
                                                = new TrapdConfigMessage(config);
                                            send(feedbackMsg);
                                        }

                                        break;
                                    }
                                case 16: // save trap configuration
                                    {
                                        TrapdConfig config
                                            = TrapdConfigMessage.unmarshall(in);
                                        config.resetFileName();
                                        Logger2.info("Save trapd.xml");
                                        // The received configuration is saved on the server side,
                                        // and nothing is sent back.
                                        config.save();
                                        break;
                                    }
                                case 6: // import logged traps
                                    {
                                        TimeSpanMessage timeMsg
                                            = TimeSpanMessage.unmarshall(in);
                                        // Traps logged in the requested span are replayed to this
                                        // client only, one TrapMessage each, through a
                                        // TrapForwarder.
                                        importTraps(timeMsg);
                                        break;
                                    }
                                case 7: // delete logged traps
                                    {
                                        TimeSpanMessage timeMsg
                                            = TimeSpanMessage.unmarshall(in);
                                        // Only the start of the span is used: everything logged
                                        // before it is deleted.
                                        deleteTrapsBefore(timeMsg);
                                        break;
                                    }
                                case 11: // save watch items
                                    {
                                        ArrayList al = WatchUpdateMessage.unmarshall(in);
                                        WatchItemStore.doSaveWatchItems(al);
                                        // The saved list is echoed back to the requester under the
                                        // request's ID.
                                        WatchUpdateMessage msg = new WatchUpdateMessage(false, al);
                                        msg.setMsgID(messageID);
                                        send(msg);
                                        break;
                                    }
                                case 8: // update a watch item
                                    {
                                        ArrayList al = WatchUpdateMessage.unmarshall(in);
                                        if((Message.getConfigValue() == null) || al != null)
                                        {
                                            if((Message.getConfigValue() == null) || al.size() > 0)
                                            {
                                                // Only the first item of the list is applied; any
                                                // further items are ignored.
                                                MonitorItem w = (MonitorItem)al.get(0);
                                                WatchItemStore.doUpdateWatchItem(w);
                                            }
                                        }
                                        break;
                                    }
                                case 10: // get watch items
                                    {
                                        WatchRetrieveMessage.unmarshall(in);
                                        ArrayList al = WatchItemStore.doGetWatchItems();
                                        WatchRetrieveMessage msg = new WatchRetrieveMessage(al);
                                        msg.setMsgID(messageID);
                                        
                                        send(msg);
                                        break;
                                    }
                                case 9: // remove watch items
                                    {
                                        int[] ids = WatchRemoveMessage.unmarshall(in);
                                        if((Message.getConfigValue() == null) || ids.length > 0)
                                        {
                                            WatchItemStore.doRemoveWatchItems(ids);
                                        }

                                        break;
                                    }
                                case 12: // send the latest watch table
                                    {
                                        WatchTableMessage.unmarshall(in);
                                        // The request body is read, and WatchManager then sends
                                        // the latest model.
                                        WatchManager.sendLastestModel();
                                        break;
                                    }
                                case 15: // get watch results
                                    {
                                        ArrayList params = WatchResultsMessage.unmarshall(in);
                                        // The parameters must be an Integer followed by two Longs,
                                        // passed in that order. Any other shape throws a runtime
                                        // exception, which ends the connection through the
                                        // cleanup.
                                        ArrayList al = WatchItemStore.doGetResults((Integer)params.get(0), (Long)params.get(1), (Long)params.get(2));
                                        WatchResultsMessage msg = new WatchResultsMessage(al);
                                        msg.setMsgID(messageID);
                                        
                                        send(msg);
                                        break;
                                    }
                                default:
                            }
                        }
                        else
                        {
                            Logger2.warn("Build number does not match. To close connection.");
                            break;
                        }
                    }
                    catch(IOException ex)
                    {
                        // This includes end of stream, which is how a client's normal disconnect
                        // shows up.
                        Logger2.info("Client disconnected.");
                        break;
                    }
                }
            }
            catch(IOException ex)
            {
                Logger2.info("Client disconnected.");
            }
            finally
            {
                // Runs on every exit path. Clearing writer and leaving the set stops later
                // broadcasts from reaching this connection.
                Logger2.info("Client connection was closed");
                SocketUtil.safeClose(in);
                SocketUtil.safeClose(out);
                SocketUtil.safeClose(socket);

                socket = null;
                writer = null;
                clients.remove(this);
            }
        }
        catch(Exception e)
        {
            // run cannot declare checked exceptions, so anything caught here is rethrown
            // unchanged.
            throw sneakyThrow(e);
        }
    }

    private void deleteTrapsBefore(TimeSpanMessage m)
    {
        TrapStore.doDeleteTrapsRecordBeforeTime(m.getFrom());
    }

    private void importTraps(TimeSpanMessage timeMsg)
    {
        // A new forwarder is made per import so that the replayed traps go only to this
        // connection.
        TrapForwarder forwarder = new TrapForwarder(this);
        TrapStore.importDataToTrapTable(forwarder, timeMsg.getFrom(), timeMsg.getTom());
    }

    /**
     * Gives package code access to the writer. It returns null before run opens the streams and
     * after cleanup.
     */
    static ResponseWriter getWriter(ClientConnection connection)
    {
        return connection.writer;
    }

    // rethrows any exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so no ClassCastException occurs and the original
        // exception propagates. The return type exists only so that callers can write throw.
        throw (T) thrown;
    }
}
