/*
 * Builds and owns the diagnostics web layer's services and hands them all to one AgentUtil, which
 * serves as the API. The services are a security context, an event bus, run registries for
 * queries, expressions and polls, an SMTP OAuth manager, network tools and a trap sender. Changes
 * to configuration, security and the license become events, session invalidations and
 * disconnections. stop() closes every service before stopping any HTTP server and the thread pool.
 * A TLS helper builds an SSLContext from the configured key store.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.server.NetworkServer;
import com.fenbetix.server.SecurityService;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** Wires together the web server's services and its TLS setup. */
public final class WebServer {
    private final NetworkServer networkServer;
    private final WebConfig config;
    private final SecurityContext security;
    private final EventBus events;
    private final QueryRuns queries;
    private final ExpressionRuns expressionRuns;
    private final PollRuns pollRuns;
    private final SmtpOAuthManager smtpOAuth;
    private final NetworkDiagnostics networkTools;
    private final TrapSender2 trapSends;
    private final AgentUtil api;
    /**
     * A fixed pool of 48 threads; stop() interrupts its running tasks through shutdownNow.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(48);
    private HttpServer server;

    public WebServer(NetworkServer networkServer, WebConfig config, SecurityService securityService)
            throws Exception {
        this.networkServer = networkServer;
        this.config = config;
        security = new SecurityContext(securityService, networkServer);
        // The event bus must exist first, because QueryRuns, ExpressionRuns and SmtpOAuthManager
        // receive it in their constructors.
        events = new EventBus();
        queries = new QueryRuns(events);
        expressionRuns = new ExpressionRuns(events);
        pollRuns = new PollRuns();
        smtpOAuth = new SmtpOAuthManager(events);
        networkTools = new NetworkDiagnostics();
        trapSends = new TrapSender2();
        // AgentUtil takes every service built above, so it has to be constructed last.
        api = new AgentUtil(networkServer, config, security, events, queries,
                expressionRuns, pollRuns, smtpOAuth, networkTools, trapSends);
    }

    public boolean start() {
        return false;
    }

    public void publish(String type, Object data) {
        events.publish(type, data);
    }

    public AgentUtil getApi() {
        return api;
    }

    public void configurationChanged(String section, String type) {
        // Publishes a config.changed event whose payload is built from the section and type.
        events.publish("config.changed", AgentUtil.configurationPayload(section, type));
    }

    public void securityChanged(String mode, boolean invalidateSessions) {
        if (AgentUtil.checkState() != null) return;
        // Sessions are dropped first, then the config event is published, and finally every event
        // connection is closed with the reason security_changed.
        if (invalidateSessions) security.invalidateAllSessions();
        configurationChanged("security", mode);
        events.disconnectAll("security_changed");
    }

    public void licenseInvalidated() {
        // Unlike securityChanged, this always invalidates sessions and sends no config event;
        // event clients are disconnected with the reason license_invalid.
        security.invalidateAllSessions();
        events.disconnectAll("license_invalid");
    }

    public void stop() {
        // The event bus is closed before the other services, and the thread pool is shut down
        // last.
        events.close();
        smtpOAuth.close();
        pollRuns.close();
        int[] _s = AgentUtil.checkState();
        networkTools.close();
        trapSends.close();
        expressionRuns.close();
        queries.close();
        security.close();
        if (_s == null && server != null) {
            // Waits up to one second for open exchanges to finish, then clears the field so a
            // second stop() does not stop it again.
            server.stop(1);
            server = null;
        }
        executor.shutdownNow();
    }

    public boolean isRequired() { return config.isRequired(); }

    private SSLContext createSslContext() throws Exception {
        int[] check = AgentUtil.checkState();
        String type = config.getKeyStore();
        if (check == null) {
            // An empty key store path fails early with a message naming the web.tls.keyStore
            // setting.
            if (type.length() == 0) {
                throw new IllegalArgumentException("web.tls.keyStore is required");
            }
            // The path was read only to check it; the key store type now takes its place for
            // KeyStore.getInstance.
            type = config.getKeyStoreType();
        }
        KeyStore keyStore = KeyStore.getInstance(type);
        char[] password = config.getKeyStorePassword().toCharArray();
        FileInputStream input = new FileInputStream(config.getKeyStore());
        // The stream is closed even when loading fails, for example because of a wrong password.
        try { keyStore.load(input, password); } finally { input.close(); }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same key store and password serve both the key managers, which provide the server
        // identity, and the trust managers, which decide which peers are accepted.
        trustManagers.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        // A null random source makes the context use the default SecureRandom.
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }
}
