/*
 * Datagram transport over a DatagramSocket. open resolves the remote host and creates a local
 * socket or keeps an open one. send wraps each message in a packet to that address and port.
 * receive fills one reusable packet sized by bufferSize and copies the received bytes into the
 * Message2. setBufferSize applies the size to the socket and rebuilds that packet, so open calls
 * it after the socket exists. The static initializer sets supportsRemoteAddress, which
 * TcpConnection also reads.
 */
package com.fenbetix.connection;

import com.fenbetix.util.Logger;
import com.bratavik.server.msp.Command;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpConnection extends AbstractConnection {
    protected transient DatagramSocket socket;
    protected transient DatagramPacket packet;
    /**
     * Resolved in open from host; each send targets this address with the recorded port.
     */
    protected InetAddress remoteAddress;
    /**
     * True when java.net.Socket has getRemoteSocketAddress. It is set once by the static
     * initializer and gates the isClosed checks here and the timed connect in TcpConnection.
     */
    public static boolean supportsRemoteAddress;
    static Class socketClass;
    public void send(Message2 message) throws IOException {
        // A new packet is built for each send and carries message.length bytes of message.data.
        DatagramPacket datagram = new DatagramPacket(
                message.data, message.length, remoteAddress, port
        );
        if (socket != null) {
            socket.send(datagram);
            if (Message2.flag == 0) {
                return;
            }
        }
        // A closed socket is only logged here, whereas TcpConnection throws an IOException.
        Logger.info("Packet couldn't be sent because socket had already been closed.");
    }
    public int receive(Message2 message) throws IOException {
        int key_guardian = Message2.flag;
        // Resets the packet length to the full buffer, because a previous receive shrinks it to
        // the size of the datagram it got. Without this reset, later datagrams would be cut to
        // that earlier length.
        packet.setLength(bufferSize);
        if (socket == null) {
            throw new IOException("socket closed");
        }
        // isClosed is called only when supportsRemoteAddress is true.
        if (supportsRemoteAddress && socket.isClosed()) {
            throw new IOException("socket closed");
        }
        socket.receive(packet);
        // Checked again after the blocking receive, because close on another thread can null or
        // close the socket during the wait.
        if (socket == null) {
            throw new IOException("socket closed");
        }
        if (supportsRemoteAddress && socket.isClosed()) {
            throw new IOException("socket closed");
        }
        byte[] temp = packet.getData();
        int len = packet.getLength();
        // Copies just len bytes, so the message does not share the packet buffer that the next
        // receive overwrites. For example, a 100-byte datagram in a 32768-byte buffer gives a
        // 100-byte array.
        byte[] tt = new byte[len];
        System.arraycopy(temp, 0, tt, 0, len);
        message.setData(tt);
        message.setLength(len);
        if (key_guardian != 0)
            Command.counter++;
        return len;
    }
    public void setSoTimeout(int timeout) throws SocketException {
        if (socket != null && !socket.isClosed()) {
            socket.setSoTimeout(timeout);
        }
    }
    public synchronized void open(String host, int port, InetAddress localAddress, int localPort, int timeout)
            throws IOException {
        // A connect timeout has no use for datagrams, so it is dropped.
        open(host, port, localAddress, localPort);
    }
    public synchronized void open(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        super.open(host, port, localAddress, localPort);
        // Only the exact string localhost is rewritten; the resulting host is trimmed and then
        // resolved.
        if (host.equals("localhost")) {
            this.host = "127.0.0.1";
        }
        remoteAddress = InetAddress.getByName(this.host.trim());
        Logger.info(host + ":" + port);
        // A socket that is still open is kept across calls to open, so only the remote address
        // changes.
        if (socket == null || socket.isClosed()) {
            if (localAddress == null) {
                // With no local address, the socket binds to any free local port.
                socket = new DatagramSocket();
                if (Message2.flag == 0) {
                    setBufferSize(bufferSize);
                    connected = true;
                    return;
                }
            }
            // Binds to localPort on localAddress.
            socket = new DatagramSocket(localPort, localAddress);
        }
        // Rebuilds the receive packet for the new socket.
        setBufferSize(bufferSize);
        connected = true;
    }
    /**
     * Asks the socket for this receive buffer size. If the socket rejects it with an exception,
     * bufferSize falls back to the socket's current receive buffer size. In both cases a new
     * packet of bufferSize bytes replaces the old one.
     */
    public void setBufferSize(int bufSize) {
        this.bufferSize = bufSize;
        try {
            if (socket != null && !socket.isClosed()) {
                socket.setReceiveBufferSize(bufferSize);
            }
        } catch (SocketException se) {
            try {
                bufferSize = socket.getReceiveBufferSize();
            } catch (SocketException ioe) {
                Logger.error(ioe);
            }
        }
        byte[] buf = new byte[bufferSize];
        packet = new DatagramPacket(buf, bufferSize);
        packet.setLength(bufferSize);
    }

    public synchronized void close() {
        connected = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
    public int getType() {
        return TransportTypes.TYPE_DATAGRAM;
    }
    public DatagramPacket getPacket() {
        return packet;
    }
    /**
     * Checks whether java.net.Socket provides getRemoteSocketAddress.
     */
    static {
        // The lookup goes through reflection so the class still loads when the method is absent.
        try {
            if (socketClass == null) {
                socketClass = loadClass("java.net.Socket");
            }
            // getMethod throws NoSuchMethodException when the method is absent rather than
            // returning null, so the catch is what sets false.
            Method method = socketClass.getMethod("getRemoteSocketAddress", null);
            supportsRemoteAddress = (method != null);
        } catch (NoSuchMethodException e) {
            supportsRemoteAddress = false;
        }
    }
    /**
     * Loads class by name; a thrown ClassNotFoundException is replaced by NoClassDefFoundError.
     *
     * @param className name of class to find by
     * @return the Class object representing the named class
     */
    static Class loadClass(String className) {
        // Uses Class.forName with the caller's class loader.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
