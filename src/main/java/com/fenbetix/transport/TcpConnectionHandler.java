package com.fenbetix.transport;

import com.fenbetix.pool.ThreadTask;
import com.fenbetix.util.Logger2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * Handles one accepted TCP connection on a per-connection handler copy, and processes each
 * received chunk on the reading thread, in the order it was read.
 */
class TcpConnectionHandler implements ThreadTask {
    
    private Object[] _initData = null;
    private boolean _isReadLine;

    /** 
     * Construct a <code>TcpConnectionHandler</code> with specified 
     * initialization data.
     * 
     * @param initData Data used to initialize the TCP connection handler. 
     * @param isReadLine Whether this <code>TcpConnectionHandler</code> 
     * reads its input line by line
     */
    public TcpConnectionHandler(Object[] initData, boolean isReadLine){
        this._isReadLine = isReadLine;
        this._initData = initData;
    }
    
    /** 
     * {@inheritDoc} 
     */ 
    @Override
	public Object[] getInitData() {
        
        return this._initData;
    }

    /** 
     * {@inheritDoc} 
     */
    @Override
	public void runIt(final Object[] args) {
        
        DataInputStream reader = null;
        LineReader lineReader = null;
        Socket sock = null;

        try {
            
            // The args layout is fixed: [0] the server, [1] the template handler, [2] the accepted
            // socket.
            TcpSocketServer server = (TcpSocketServer) args[0];
            
            DataHandler2 template = (DataHandler2) args[1];
            
            sock = (Socket) args[2];
            
            // make a copy of the handler 
            final DataHandler2 handler = template.copy();
            
            try {
                // Only one of reader and lineReader is ever created, chosen by _isReadLine.
                if (!_isReadLine) {
                    reader = new DataInputStream(sock.getInputStream());
                } else {
                    lineReader = new LineReader(
                            new InputStreamReader(sock.getInputStream())); 
                }
                
                // On refusal or on an IOException, the finally block still closes the socket, but
                // cleanup() is never called.
                if (handler.handleNewConnection(server, sock) < 0) {
                    // the handler refused this connection
                    return;
                }
            } catch (IOException e) {
                Logger2.error(e); 
                return;
            }
            
            handler.initialize();
                            
            // This is checked only between reads. A read that is blocked keeps the loop alive
            // until data arrives or the stream ends.
            while (server._isRunning) {
                // A fresh 64 KB packet is made for each read.
                DataPacket packet = new DataPacket();
                int len;
                try {
                    if (_isReadLine) {
                        len = lineReader.readLine(packet.getData(), 0,
                                packet.getData().length);
                    } else {
                        len = reader.read(packet.getData());
                    }
                    // A negative length means end of stream, so the peer closed the connection.
                    if (len < 0) {
                        break;
                    }
                } catch (IOException ex) {
                    break;
                }
                
                packet.setLength(len);
                
                // Each chunk is fully handled before the next read, so chunks are handled one at a
                // time and in the order they were read.
                try {
                    new DataDispatchTask(handler, server, sock, packet).run();
                } catch (RuntimeException e) {
                    // A chunk that fails is logged and does not end the connection.
                    Logger2.error(e);
                }
                
            } // while    
            
            Logger2.info("socket is broken");
            // This is reached only when the loop ends normally, not when an exception is thrown
            // above.
            handler.cleanup();
                
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            // Close failures are ignored so that the socket below is still closed.
            try {
                if (reader != null) {
                    reader.close();
                    reader = null;
                }
                
                if (lineReader != null) {
                    lineReader.close();
                    lineReader = null;
                }
            } catch (IOException ex) {};
            try {
                if (sock != null) {
                    sock.close();
                    sock = null;
                }
            } catch (IOException ex) {};
        }        
    }
}
