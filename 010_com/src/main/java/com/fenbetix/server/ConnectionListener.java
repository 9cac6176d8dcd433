/*
 * Runs the accept loop for one TCP port of a NetworkServer. Each accepted socket is checked
 * against the server's security service. Rejected clients get a RejectResponse explaining why and
 * are closed, and accepted clients go to a new ClientHandler thread. The server's security service
 * and client collection are read again for every connection, so later connections see changes to
 * those fields.
 */
package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

class ConnectionListener implements Runnable {
    final int port;
    final ServerSocket serverSocket;
    final NetworkServer networkServer;

    ConnectionListener(NetworkServer networkServer, int port, ServerSocket serverSocket) {
        this.networkServer = networkServer;
        this.port = port;
        this.serverSocket = serverSocket;
    }

    @Override
    public void run() {
        Logger2[] flags = Message.getState();
        Logger2.info("Listening for new connection @ TCP port " + this.port);
        while (true) {
            Socket socket = null;
            try {
                socket = this.serverSocket.accept();
            } catch (IOException e) {
                if (flags == null) {
                    return;
                }
            }
            Logger2.info("Got a new connection");
            SecurityService securityService = this.networkServer._securityService;
            boolean allowed;
            if (flags == null && securityService == null) {
                // without a security service every connection is rejected
                allowed = false;
            } else {
                // The decision uses only the remote IP address of the socket.
                allowed = securityService.isAddressAllowed(socket.getInetAddress());
            }
            if (!allowed) {
                try {
                    DataOutputStream stream = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                    SecurityService service = this.networkServer._securityService;
                    String string;
                    // A local-only policy gets a message telling the user how to permit remote
                    // access; any other refusal gets the generic message.
                    if ((flags != null || service != null) && service.isLocalOnly()) {
                        string = "This Enterprise server currently permits Java clients only on the local machine. Open Options > Security locally to allow remote access.";
                    } else {
                        string = "This address is not allowed to connect to the Enterprise server.";
                    }
                    new RejectResponse(string, (byte) 24).marshall(stream);
                    stream.flush();
                } catch (Exception e) {
                    Logger2.debug("Unable to notify rejected TCP client");
                }
                // The socket is closed whether or not the rejection notice could be written.
                SocketUtil.safeClose(socket);
                if (flags == null) {
                    continue;
                }
            }
            // Each accepted client gets its own thread and the loop returns to accept at once, so
            // one slow client does not hold up others.
            new Thread(new ClientHandler(socket, this.networkServer._clients, this.networkServer._securityService)).start();
        }
    }
}
