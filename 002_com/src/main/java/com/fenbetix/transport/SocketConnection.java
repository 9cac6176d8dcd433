/*
 * Moves raw bytes over a plain TCP socket. open builds the socket and wraps its streams, send
 * writes and flushes, receive reads one chunk into a packet, and close tears it all down. send
 * treats a null output stream as a closed connection, so close always nulls the streams and clears
 * _isConnected together. open closes any existing socket first, so a second open replaces the
 * connection. SshConnection reuses these stream fields, so send and receive work unchanged over
 * its channel.
 */
package com.fenbetix.transport;

import com.fenbetix.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class SocketConnection extends Connection2 {
    protected transient Socket _socket;
    protected transient DataInputStream _dis;
    protected transient DataOutputStream _dos;

    @Override
    public void send(EncodedPacket packet) throws IOException {
        if (_dos == null) {
            throw new IOException("Data was not sent out because connection is already closed");
        } else {
            _dos.write(packet._data, 0, packet._length);
            _dos.flush();
        }
    }

    @Override
    public void send(String s) throws IOException {
        if (_dos == null) {
            throw new IOException("Data was not sent out because connection is already closed");
        } else {
            byte arrayData[] = StringUtil.toBytes(s);
            _dos.write(arrayData, 0, arrayData.length);
            _dos.flush();
        }
    }

    @Override
    public void setTimeout(int timeout) throws SocketException {
        _socket.setSoTimeout(timeout);
    }

    @Override
    public int receive(EncodedPacket packet) throws IOException {
        // Reads whatever is available, up to the size of the packet buffer, rather than a fixed
        // amount. A negative count means the peer has closed the stream, so the connection is
        // marked down before the throw.
        int readCount = _dis.read(packet.getData());
        if (readCount < 0) {
            _isConnected = false;
            throw new IOException("end of the stream has been reached.");
        } else {
            packet.setLength(readCount);
        }
        return readCount;
    }

    @Override
    public synchronized void open(String hostName, int port, InetAddress localAddr, int localPort) throws IOException {
        open(hostName, port, localAddr, localPort, 0);
    }

    @Override
    public synchronized void open(String hostName, int port, InetAddress localAddr, int localPort,
                                  int timeout) throws IOException {
        super.open(hostName, port, localAddr, localPort);

        if (_socket != null) {
            close();
        }

        // A local bind address takes precedence, and on that path the connect timeout is never
        // applied. Without one, a timeout of zero or less gives a plain blocking connect.
        if (localAddr == null) {
            if (timeout > 0) {
                // a connect timeout is only applied on JDK 1.4 and later
                boolean is14 = Platform.isJDK14;

                if (is14) {
                    _socket = SocketFactory.createSocket(hostName, port, timeout);
                } else {
                    _socket = new Socket(InetAddress.getByName(hostName), port);
                }
            } else {
                _socket = new Socket(InetAddress.getByName(hostName), port);
            }
        } else {
            _socket = new Socket(InetAddress.getByName(hostName), port, localAddr, localPort);
        }
        _socket.setReceiveBufferSize(32768);
        // Both streams are created only after the socket exists, so a failed connect leaves them
        // null and send keeps rejecting writes.
        _dis = new DataInputStream(_socket.getInputStream());
        _dos = new DataOutputStream(_socket.getOutputStream());
        _isConnected = true;
    }

    @Override
    public synchronized void close() {
        // Each close step has its own try, so a failing stream does not stop the others or the
        // socket from being closed. The finally clears all state even when the socket close
        // throws.
        try {
            if (_dos != null) {
                _dos.close();
            }
        } catch (IOException ignored) {}
        try {
            if (_dis != null) {
                _dis.close();
            }
        } catch (IOException ignored) {}
        try {
            if (_socket != null) {
                _socket.close();
            }
        } catch (IOException ignored) {
        } finally {
            _isConnected = false;
            _socket = null;
            _dis = null;
            _dos = null;
        }
    }

    @Override
    public int getType() {
        // Type code 1 marks a plain socket connection, and SshConnection returns 2.
        return 1;
    }

    @Override
    public void setTrafficClass(int trafficClass) throws SocketException {
        if (Platform.isJDK14) {
            _socket.setTrafficClass(trafficClass);
        }
    }

    public Socket getSocket() {
        return _socket;
    }
}
