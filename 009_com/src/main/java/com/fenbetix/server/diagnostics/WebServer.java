/*
 * Builds the diagnostics services and ties them to one shared EventBus, which the query,
 * expression and SMTP OAuth services receive at construction. The constructor wires every service
 * into an AgentUtils, which getApi() exposes. Configuration, security and licence changes become
 * events on the bus, plus session invalidation and disconnects. stop() closes the bus and each
 * service, stops the HTTP server if one is set and shuts the thread pool down.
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

public final class WebServer {
    private final NetworkServer networkServer;
    private final WebConfig config;
    private final SessionSecurity security;
    private final EventBus events;
    private final QueryService queries;
    private final ExpressionRunner expressionRuns;
    private final PollRunner pollRuns;
    private final SmtpOAuthService smtpOAuth;
    private final NetworkDiagnostics networkTools;
    private final TrapSender2 trapSends;
    private final AgentUtils api;
    /**
     * Fixed pool of 48 threads. stop() shuts it down with shutdownNow, which interrupts running
     * tasks.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(48);
    private HttpServer server;

    public WebServer(NetworkServer networkServer, WebConfig config, SecurityService securityService) throws Exception {
        this.networkServer = networkServer;
        this.config = config;
        this.security = new SessionSecurity(securityService, networkServer);
        // The bus is created first because three of the services below take it in their
        // constructors.
        this.events = new EventBus();
        this.queries = new QueryService(events);
        this.expressionRuns = new ExpressionRunner(events);
        this.pollRuns = new PollRunner();
        this.smtpOAuth = new SmtpOAuthService(events);
        this.networkTools = new NetworkDiagnostics();
        this.trapSends = new TrapSender2();
        // AgentUtils takes every service built above, so it must be created last.
        this.api = new AgentUtils(networkServer, config, security, events, queries, expressionRuns,
                                  pollRuns, smtpOAuth, networkTools, trapSends);
    }

    public boolean start() {
        return false;
    }

    public void publish(String topic, Object payload) {
        events.publish(topic, payload);
    }

    public AgentUtils getApi() {
        return api;
    }

    public void configurationChanged(String key, String value) {
        // Publishes on the fixed topic config.changed, with the payload built by AgentUtils from
        // the key and value.
        events.publish("config.changed", AgentUtils.configChangePayload(key, value));
    }

    /**
     * Sessions are dropped only when the password changed. In every case, a config change with key
     * security and the given reason is published before disconnectAll runs with reason
     * security_changed.
     */
    public void securityChanged(String reason, boolean passwordChanged) {
        if (passwordChanged) security.invalidateAllSessions();
        configurationChanged("security", reason);
        events.disconnectAll("security_changed");
    }

    /**
     * Unlike securityChanged, this always invalidates every session and publishes no config change
     * before disconnecting with reason license_invalid.
     */
    public void licenseInvalidated() {
        security.invalidateAllSessions();
        events.disconnectAll("license_invalid");
    }

    public void stop() {
        events.close();
        smtpOAuth.close();
        pollRuns.close();
        networkTools.close();
        trapSends.close();
        expressionRuns.close();
        queries.close();
        security.close();
        // stop(1) waits up to one second for open exchanges. Clearing the field makes a second
        // stop() skip this step.
        if (server != null) {
            server.stop(1);
            server = null;
        }
        executor.shutdownNow();
    }

    public boolean isRequired() {
        return config.isRequired();
    }

    /**
     * Builds a TLS context from a single keystore file, which serves both as the key store holding
     * the server keys and as the trust store. It fails fast with IllegalArgumentException when no
     * keystore path is configured.
     */
    private SSLContext createSslContext() throws Exception {
        if (config.getKeyStore().length() == 0) {
            throw new IllegalArgumentException("web.tls.keyStore is required");
        }
        KeyStore keyStore = KeyStore.getInstance(config.getKeyStoreType());
        // The same password unlocks both the store and the private keys inside it.
        char[] password = config.getKeyStorePassword().toCharArray();
        // try-with-resources closes the file even when loading fails, e.g. on a wrong password.
        try (FileInputStream input = new FileInputStream(config.getKeyStore())) {
            keyStore.load(input, password);
        }
        KeyManagerFactory keyManagerFactory =
            KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password);
        TrustManagerFactory trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // A null SecureRandom lets the platform choose its default source.
        ssl.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
        return ssl;
    }

}
