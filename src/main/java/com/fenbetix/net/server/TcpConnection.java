/*
 * Client-side TCP connection. open records the target, closes any earlier socket, connects with or
 * without a timeout or a local binding, and wraps the socket streams in _dis and _dos. send writes
 * and flushes whole packets or strings, and receive does one read into the packet's buffer. close
 * releases streams and socket and nulls them, so a later send throws IOException. open and close
 * are synchronized with each other; send and receive are not.
 */
package com.fenbetix.net.server;

import com.fenbetix.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * handles TCP connection
 */
public class TcpConnection extends AbstractConnection {
    protected transient Socket _socket;
    protected transient DataInputStream _dis;
    protected transient DataOutputStream _dos;


    /**
     * sends a DataPacket
     *
     * @param sndPacket DataPacket
     * @throws IOException basic I/O exception
     */
    public void send(DataPacket sndPacket) throws IOException {
        if (_dos != null) {
            // Only the first _length bytes of the packet's array are written.
            _dos.write(sndPacket._data, 0, sndPacket._length);
            _dos.flush();
        }
        else {
            throw new IOException("Data was not sent out because connection is already closed");
        }
    }

    @Override
    public void send(String data) throws IOException {
        if (_dos != null) {
            // Writes the string's bytes directly rather than through a DataPacket.
            byte[] bytes = StringUtil.toBytes(data);
            _dos.write(bytes, 0, bytes.length);
            _dos.flush();
        }
        else {
            throw new IOException("Data was not sent out because connection is already closed");
        }
    }

    public void setTimeout(int msTimeout) throws SocketException {
        // Sets the wait limit for receive; when it expires the read throws SocketTimeoutException.
        _socket.setSoTimeout(msTimeout);
    }

    /**
     * receives a DataPacket and a little more info.
     *
     * @param rcvPacket DataPacket
     * @return number of bytes read
     * @throws IOException basic I/O exception, or end of the stream reached
     */
    public int receive(DataPacket rcvPacket) throws IOException {
        int readSize = 0;
        // A single read fills at most the buffer's length and may return part of what the peer
        // sent; a 100-byte message can arrive as 60 bytes and then 40.
        readSize = _dis.read(rcvPacket.getData());
        // -1 means the peer closed its side; the connection is marked down and the end of stream
        // is reported as an exception.
        if (readSize < 0) {
            _isConnected = false;
            throw new IOException("end of the stream has been reached.");
        }
        rcvPacket.setLength(readSize);
        return readSize;
    }

    @Override
    public synchronized void open(String hostnameOrIpAddress, int port, InetAddress localAddress, int localPort) throws IOException {
        open(hostnameOrIpAddress, port, localAddress, localPort, 0);
    }

    public synchronized void open(String hostnameOrIpAddress, int port, InetAddress localAddress, int localPort, int timeout) throws IOException {
        // Host and port are recorded first, so they change even when the connect below fails.
        super.open(hostnameOrIpAddress, port, localAddress, localPort);
        if (_socket != null) {
            // close also nulls the streams, so a failed reconnect leaves no stale streams behind.
            close(); // close the old socket
        }

        if (localAddress == null) {
        	// A timed connect is used only with a positive timeout and no local address; when a
        	// local binding is given, the timeout is not used.
        	if (timeout > 0 && UdpConnection.isJDK14) {
        	    _socket = ConnectingSocketFactory.createSocket(hostnameOrIpAddress, port, timeout);
        	}
        	else
        	{
	            _socket = new Socket(InetAddress.getByName(hostnameOrIpAddress), port);
        	}
        }
        else {
	        _socket = new Socket(InetAddress.getByName(hostnameOrIpAddress), port, localAddress, localPort);
	      	
        }
        // The buffer size is set after connecting, the same 32 KB that accepted server sockets
        // get.
        _socket.setReceiveBufferSize(32768);
        _dis = new DataInputStream(_socket.getInputStream());
        _dos = new DataOutputStream(_socket.getOutputStream());
        _isConnected = true;
    }

    public synchronized void close() {
        // Each resource is closed in its own try, so one failure does not skip the rest; the
        // finally block always resets every field.
        try {
            if (_dos != null) {
                _dos.close();
            }
        }
        catch (IOException ex) {
        }
        try {
            if (_dis != null) {
                _dis.close();
            }
        }
        catch (IOException ex) {
        }
        try {
            if (_socket != null) {
                _socket.close();
            }
        }
        catch (IOException ex) {
        }
        finally {
            _isConnected = false;
            _socket = null;
            _dis = null;
            _dos = null;
        }
    }

    public int getType() {
        return Server.TCP;
    }

    public void setTrafficClass(int trafficClass) throws SocketException {
        // Socket.setTrafficClass is present only from Java 1.4, so older runtimes skip the call.
        if (UdpConnection.isJDK14) {
            _socket.setTrafficClass(trafficClass);
        }
    }

    public Socket getSocket() {
        return _socket;
    }
}
