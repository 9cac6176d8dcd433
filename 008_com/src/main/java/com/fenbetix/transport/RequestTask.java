/*
 * Runs one received packet through the connection's handler on a pool thread. Afterwards, if the
 * handler asks to stop, it clears the server's listening flag, which ends every read loop that
 * tests that flag on its next pass.
 */
package com.fenbetix.transport;

import java.net.Socket;

/**
 * Internal class.
 * Caution: This class is not for the public's use.
 * 
 */
class RequestTask implements Runnable {
  ConnectionHandler handler;
  TcpSocketServer session;
  Socket socket;
  DataPacket packet;

  public RequestTask(SocketRequestHandler socketRequestHandler,
      ConnectionHandler processor, TcpSocketServer session2, Socket socket2,
      DataPacket packet) {
    this.handler = processor;
    this.session = session2;
    this.socket = socket2;
    this.packet = packet;
  }

  @Override
  public void run() {
    this.handler.process(this.session, this.socket, this.packet);
    if (handler.shouldStop()) {
      session.listening = false;
    }
  }
}
