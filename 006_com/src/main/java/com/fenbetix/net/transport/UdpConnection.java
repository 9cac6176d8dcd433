package com.fenbetix.net.transport;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpConnection
        extends BaseConnection {
    protected transient DatagramSocket _socket;
    protected transient DatagramPacket _packet;
    protected InetAddress _address;
    /**
     * True when java.net.Socket has getRemoteSocketAddress; TcpConnection reads this to choose a
     * timed connect.
     */
    public static boolean isJDK14;
    static Class socketClass;

    static {
        try {
            Class c = socketClass == null ? (socketClass = loadClass("java.net.Socket")) : socketClass;
            // getMethod either returns a Method or throws, so M != null is true whenever this line
            // completes.
            Method M = c.getMethod("getRemoteSocketAddress", null);

            isJDK14 = M != null;
        } catch(NoSuchMethodException ex) {
            isJDK14 = false;
        }
    }

    /**
     * Targets _address and _port from open. When the socket is null this logs and returns without
     * throwing, unlike TcpConnection.send.
     */
    public void send(DataPacket data)
            throws IOException {
        int helperIndex = BaseConnection.counter;

        DatagramPacket packet = new DatagramPacket(data._data, data._length,
                this._address, this._port);

        DatagramSocket helper = this._socket;
        if(helperIndex == 0) {
            if(helper != null) {
                helper = this._socket;
            } else {
                Logger2.info("Packet couldn't be sent because socket had already been closed.");
                return;
            }
        }
        helper.send(packet);

        if(helperIndex == 0) return;
        Logger2.info("Packet couldn't be sent because socket had already been closed.");
    }

    public int receive(DataPacket data)
            throws IOException {
        int helperIndex = BaseConnection.counter;

        // DatagramSocket.receive shrinks the packet length to the datagram it got. Without this
        // reset, after a 200-byte datagram the next receive could take only 200 bytes and would
        // truncate anything longer.
        this._packet.setLength(this._recvBufSize);
        if(this._socket == null) {
            throw new IOException("socket closed");
        }
        // isClosed is called only when isJDK14 is set. A closed socket is reported as
        // IOException("socket closed") before blocking.
        boolean helper = isJDK14;
        DatagramSocket socket = null;
        if(helperIndex == 0) {
            if(helper) {
                socket = this._socket;
                if(helperIndex == 0) {
                    helper = socket.isClosed();
                }
            }
        }
        if(helper) {
            throw new IOException("socket closed");
        }
        // Blocks until a datagram arrives or the timeout from setTimeout expires, which throws
        // SocketTimeoutException.
        this._socket.receive(this._packet);

        // Checks again after the blocking call, since close can run while receive waits and then
        // sets _socket to null.
        socket = this._socket;
        if(socket == null) {
            throw new IOException("socket closed");
        }
        helper = isJDK14;
        UdpConnection helperSocket = null;
        if(helperIndex == 0) {
            if(helper) {
                helperSocket = this;
                if(helperIndex == 0) {
                    helper = helperSocket._socket.isClosed();
                }
            }
        }
        if(helper) {
            throw new IOException("socket closed");
        }
        // Copies only the received length, because the next receive overwrites the packet buffer.
        // Example: a 32768-byte buffer holding a 120-byte datagram yields a 120-byte array.
        byte[] bytes = this._packet.getData();
        int length = this._packet.getLength();
        byte[] copy = new byte[length];

        System.arraycopy(bytes, 0, copy, 0, length);

        data.setData(copy);
        data.setLength(length);

        if(helperIndex != 0) {
            int iHelper = MibBrowserUtil.counter;
            iHelper += 1;
            MibBrowserUtil.counter = iHelper;
        }

        return length;
    }

    /**
     * Quietly does nothing when the socket is null or already closed.
     */
    public void setTimeout(int timeout)
            throws SocketException {
        int helperIndex = BaseConnection.counter;

        DatagramSocket helper = this._socket;
        if(helperIndex == 0) {
            if(helper == null) {
                return;
            }
            helper = this._socket;
        }
        if(helperIndex == 0) {
            if(helper.isClosed()) {
                return;
            }

            helper = this._socket;
        }
        helper.setSoTimeout(timeout);
    }

    /**
     * The timeout is ignored; this delegates to the four-argument open.
     */
    public synchronized void open(String hostname, int port, InetAddress addr, int numLocalPort, int timeout)
            throws IOException {
        open(hostname, port, addr, numLocalPort);
    }

    public synchronized void open(String hostname, int port, InetAddress addr, int numLocalPort)
            throws IOException {
        int helperIndex = BaseConnection.counter;

        super.open(hostname, port, addr, numLocalPort);
        String helpHost = hostname;
        UdpConnection helperSocket = this;
        if(helperIndex == 0) {
            // Only the exact lower-case string "localhost" is replaced. The changed _host is
            // trimmed and resolved into _address, while the log shows the original text, for
            // example "localhost:5000".
            if(helpHost.equals("localhost")) {
                this._host = "127.0.0.1";
            }
            this._address = InetAddress.getByName(this._host.trim());
            helpHost = hostname + ":" + port;
        }

        Logger2.info(helpHost);

        DatagramSocket socket = this._socket;
        UdpConnection helper = this;
        // An open socket is kept together with its existing local binding, even if addr or
        // numLocalPort differ this time. Only the buffer size and the packet are refreshed.
        if((socket != null) || (helperIndex != 0)) {
            if(helperIndex == 0) {
                socket = helper._socket;
            }
            // reuse the socket that is still open
            if(!socket.isClosed()) {
                setReceiveBufferSize(this._recvBufSize);

                this._isConnected = true;
                return;
            }
        }
        // Without a local address the socket binds to any free port, and numLocalPort is ignored.
        if(addr == null) {
            this._socket = new DatagramSocket();
            if(helperIndex == 0) {
                setReceiveBufferSize(this._recvBufSize);

                this._isConnected = true;
                return;
            }
        }
        // Binds to the given local address and port; port 0 lets the system choose.
        this._socket = new DatagramSocket(numLocalPort, addr);
        setReceiveBufferSize(this._recvBufSize);
        helperSocket = this;
        helperSocket._isConnected = true;
    }

    /**
     * Records the size and applies it to an open socket. If the socket rejects it with
     * SocketException, _recvBufSize is read back from the socket. The finally block runs even with
     * no socket, so _packet is rebuilt from the final _recvBufSize each time: a request of 65536
     * that the socket rejects leaves a packet of the socket's current size.
     */
    public void setReceiveBufferSize(int bufferSize) {
        int helperIndex = BaseConnection.counter;

        this._recvBufSize = bufferSize;
        try {
            DatagramSocket helper = this._socket;
            if(helperIndex == 0) {
                if(helper == null) return;
                helper = this._socket;
            }
            if(helperIndex == 0) {
                if(helper.isClosed()) return;
                this._socket.setReceiveBufferSize(this._recvBufSize);

                if(helperIndex == 0) return;
            }
            helper.setReceiveBufferSize(this._recvBufSize);
        } catch(SocketException e) {
            try {
                this._recvBufSize = this._socket.getReceiveBufferSize();
            } catch(SocketException ex) {
                Logger2.error(ex);
            }
        } finally {
            byte[] receiveBuffer = new byte[this._recvBufSize];
            this._packet = new DatagramPacket(receiveBuffer, this._recvBufSize);

            this._packet.setLength(this._recvBufSize);
        }
    }

    /**
     * Clears the connected flag first, then closes and drops the socket, so later sends log and
     * return while receives throw "socket closed". A second call returns early.
     */
    public synchronized void close() {
        int helperIndex = BaseConnection.counter;

        this._isConnected = false;
        DatagramSocket helper = this._socket;
        if(helperIndex == 0) {
            if(helper == null) return;
            helper = this._socket;
        }
        helper.close();
        this._socket = null;
    }

    /**
     * TransportType.UDP.
     */
    public int getType() {
        return 0;
    }

    /**
     * The shared packet that each receive overwrites.
     */
    public DatagramPacket getPacket() {
        return this._packet;
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
