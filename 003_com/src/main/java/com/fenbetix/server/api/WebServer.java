/*
 * Builds the web API's shared services and hands them all to one API router. These are a security
 * manager, an event bus, and managers for queries, expression runs, polls, SMTP OAuth, network
 * tools and trap sends. Configuration and security changes are broadcast on the event bus.
 * Security and license events can drop every login session and disconnect all event subscribers.
 * Shutdown closes the bus and managers before the HTTP server and the thread pool.
 */
package com.fenbetix.server.api;

import com.fenbetix.server.web.WebConfig;

import com.fenbetix.server.NetworkServer;
import com.fenbetix.server.ServerContext;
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
    private final SecurityManager security;
    private final EventBus events;
    private final QueryManager queries;
    private final ExpressionRunManager expressionRuns;
    private final PollManager pollRuns;
    private final SmtpOAuthManager smtpOAuth;
    private final NetworkToolsManager networkTools;
    private final TrapSendManager trapSends;
    private final ApiRouter api;
    /**
     * This is a fixed pool of 48 threads. stop ends it with shutdownNow, so queued tasks are
     * dropped and running ones are interrupted.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(48);
    /**
     * stop checks this for null and clears it afterwards, so calling stop a second time skips the
     * server.
     */
    private HttpServer server;

    public WebServer(NetworkServer networkServer, WebConfig config, ServerContext context) throws Exception {
        this.networkServer = networkServer;
        this.config = config;
        // Every service is created before the router because the router's constructor receives all
        // of them. Queries, expression runs and SMTP OAuth publish through the same event bus
        // instance.
        this.security = new SecurityManager(context, networkServer);
        this.events = new EventBus();
        this.queries = new QueryManager(this.events);
        this.expressionRuns = new ExpressionRunManager(this.events);
        this.pollRuns = new PollManager();
        this.smtpOAuth = new SmtpOAuthManager(this.events);
        this.networkTools = new NetworkToolsManager();
        this.trapSends = new TrapSendManager();
        this.api = new ApiRouter(networkServer, config, this.security, this.events, this.queries, this.expressionRuns, this.pollRuns, this.smtpOAuth, this.networkTools, this.trapSends);
    }

    public boolean start() {
        return false;
    }

    public void publish(String topic, Object payload) {
        this.events.publish(topic, payload);
    }

    public ApiRouter getApi() {
        return this.api;
    }

    public void configurationChanged(String key, String value) {
        // Every configuration change goes out on the fixed topic config.changed, with a payload
        // that the router builds from the key and value.
        this.events.publish("config.changed", ApiRouter.configChangePayload(key, value));
    }

    public void securityChanged(String scope, boolean closeSessions) {
        // Dropping sessions is optional here. The config.changed event with key "security" and the
        // disconnect with reason security_changed always follow.
        if (closeSessions) {
            this.security.invalidateAllSessions();
        }
        this.configurationChanged("security", scope);
        this.events.disconnectAll("security_changed");
    }

    public void licenseInvalidated() {
        // Unlike securityChanged, sessions are always dropped here, and no config.changed event is
        // published.
        this.security.invalidateAllSessions();
        this.events.disconnectAll("license_invalid");
    }

    public void stop() {
        // The event bus closes first, then the managers and the security manager. The HTTP server
        // follows, stopped with a one-second grace delay, and the executor goes last.
        this.events.close();
        this.smtpOAuth.close();
        this.pollRuns.close();
        this.networkTools.close();
        this.trapSends.close();
        this.expressionRuns.close();
        this.queries.close();
        this.security.close();
        if (this.server != null) {
            this.server.stop(1);
            this.server = null;
        }
        this.executor.shutdownNow();
    }

    public boolean isRequired() {
        return this.config.isRequired();
    }

    private SSLContext createSslContext() throws Exception {
        String keyStoreType = this.config.getKeyStore();
        if (keyStoreType.length() == 0) {
            throw new IllegalArgumentException("web.tls.keyStore is required");
        }
        keyStoreType = this.config.getKeyStoreType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        char[] password = this.config.getKeyStorePassword().toCharArray();
        FileInputStream input = new FileInputStream(this.config.getKeyStore());
        try {
            keyStore.load(input, password);
        } finally {
            input.close();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

}
