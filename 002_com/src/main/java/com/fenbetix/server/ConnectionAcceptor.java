/*
 * Accepts TCP connections in a loop, checks each client address against the owning NetworkServer's
 * SecurityService, and either starts a ClientHandler thread for the socket or sends a rejection
 * message and closes it. The mode flag from ProtocolMessage is read once before the loop; with it
 * at 0, an accept failure ends the thread and a rejected socket never reaches a handler.
 */
package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

class ConnectionAcceptor implements Runnable {
    ConnectionAcceptor(NetworkServer server, int port, ServerSocket socket) {
        this.networkServer = server;
        this.port = port;
        this.serverSocket = socket;
    }
    
    @Override
    public void run() {
        // Read only once, so a later change to the flag is not seen by this loop.
        int checkCode = ProtocolMessage.getModeFlag();
        Logger2.info("Listening for new connection @ TCP port " + this.port);
        while (true) {
            Socket socket = null;
            try {
                socket = this.serverSocket.accept();
            }
            catch (IOException ex) {
                // With the flag at 0, any IOException from accept, such as the one thrown when the
                // server socket is closed, ends this thread.
                if (checkCode == 0) {
                    return;
                }
            }
            Logger2.info("Got a new connection");
            SecurityService securityService = this.networkServer._securityService;
            // With the flag at 0 and no SecurityService set, allowed stays false and every
            // connection is rejected.
            boolean allowed = false;
            if (checkCode != 0 || securityService != null) {
                if (checkCode == 0) {
                    securityService = this.networkServer._securityService;
                }
                allowed = securityService.isAddressAllowed(socket.getInetAddress());
            }
            if (!allowed) {
                // tell the rejected client why before closing the connection
                try {
                    DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                    // This default reason is replaced by the local-only explanation whenever the
                    // security service reports isLocalOnly.
                    String reason = "This address is not allowed to connect to the Enterprise server.";
                    SecurityService service = this.networkServer._securityService;
                    if (checkCode != 0 || service != null) {
                        if (checkCode == 0) {
                            service = this.networkServer._securityService;
                        }
                        if (service.isLocalOnly()) {
                            reason = "This Enterprise server currently permits Java clients only on the local machine. Open Options > Security locally to allow remote access.";
                        }
                    }
                    final ApplyLicense message = new ApplyLicense(reason, (byte)24);
                    message.marshall(out);
                    out.flush();
                }
                catch (Exception ex) {
                    Logger2.debug("Unable to notify rejected TCP client");
                }
                SocketUtil.safeClose(socket);
                if (checkCode == 0) {
                    continue;
                }
            }
            // Each accepted client runs on its own thread, sharing the server's client collection
            // and security service.
            final ClientHandler handler = new ClientHandler(socket, this.networkServer._clients, this.networkServer._securityService);
            new Thread(handler).start();
        }
    }
    
    final int port;
    final ServerSocket serverSocket;
    final NetworkServer networkServer;
}
