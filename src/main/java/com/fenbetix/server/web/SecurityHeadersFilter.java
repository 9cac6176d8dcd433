package com.fenbetix.server.web;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * Adds the browser security headers to every response of the web client; over TLS it also asks
 * browsers to keep using HTTPS.
 */
final class SecurityHeadersFilter extends Filter
{
    private final boolean tls;

    SecurityHeadersFilter(boolean tls)
    {
        this.tls = tls;
    }

    @Override
    public void doFilter(HttpExchange exchange, Chain chain) throws IOException
    {
        Headers headers = exchange.getResponseHeaders();
        headers.set("X-Content-Type-Options", "nosniff");
        headers.set("X-Frame-Options", "DENY");
        headers.set("Referrer-Policy", "no-referrer");
        headers.set("Cache-Control", "no-store");
        headers.set("Content-Security-Policy", "default-src 'self'; frame-ancestors 'none'");
        if (tls)
        {
            headers.set("Strict-Transport-Security", "max-age=31536000");
        }
        chain.doFilter(exchange);
    }

    @Override
    public String description()
    {
        return "Adds security headers to every response";
    }
}
