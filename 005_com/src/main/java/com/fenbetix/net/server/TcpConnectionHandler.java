/*
 * Serves one accepted TCP socket. runIt makes a copy of the prototype handler for this connection,
 * then reads binary chunks or text lines into fresh packets and queues each one on a shared thread
 * pool. Reading stops at end of stream, on an IO error, or when the server stops running, and the
 * streams and socket are then closed.
 */
package com.fenbetix.net.server;

import com.fenbetix.net.concurrent.ThreadPool;
import com.fenbetix.net.concurrent.ThreadTask;
import com.fenbetix.util.Logger2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * Handle a tcp connection. Data is read from the socket and every received
 * packet is handed to a pooled worker thread for processing.
 */
class TcpConnectionHandler implements ThreadTask {

	private boolean textMode;
	private Object[] initData = null;

	/**
	 * This pool is static, so every connection queues its packets on it.
	 */
	static ThreadPool threadPool = new ThreadPool(
			"TCP Handler Thread", 10);

	public TcpConnectionHandler(Object[] initData, boolean textMode) {
		this.textMode = textMode;
		this.initData = initData;
	}

	public Object[] getInitData() {
		return initData;
	}

	public void runIt(Object[] initData) {
		DataInputStream dis = null;
		LicenseCheckedReader bufReader = null;
		Socket s = null;
		
		try {
			// initData must hold the server, the prototype handler and the socket at indexes 0, 1
			// and 2.
			TcpSocketServer ss = (TcpSocketServer) initData[0];
			
			DataHandler2 proto = (DataHandler2) initData[1];
			s = (Socket) initData[2];

			DataHandler2 dataHandler2 = proto.copy();
			try {
				if (!textMode) {
					dis = new DataInputStream(s.getInputStream());
				} else {
					bufReader = new LicenseCheckedReader(new InputStreamReader(
							s.getInputStream()));
				}

				// A negative result rejects the connection; the finally block still closes the
				// socket.
				if (dataHandler2.handleNewConnection(ss, s) < 0)
					return;
			} catch (IOException ioe) {
				Logger2.error(ioe);
				return;
			}
			dataHandler2.initialize();
			int nread = 0;

			while (ss._isRunning) {
				try {
		            // A new packet for each read keeps queued tasks from sharing a buffer that the
		            // next read would overwrite.
		            DataPacket packet = new DataPacket();
					if (!textMode) {
						if ((nread = dis.read(packet._data)) < 0)
							break;
					} else {
						nread = bufReader.readLine(packet._data, 0, packet._data.length);
						if (nread < 0)
							break;
					}
					
					packet.setLength(nread);
					threadPool.execute(new PacketTask(this, dataHandler2, ss, s, packet));

				} catch (IOException e) {
					break;
				}
			}
			Logger2.info("socket is broken");
			dataHandler2.cleanup();
		} catch (Exception ex) {
			Logger2.error(ex);
		} finally {
			try {
				if (dis != null)
					dis.close();
				if (bufReader != null)
					bufReader.close();
			} catch (IOException ex) {
			}

			try {
				if (s != null)
					s.close();
			} catch (IOException ex) {
			}
			dis = null;
			bufReader = null;
			s = null;
		}
	}
}
