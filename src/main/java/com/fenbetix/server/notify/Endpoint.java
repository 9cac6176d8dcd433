/*
 * Plain record of a label, host and port, with package-private fields and no behaviour.
 */
package com.fenbetix.server.notify;

class Endpoint {
	String label;
	String host;
	int port;
}
