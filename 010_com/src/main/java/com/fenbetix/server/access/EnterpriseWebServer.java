/*
 * Runs the enterprise web front end for the network server. The constructor creates one shared
 * EventBus, hands it to the query, expression-run and SMTP OAuth managers, and passes every
 * manager to an AgentHelper that serves as the request API. start() binds a plain HTTP or HTTPS
 * server to the configured address and sends every path through one root handler behind a scheme
 * filter. Requests run on a private thread pool. stop() closes the managers, the server and that
 * pool. Because the pool is shut down in stop(), this instance cannot serve requests after it has
 * been stopped.
 */
package com.fenbetix.server.access;

import com.fenbetix.server.NetworkServer;
import com.fenbetix.server.SecurityService;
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
    private final SecurityManager security;
    private final EventBus events;
    private final JobUtils queries;
    private final ExpressionRunManager expressionRuns;
    private final PollRunManager pollRuns;
    private final SmtpOAuthManager smtpOAuth;
    private final NetworkProbe networkTools;
    private final TrapSendManager trapSends;
    final AgentHelper api;
    /**
     * A fixed pool of 48 threads is created once per instance and shared by all requests. stop()
     * shuts it down with shutdownNow().
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(48);
    private HttpServer server;

    public EnterpriseWebServer(NetworkServer networkServer, WebConfig config, SecurityService securityService) throws Exception {
        this.networkServer = networkServer;
        this.config = config;
        this.security = new SecurityManager(securityService, networkServer);
        this.events = new EventBus();
        this.queries = new JobUtils(events);
        this.expressionRuns = new ExpressionRunManager(events);
        this.pollRuns = new PollRunManager();
        this.smtpOAuth = new SmtpOAuthManager(events);
        this.networkTools = new NetworkProbe();
        this.trapSends = new TrapSendManager();
        this.api = new AgentHelper(networkServer, config, security, events, queries, expressionRuns, pollRuns, smtpOAuth, networkTools, trapSends);
    }

    public boolean start() {
        // A disabled configuration returns false without validating or binding anything. This
        // differs from a failed start only in that nothing is logged.
        if (!config.isEnabled()) {
            return false;
        }
        try {
            config.validate();
            InetSocketAddress address = new InetSocketAddress(config.getBindAddress(), config.getPort());
            if (config.isTlsEnabled()) {
                // The second argument is the socket backlog, so up to 32 pending connections can
                // queue before new ones are refused. The plain HTTP branch below uses the same
                // value.
                HttpsServer httpsServer = HttpsServer.create(address, 32);
                httpsServer.setHttpsConfigurator(new HttpsConfigurator(createSslContext()));
                server = httpsServer;
            } else {
                server = HttpServer.create(address, 32);
            }
            // HttpServer picks the context with the longest matching prefix, so "/" receives every
            // request path.
            HttpContext rootContext = server.createContext("/", new RootHttpHandler(this));
            rootContext.getFilters().add(new SchemeFilter(config.isTlsEnabled()));
            // HttpServer requires its executor to be set before start(). Otherwise it falls back
            // to its default executor.
            server.setExecutor(executor);
            server.start();
            String scheme = config.isTlsEnabled() ? "https" : "http";
            Logger2.info("Enterprise web client listening on " + scheme + "://" + config.getBindAddress() + ":" + config.getPort());
            return true;
        } catch (Exception e) {
            Logger2.error("Unable to start enterprise web client", e);
            // Any failure, including an IllegalArgumentException from createSslContext, releases
            // the managers and any server created so far. server may still be null here, and
            // stop() checks for that.
            stop();
            return false;
        }
    }

    public void publish(String type, Object data) {
        events.publish(type, data);
    }

    public AgentHelper getApi() {
        return api;
    }

    public void configurationChanged(String scope, String changedBy) {
        // Publishes a "config.changed" event whose payload AgentHelper builds from the scope and
        // the user who made the change.
        events.publish("config.changed", AgentHelper.changePayload(scope, changedBy));
    }

    public void securityChanged(String changedBy, boolean configurationRestored) {
        // Existing sessions are invalidated only when a configuration was restored. Otherwise they
        // survive the security change.
        if (configurationRestored) {
            security.invalidateAllSessions();
        }
        configurationChanged("security", changedBy);
        // The change event is published first, then every event subscriber is disconnected with
        // reason "security_changed".
        events.disconnectAll("security_changed");
    }

    public void licenseInvalidated() {
        // Unlike securityChanged, a license failure always ends all sessions and publishes no
        // change event.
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
        if (server != null) {
            // The argument lets exchanges still in progress finish for up to one second. Setting
            // server to null makes a repeated stop() skip this block.
            server.stop(1);
            server = null;
        }
        executor.shutdownNow();
    }

    public boolean isRequired() {
        return config.isRequired();
    }

    private SSLContext createSslContext() throws Exception {
        // An empty keystore path is rejected before any file is opened. The exception reaches
        // start(), which logs it and returns false.
        if (config.getKeyStore().isEmpty()) {
            throw new IllegalArgumentException("web.tls.keyStore is required");
        }
        String keyStoreType = config.getKeyStoreType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // The same password unlocks both the keystore file and the private key entries in it (see
        // keyManagers.init below).
        char[] password = config.getKeyStorePassword().toCharArray();
        FileInputStream input = new FileInputStream(config.getKeyStore());
        try {
            keyStore.load(input, password);
        } finally {
            input.close();
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(
                KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        // The keystore also serves as the trust store, so the certificates it holds are the ones
        // trusted.
        trustManagers.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        // Passing a null SecureRandom makes SSLContext use its default source of randomness.
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }
}
