/*
 * Handles the browser redirect at the end of an OAuth flow. It parses the query string into a map,
 * hands that map to a waiting consumer through a queue, and answers with a small HTML page that
 * tries to close itself. The page text depends only on whether a code parameter is present.
 */
package com.fenbetix.app.mibbrowser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

class OAuthCallbackHandler implements HttpHandler {

	final ArrayBlockingQueue responseQueue;
	final OAuthCallbackServer server;

	OAuthCallbackHandler(OAuthCallbackServer server, ArrayBlockingQueue responseQueue) {
		this.server = server;
		this.responseQueue = responseQueue;
  }

	public void handle(HttpExchange exchange)
	  throws IOException {
	  Map params = OAuthCallbackServer.parseQuery(exchange.getRequestURI().getRawQuery());
	  // offer never blocks; if the queue is full the map is dropped, but the page is still sent.
	  responseQueue.offer(params);
	  // A redirect without a "code" parameter, such as an error redirect, counts as not completed.
	  boolean success = params.get("code") != null;
	  String message = success ? "Authorization completed. This window can now be closed." : "Authorization was not completed. This window can now be closed.";
	  byte[] response = ("<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>SMTP OAuth</title><style>body{font-family:system-ui,sans-serif;max-width:36rem;margin:12vh auto;padding:2rem;color:#24364d}button{padding:.65rem 1rem}</style></head><body><h2>" + message + "</h2><p>If it does not close automatically, use the button below.</p><button type=\"button\" onclick=\"window.close()\">Close window</button><script>setTimeout(function(){window.close()},700)</script></body></html>").getBytes(StandardCharsets.UTF_8);
	  exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
	  // The exact byte length is declared here, so the whole body must be written before the
	  // stream is closed.
	  exchange.sendResponseHeaders(200, (long)response.length);
	  OutputStream output = exchange.getResponseBody();

		try {
	    output.write(response);
    } finally {
	    // Closing the body ends the exchange even when the write fails.
	    output.close();
    }

  }
}
