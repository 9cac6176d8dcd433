/*
 * Passes every HTTP exchange to the owning server's API router, reading the router from the server
 * on each request.
 */
package com.fenbetix.server.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

class ApiHandler implements HttpHandler {
    final EnterpriseWebServer server;

    ApiHandler(EnterpriseWebServer server) {
        this.server = server;
    }

    public void handle(HttpExchange exchange) {
        server.api.handle(exchange);
    }
}
