/*
 * Builds and runs the embedded HTTP or HTTPS API server. The constructor creates the shared
 * services (security, event bus, polling, expression runs, OAuth, diagnostics, trap sending) and
 * hands all of them to one ApiRouter. Every request reaches that router through an ApiHandler on
 * the root path, behind a security-headers filter. start must follow construction; it does nothing
 * when the server is disabled, and on failure it calls stop. stop closes all the services, stops
 * the listener and shuts down the worker pool. Change notifications publish events on the bus and
 * may drop sessions and disconnect event listeners.
 */
package com.fenbetix.server.web;

import com.fenbetix.server.AccessControl;
import com.fenbetix.server.NetworkServer;
import com.fenbetix.util.Logger2;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class EnterpriseWebServer {

    private final NetworkServer networkServer;
    private final WebConfig config;
    private final SecurityContext security;
    private final EventBus events;
    private final PollService queries;
    private final ExpressionRuns expressionRuns;
    private final PollRuns pollRuns;
    private final OAuthService smtpOAuth;
    private final NetworkDiagnostics networkTools;
    private final TrapSender2 trapSends;
    final ApiRouter api;
    /**
     * One pool of 48 threads serves every exchange; it is created once with the instance and never
     * recreated.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(48);
    /**
     * Null until start assigns it and again after stop; stop checks it so it can run after a start
     * that failed part-way.
     */
    private HttpServer server;

    public EnterpriseWebServer(NetworkServer networkServer, WebConfig config, AccessControl accessControl) throws Exception {
        this.networkServer = networkServer;
        this.config = config;
        this.security = new SecurityContext(accessControl, networkServer);
        this.events = new EventBus();
        this.queries = new PollService(events);
        this.expressionRuns = new ExpressionRuns(events);
        this.pollRuns = new PollRuns();
        this.smtpOAuth = new OAuthService(events);
        this.networkTools = new NetworkDiagnostics();
        this.trapSends = new TrapSender2();
        this.api = new ApiRouter(networkServer, config, security, events, queries,
                expressionRuns, pollRuns, smtpOAuth, networkTools, trapSends);
    }

    /**
     * Returns true only when the listener is running; false means the server is disabled or could
     * not start, and a start failure is logged.
     */
    public boolean start() {
        if (!config.isEnabled()) {
            return false;
        }
        try {
            // Validation runs before any socket is created, so a bad configuration fails before a
            // port is bound.
            config.validate();
            InetSocketAddress address = new InetSocketAddress(config.getBindAddress(), config.getPort());
            if (config.isTlsEnabled()) {
                // 32 is the socket backlog, the number of pending connections queued before they
                // are accepted.
                HttpsServer httpsServer = HttpsServer.create(address, 32);
                // All HTTPS connections share the one SSL context built from the configured
                // keystore.
                httpsServer.setHttpsConfigurator(new HttpsConfigurator(createSslContext()));
                server = httpsServer;
            } else {
                server = HttpServer.create(address, 32);
            }
            // A single context on "/" matches every request path, so all routing is left to the
            // API router.
            HttpContext context = server.createContext("/", new ApiHandler(this));
            // Filters in this context run before the handler on each exchange.
            context.getFilters().add(new SecurityHeadersFilter(config.isTlsEnabled()));
            // The executor has to be set before start; exchanges then run on the shared pool
            // instead of the server's own dispatcher thread.
            server.setExecutor(executor);
            server.start();
            String scheme = config.isTlsEnabled() ? "https" : "http";
            Logger2.info("Enterprise web client listening on " + scheme + "://" + config.getBindAddress()
                    + ":" + config.getPort());
            return true;
        } catch (Exception ex) {
            Logger2.error("Unable to start enterprise web client", ex);
            stop();
            return false;
        }
    }

    /**
     * Broadcasts an arbitrary payload to the event bus under the given event type.
     */
    public void publish(String eventType, Object data) {
        events.publish(eventType, data);
    }

    public ApiRouter getApi() {
        return api;
    }

    /**
     * Publishes a config.changed event that ApiRouter builds from the summary and the session id.
     */
    public void configurationChanged(String summary, String sessionId) {
        events.publish("config.changed", ApiRouter.configChangeEvent(summary, sessionId));
    }

    /**
     * The order is fixed: sessions are dropped first when asked, then the change event is
     * published, then every event connection is closed with the reason security_changed.
     */
    public void securityChanged(String sessionId, boolean invalidateSessions) {
        if (invalidateSessions) {
            security.invalidateAllSessions();
        }
        configurationChanged("security", sessionId);
        events.disconnectAll("security_changed");
    }

    /**
     * Unlike securityChanged, this always drops every session and publishes no change event before
     * disconnecting with the reason license_invalid.
     */
    public void licenseInvalidated() {
        security.invalidateAllSessions();
        events.disconnectAll("license_invalid");
    }

    /**
     * Services close in a fixed order, from the event bus to the security context, before the
     * listener stops. stop(1) waits at most one second for open exchanges. shutdownNow then
     * interrupts the worker threads, and the pool accepts no new tasks afterwards.
     */
    public void stop() {
        events.close();
        smtpOAuth.close();
        pollRuns.close();
        networkTools.close();
        trapSends.close();
        expressionRuns.close();
        queries.close();
        security.close();
        if (server != null) {
            server.stop(1);
            // Cleared so that a later stop skips the listener.
            server = null;
        }
        executor.shutdownNow();
    }

    public boolean isRequired() {
        return config.isRequired();
    }

    /**
     * Loads the configured keystore file and uses it both as the key source and as the trust
     * source. The keystore password also serves as the key password.
     */
    private SSLContext createSslContext() throws Exception {
        // An empty path fails early with a message that names the setting.
        if (config.getKeyStore().length() == 0) {
            throw new IllegalArgumentException("web.tls.keyStore is required");
        }
        KeyStore keyStore = KeyStore.getInstance(config.getKeyStoreType());
        char[] password = config.getKeyStorePassword().toCharArray();
        FileInputStream input = new FileInputStream(config.getKeyStore());
        // The stream is closed in finally even when the password or the format is wrong.
        try {
            keyStore.load(input, password);
        } finally {
            input.close();
        }
        KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyFactory.init(keyStore, password);
        TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustFactory.init(keyStore);
        // A null random source lets the provider use its default SecureRandom.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyFactory.getKeyManagers(), trustFactory.getTrustManagers(), null);
        return context;
    }
}
