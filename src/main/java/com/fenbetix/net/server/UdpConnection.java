/*
 * Connectionless UDP transport. open resolves the peer address and creates one DatagramSocket,
 * reused across later opens until close. send addresses every packet to the stored peer and port,
 * while receive accepts a datagram from any sender and copies its data, length and source address
 * into the DataPacket. The static isJDK14 flag is probed by reflection once per class load; it
 * gates socket methods that only newer runtimes offer and is also read by TcpConnection.
 */
package com.fenbetix.net.server;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * handles UDP connection
 */
public class UdpConnection extends AbstractConnection {
    protected transient DatagramSocket _socket;
    protected InetAddress _address;

    /**
     * Public and mutable; set only by the static block below.
     */
    public static boolean isJDK14;

    static {
        try {
            // getMethod throws NoSuchMethodException when the method is absent, so the flag comes
            // from a feature probe; the null argument asks for the no-argument form.
            isJDK14 = Socket.class.getMethod("getRemoteSocketAddress", null) != null;
        }
        catch (NoSuchMethodException e) {
            isJDK14 = false;
        }
    }

    /**
     * sends a DataPacket
     *
     * @param sndPacket DataPacket
     * @throws IOException basic I/O exception
     */
    public void send(DataPacket sndPacket) throws IOException {
        // Always addressed to the peer stored by open, not to the sender of the last received
        // datagram.
        DatagramPacket packet = new DatagramPacket(sndPacket._data,
                sndPacket._length, _address, _port);

        // A closed socket drops the packet and logs it without an exception, whereas TcpConnection
        // throws in the same case.
        if (null == _socket) {
            // we will simply log this information, because a closed socket
            // could be normal here
        	Logger2.info("Packet couldn't be sent because socket had already been closed.");
            return;
        }
        _socket.send(packet);
    }


    /**
     * receives a DataPacket and a little more info.
     *
     * @param rcvPacket DataPacket
     * @throws IOException basic I/O exception
     * @return number of bytes read
     */
    public int receive(DataPacket rcvPacket) throws IOException {
    	return receivePacket(rcvPacket).getLength();
    }

    /**
     * Returns the DatagramPacket itself for callers that need more than the length.
     */
    public DatagramPacket receivePacket(DataPacket rcvPacket) throws IOException {
        if (_socket == null) {
            throw new IOException("socket closed");
        }
        
        // isClosed is present only from Java 1.4, so older runtimes skip this test.
        if (!isJDK14 || !_socket.isClosed()) {
            byte[] buffer = rcvPacket.getData();
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            if (_socket != null) {
                // The socket's buffer is resized to the packet buffer on every call; a longer
                // datagram is cut to fit, so a 1500-byte datagram read into a 1024-byte buffer
                // keeps 1024 bytes.
                _socket.setReceiveBufferSize(buffer.length);
            }
            if (_socket != null) {
                _socket.receive(packet);
            }
            // close can null _socket from another thread while receive is in progress; this check
            // and the next turn that case into the same "socket closed" IOException.
            if (null == _socket) {
                throw new IOException("socket closed");
            }
            if (!isJDK14 || (_socket != null && !_socket.isClosed())) {
                // packet.getData() is the buffer taken from rcvPacket, so the bytes are already in
                // place; length and source address come from the datagram.
                rcvPacket.setData(packet.getData());
                rcvPacket.setLength(packet.getLength());
                rcvPacket.setIpAddress(packet.getAddress());
                
                // Counts received packets only while that flag is set.
                if (MibBrowserUtil.overrideFlag)
                	AbstractConnection.checkCounter++;
                
                return packet;
            }
        }
        // Reached on Java 1.4 and later when the socket was found closed either before or after
        // the receive.
        throw new IOException("socket closed");        
    }



    public void setTimeout(int msTimeout) throws SocketException {

        if (_socket != null) {
	        if(!isJDK14 || !_socket.isClosed()) // skip an already closed socket
	            _socket.setSoTimeout(msTimeout);
        }
    }

    public synchronized void open(String hostnameOrIpAddress, int port, InetAddress localAddress, int localPort, int timeout) throws IOException {
        // The timeout is not used; UDP has no connect step to limit.
        open(hostnameOrIpAddress, port, localAddress, localPort);
    }

    @Override
    public synchronized void open(String hostnameOrIpAddress, int port, InetAddress localAddress, int localPort) throws IOException {
        super.open(hostnameOrIpAddress, port, localAddress, localPort);
        // Only the exact string "localhost" is mapped, and getHostName then returns 127.0.0.1.
        if (hostnameOrIpAddress.equals("localhost")) {
            _host = "127.0.0.1";
        }
        _address = InetAddress.getByName(_host.trim());
        // An open socket is kept, so a second open changes the peer address but keeps the old
        // local binding and ignores localAddress and localPort.
        if (_socket != null && !_socket.isClosed()) {
            _isConnected = true;
            return;
        }
        
        if (localAddress == null) {
	        // Binds to any free local port.
	        _socket = new DatagramSocket();
	        _isConnected = true;
	        return;
        }
        _socket = new DatagramSocket(localPort, localAddress);
        _isConnected = true;
    }

    /**
     * close the datagram socket and release the port to share
     */
    public synchronized void close() {
        // The flag is cleared even when no socket exists.
        _isConnected = false;
        if (_socket == null) {
            return;
        }
        _socket.close();
        _socket = null;	
    }

    public int getType() {
        return Server.UDP;
    }

    public void setTrafficClass(int trafficClass) throws SocketException {
        // Same Java 1.4 guard as in TcpConnection.setTrafficClass.
        if (isJDK14) {
            _socket.setTrafficClass(trafficClass);
        }
    }
}
