/*
 * Keeps one client connection to the server at the configured address on port 11899. connect opens
 * the socket, wraps its output for send and sendSimpleMessage, and starts a ym thread with the
 * input stream and this manager. That thread reaches the listener set and the socket through the
 * static accessors. A null _connection means disconnected, and the synchronized writers keep
 * messages from different threads from interleaving on the stream.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.f;
import com.fenbetix.server.v;
import com.fenbetix.server.z;
import com.fenbetix.util.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashSet;

/**
 * The class to communicate with server
 */

public class ak {
    private Socket _connection;
    private DataOutputStream _outputStream;
    /**
     * Created eagerly; with the private constructor, getInstance is the only way to obtain it.
     */
    private static ak _manager = new ak();
    private HashSet _listeners = new HashSet();

    private ak() {
    }

    public static ak getInstance() {
        return ak._manager;
    }

    public void resetConnection() {
        this._connection = null;
    }

    public synchronized boolean isConnected() {
        return this._connection != null;
    }

    public synchronized void addListener(v listener) {
        this._listeners.add(listener);
    }

    public synchronized void removeListener(v listener) {
        this._listeners.remove(listener);
    }

    public void disconnect() {
        if (!isConnected()) {
            return;
        }

        z.safeClose(this._connection);
        z.safeClose(this._outputStream);
        Logger2.info("Socket connection is closed");
        this._connection = null;
    }

    public synchronized void connect() throws IOException {
        if (isConnected()) {
            Logger2.info("Already connected");
            return;
        }
        try {

            String serverAddress = MainFrame.getConfig().getServerIP();
            Logger2.info("To establish a new connection to " + serverAddress + ":" + 11899);

            // The port is fixed; only the address comes from configuration.
            this._connection = new Socket(serverAddress, 11899);
            this._outputStream = new DataOutputStream(new BufferedOutputStream(this._connection.getOutputStream()));
            DataInputStream dis = new DataInputStream(new BufferedInputStream(this._connection.getInputStream()));
            ym thd = new ym(this, dis, serverAddress);
            thd.start();

        } catch (IOException e) {
            // Clearing the field keeps isConnected false after a failed attempt, so a later
            // connect tries again instead of returning early.
            this._connection = null;
            throw e;
        }
    }

    /**
     * Builds a new buffered stream on every call, separate from the one the ym thread received;
     * throws NullPointerException while not connected.
     */
    public DataInputStream getDataInputStream() throws IOException {
        return new DataInputStream(new BufferedInputStream(this._connection
                .getInputStream()));
    }

    public synchronized void send(f m) {
        // Before a connect succeeds, the message is dropped with only a log entry.
        if (this._outputStream == null) {
            Logger2.info("output stream is null");
            return;
        }
        try {
            m.marshall(this._outputStream);
            this._outputStream.flush();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public synchronized void sendSimpleMessage(byte type) {
        if (this._outputStream == null) {
            return;
        }
        try {
            jm m = new jm(this,
                    type);
            m.marshall(this._outputStream);
            this._outputStream.flush();
        } catch (IOException ioe) {
            Logger2.error(ioe);
        }
    }

    // accessors used by the reader thread
    static HashSet a(ak manager) {
        return manager._listeners;
    }

    static Socket b(ak manager) {
        return manager._connection;
    }

    /**
     * Replaces the connection, for example with null to mark it closed, and returns the same
     * socket.
     */
    static Socket a(ak manager, Socket socket) {
        manager._connection = socket;
        return socket;
    }
}
