package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

class ListenerThread implements Runnable {
		final NetworkServer this$0;
		final int val$port;
		final ServerSocket val$server;

		ListenerThread(NetworkServer networkserver, int i, ServerSocket serversocket) {
			this$0 = networkserver;
			val$port = i;
			val$server = serversocket;
		}

		@Override
		public void run() {
			boolean isNotLegacy = Message.isNotLegacy();
			Logger2.info((new StringBuilder())
					.append("Listening for new connection @ TCP port ")
					.append(val$port).toString());
			do {
				Socket socket = null;
				try {
					socket = val$server.accept();
				} catch (IOException ioexception) {
					if (isNotLegacy) {
						return;
					}
				}
				Logger2.info("Got a new connection");
				// Without a security service, or for an address it does not allow, the client is refused
				if (this$0._securityService == null
						|| !this$0._securityService
								.isAddressAllowed(socket.getInetAddress())) {
					try {
						DataOutputStream dataoutputstream = new DataOutputStream(
								new BufferedOutputStream(socket
										.getOutputStream()));
						String s = this$0._securityService == null
								|| !this$0._securityService.isLocalOnly() ? "This address is not allowed to connect to the Enterprise server."
								: "This Enterprise server currently permits Java clients only on the local machine. Open Options > Security locally to allow remote access.";
						(new ApplyLicense(s, MessageType.ERROR_MESSAGE))
								.marshall(dataoutputstream);
						dataoutputstream.flush();
					} catch (Exception exception2) {
						Logger2.debug("Unable to notify rejected TCP client");
					}
					SocketUtils.safeClose(socket);
					if (isNotLegacy) {
						continue;
					}
				}
				ClientHandler clienthandler = new ClientHandler(socket,
						this$0._clients, this$0._securityService);
				(new Thread(clienthandler)).start();
			} while (true);
		}
	}
