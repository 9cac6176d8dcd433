/*
 * TCP client connection. open replaces any earlier socket, connects either with a timeout,
 * plainly, or bound to a given local address and port, and wraps the socket's streams. send writes
 * and flushes whole packets. receive copies one read of up to 16384 bytes into a DataPacket. close
 * releases streams and socket and nulls the fields, so _socket, _dis and _dos are set only between
 * a successful open and the next close.
 */
package com.fenbetix.net.transport;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class TcpConnection
        extends BaseConnection {
    protected transient Socket _socket;

    protected transient DataInputStream _dis;

    protected transient DataOutputStream _dos;

    /**
     * Reused by every receive, so one call returns at most 16384 bytes whatever _recvBufSize
     * holds.
     */
    private byte[] buffer = new byte[16384];

    /**
     * Writes data._length bytes from data._data and flushes at once. It throws IOException when
     * _dos is null, which means the connection was never opened or has been closed.
     */
    public void send(DataPacket data)
            throws IOException {
        int helperIndex = BaseConnection.counter;

        DataOutputStream helper = this._dos;
        if((helperIndex != 0) || (helper != null)) {
            if(helperIndex == 0) {
                this._dos.write(data._data, 0, data._length);
                helper = this._dos;
            }
            helper.flush();

            if(helperIndex == 0) return;
        }
        throw new IOException("Data was not sent out because connection is already closed");
    }

    public void send(String s)
            throws IOException {
        if(this._dos != null) {
            byte[] buf = StringUtil.toBytes(s);
            this._dos.write(buf, 0, buf.length);
            this._dos.flush();
            if(BaseConnection.counter == 0) return;
        }
        throw new IOException("Data was not sent out because connection is already closed");
    }

    /**
     * Must follow open, because it uses _socket directly.
     */
    public void setTimeout(int timeout)
            throws SocketException {
        this._socket.setSoTimeout(timeout);
    }

    /**
     * DataInputStream.read blocks until at least one byte arrives, the stream ends (-1) or the
     * socket timeout expires. End of stream marks the connection as not connected and throws.
     * Otherwise exactly the bytes read are copied: 100 bytes received gives a 100-byte array,
     * length 100, and a return of 100.
     */
    public int receive(DataPacket data)
            throws IOException {
        int helperIndex = BaseConnection.counter;

        int bytesReceived = this._dis.read(this.buffer);

        int helper = bytesReceived;
        if(helperIndex == 0) {
            if(bytesReceived < 0) {
                this._isConnected = false;

                throw new IOException("end of the stream has been reached.");
            }
            helper = bytesReceived;
        }

        byte[] copy = new byte[helper];

        System.arraycopy(this.buffer, 0, copy, 0, bytesReceived);

        data.setData(copy);
        data.setLength(bytesReceived);

        return bytesReceived;
    }

    /**
     * Timeout 0 means connecting without a connect timeout.
     */
    public synchronized void open(String hostname, int port, InetAddress addr, int numLocalPort)
            throws IOException {
        open(hostname, port, addr, numLocalPort, 0);
    }

    public synchronized void open(String hostname, int port, InetAddress addr, int numLocalPort, int timeout)
            throws IOException {
        int helperIndex = BaseConnection.counter;

        // Records host and port first, then closes any previous socket so its streams are not left
        // open once the fields are replaced.
        super.open(hostname, port, addr, numLocalPort);

        TcpConnection helper = this;
        if(helperIndex == 0) {
            if(helper._socket != null) {
                helper = this;
                helper.close();
            }
        } else {
            helper.close();
        }
        if(addr == null) {
            int helperTimeout = timeout;

            if(helperIndex == 0) {
                // a connect timeout needs the JDK 1.4 socket API
                helperTimeout = (helperTimeout > 0) && UdpConnection.isJDK14 ? 1 : 0;
            }
            // Example: timeout 5000 with UdpConnection.isJDK14 true goes through
            // SocketUtil.createSocket with a 5000 ms limit. Timeout 0 uses the Socket constructor,
            // which waits for the connect however long it takes.
            if(helperTimeout != 0) {
                this._socket = SocketUtil.createSocket(hostname, port, timeout);
            } else {
                this._socket = new Socket(InetAddress.getByName(hostname), port);
            }
        } else {
            // With a local address the timeout is ignored. A numLocalPort of 0 lets the system
            // choose a free local port.
            this._socket = new Socket(InetAddress.getByName(hostname), port,
                    addr, numLocalPort);
        }

        // A hint to the operating system for DEFAULT_BUF_SIZE bytes; _recvBufSize is not consulted
        // here.
        this._socket.setReceiveBufferSize(32768);

        this._dis = new DataInputStream(this._socket.getInputStream());

        this._dos = new DataOutputStream(this._socket.getOutputStream());

        // Set only after the socket and both streams exist, so a connect that throws does not
        // report the connection as connected.
        this._isConnected = true;
        if(MibBrowserUtil.counter != 0) {
            helperIndex += 1;
            BaseConnection.counter = helperIndex;
        }
    }

    /**
     * Closes output, input, then socket, each in its own try block so that a failure on one still
     * lets the others close. The finally block clears the state, so later sends throw and the next
     * open finds no socket to close.
     */
    public synchronized void close() {
        int helperIndex = BaseConnection.counter;
        try {
            DataOutputStream helper = this._dos;
            if(helperIndex == 0) {
                if(helper != null) {
                    helper = this._dos;
                    helper.close();
                }
            } else {
                helper.close();
            }
        } catch(IOException ignored) {
        }
        try {
            DataInputStream helper = this._dis;
            if(helperIndex == 0) {
                if(helper != null) {
                    helper = this._dis;
                    helper.close();
                }
            } else {
                helper.close();
            }
        } catch(IOException ignored) {
        }
        try {
            Socket helper = this._socket;
            if(helperIndex == 0) {
                if(helper != null) {
                    helper = this._socket;
                    helper.close();
                }
            } else {
                helper.close();
            }
        } catch(IOException ignored) {
        } finally {
            this._isConnected = false;
            this._socket = null;
            this._dis = null;
            this._dos = null;
        }
    }

    /**
     * TransportType.TCP.
     */
    public int getType() {
        return 1;
    }

    public Socket getSocket() {
        return this._socket;
    }
}
