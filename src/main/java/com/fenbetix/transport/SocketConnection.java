/*
 * Carries a connection over a plain TCP socket, keeping the socket and its data streams in shared
 * fields. open creates the socket and wraps its streams, send writes and flushes, receive reads
 * one chunk into a packet, and close tears everything down. open must come before receive,
 * setTimeout and setTrafficClass, since they use the socket or input stream directly.
 */
package com.fenbetix.transport;

import com.fenbetix.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class SocketConnection extends BaseConnection {
	protected transient Socket _socket;
	protected transient DataInputStream _dis;
	protected transient DataOutputStream _dos;

	@Override
	public void send(DataPacket packet) throws IOException {
		// A null output stream means the connection was never opened or close has run, because
		// close nulls it.
		if(this._dos == null) {
			throw new IOException("Data was not sent out because connection is already closed");
		} else {
			this._dos.write(packet._data, 0, packet._length);
			this._dos.flush();
		}
	}

	@Override
	public void send(String text) throws IOException {
		if(this._dos == null) {
			throw new IOException("Data was not sent out because connection is already closed");
		} else {
			byte[] bytes = StringUtil.toBytes(text);
			this._dos.write(bytes, 0, bytes.length);
			this._dos.flush();
		}
	}

	@Override
	public void setTimeout(int timeout) throws SocketException {
		this._socket.setSoTimeout(timeout);
	}

	@Override
	public int receive(DataPacket packet) throws IOException {
		// One read returns whatever bytes have arrived, up to the packet's array length, so a
		// message may span several calls.
		int count = this._dis.read(packet.getData());
		// A negative count means the peer closed the stream; the flag is cleared before throwing.
		if(count < 0) {
			this._isConnected = false;
			throw new IOException("end of the stream has been reached.");
		} else {
			packet.setLength(count);
			return count;
		}
	}

	@Override
	public synchronized void open(String host, int port, InetAddress localAddress, int localPort) throws IOException {
		this.open(host, port, localAddress, localPort, 0);
	}

	@Override
	public synchronized void open(String host, int port, InetAddress localAddress, int localPort, int timeout) throws IOException {
		super.open(host, port, localAddress, localPort);
		// A second open closes the previous socket and streams before building new ones.
		if(this._socket != null) {
			this.close();
		}

		if(localAddress == null) {
			// A connect timeout is used only with no local address, a positive timeout and
			// isJDK14; the four-argument overload passes 0, so it always takes the plain
			// constructor here.
			if(timeout > 0 && UdpSocketConnection.isJDK14) {
				this._socket = SocketFactory.createSocket(host, port, timeout);
			} else {
				this._socket = new Socket(InetAddress.getByName(host), port);
			}
		} else {
			this._socket = new Socket(InetAddress.getByName(host), port, localAddress, localPort);
		}

		this._socket.setReceiveBufferSize(32768);
		this._dis = new DataInputStream(this._socket.getInputStream());
		this._dos = new DataOutputStream(this._socket.getOutputStream());
		// Set only after both streams exist.
		this._isConnected = true;
	}

	@Override
	public synchronized void close() {
		// Each close has its own try so that one failing does not skip the rest; the finally block
		// always clears the fields, so later sends throw.
		try {
			if(this._dos != null) {
				this._dos.close();
			}
		} catch (IOException e) {
			;
		}

		try {
			if(this._dis != null) {
				this._dis.close();
			}
		} catch (IOException e) {
			;
		}

		try {
			if(this._socket != null) {
				this._socket.close();
			}
		} catch (IOException e) {
			;
		} finally {
			this._isConnected = false;
			this._socket = null;
			this._dis = null;
			this._dos = null;
		}
	}

	@Override
	public int getType() {
		// Type code 1 here; SshConnection returns 2.
		return 1;
	}

	@Override
	public void setTrafficClass(int trafficClass) throws SocketException {
		// Without isJDK14 the requested class is ignored silently.
		if(UdpSocketConnection.isJDK14) {
			this._socket.setTrafficClass(trafficClass);
		}

	}

	public Socket getSocket() {
		return this._socket;
	}
}
