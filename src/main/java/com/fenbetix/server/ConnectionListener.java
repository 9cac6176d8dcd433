/*
 * Runs the server's accept loop, checking each accepted socket against the NetworkServer's access
 * control. A refused client is sent an ApplyLicense message with code 24 and its socket is closed.
 * An allowed client gets a ClientHandler on its own thread, which shares the server's client
 * collection and access control.
 */
package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Continously listen for new connection.
 */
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
    String configValue = Message.getConfigValue();
    Logger2.info("Listening for new connection @ TCP port " + port);
    ClientHandler clientHandler;
    while (true) {
      Socket socket = null;
      try {
        // wait for a client
        socket = serverSocket.accept();
      } catch (IOException e) {
        // With a config value set, an accept failure, such as the one thrown once serverSocket is
        // closed, ends the listener thread.
        if (configValue != null)
          return;
      }
      Logger2.info("Got a new connection");

      // When a config value is set and no access control exists, every connection is refused.
      if ((configValue != null && networkServer.accessControl == null) || !networkServer.accessControl.isAddressAllowed(socket.getInetAddress())) {
        try {
          DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
          String error = "This address is not allowed to connect to the Enterprise server.";
          // A local-only policy replaces the generic refusal text with instructions for allowing
          // remote access.
          if ((configValue == null || networkServer.accessControl != null) && networkServer.accessControl.isLocalOnly())
            error = "This Enterprise server currently permits " + ("Java clients only on the local machine. Open Options > Security locally to allow remote access.");
          (new ApplyLicense(error, (byte) 24)).marshall(out);
          out.flush();
        } catch (Exception e) {
          Logger2.debug("Unable to notify rejected TCP client");
        }
        SocketUtil.safeClose(socket);
        if (configValue != null)
          continue;
      }
      clientHandler = new ClientHandler(socket, networkServer.clients, networkServer.accessControl);
      (new Thread(clientHandler)).start();
    }
  }

}
