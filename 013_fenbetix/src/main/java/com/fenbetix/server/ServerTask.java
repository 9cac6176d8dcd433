/*
 * Runnable that passes its server and index to NetworkServer.startListening when run.
 */
package com.fenbetix.server;

class ServerTask implements Runnable {
	final NetworkServer server;
	final int index;

	ServerTask(NetworkServer server, int index) {
		this.server = server;
		this.index = index;
	}

	public void run() {
		NetworkServer.startListening(server, index);
	}
}
