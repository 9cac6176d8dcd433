package com.fenbetix.transport;

import java.net.Socket;

/**
 * Processes one received packet on the connection's reading thread.
 */
class DataDispatchTask implements Runnable {
    
    DataPacket data;
    Socket sock;
    DataHandler2 handler;
    TcpSocketServer server;
    
    public DataDispatchTask(DataHandler2 handler, 
            TcpSocketServer server, Socket sock, DataPacket data) {
        this.handler = handler;
        this.server = server;
        this.sock = sock;
        this.data = data;
    }

    /** 
     * {@inheritDoc} 
     */
    @Override
	public void run() {
       
        // packets of one connection are handled one at a time, in the order
        // they were read; this data handler is a copy of the original handler
        handler.handleData(server, sock, data);
        
        // The handler may set shouldExit to true, so we should check it
        // before going back to listen for next data.
        // If true, stop the server loop.
        if (handler.shouldExit()) {	 
            // This clears the flag on the shared server, so every connection loop of that server
            // stops at its next check.
            server._isRunning = false;
        }
    }

}
