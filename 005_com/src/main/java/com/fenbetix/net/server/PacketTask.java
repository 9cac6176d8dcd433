/*
 * Wraps one received packet as a pool task; run hands it to the connection's handler together with
 * the server and socket.
 */
package com.fenbetix.net.server;

import java.net.Socket;

class PacketTask implements Runnable {
    DataHandler2 handler;
    TcpSocketServer server;
    Socket socket;
    
    DataPacket packet;

    final TcpConnectionHandler connectionHandler;
    
    public PacketTask(TcpConnectionHandler connectionHandler, DataHandler2 handler, TcpSocketServer server, 
            Socket socket, DataPacket packet) {
        this.connectionHandler = connectionHandler;
        this.handler = handler;
        this.server = server;
        this.socket = socket;
        this.packet = packet;
    }

    public void run() {
        handler.handleData(server, socket, packet);
        // Clearing the server's running flag stops the read loop in TcpConnectionHandler.runIt
        // once its current read returns.
        if (handler.shouldExit()) {
            server._isRunning = false;
        }
    }
}
