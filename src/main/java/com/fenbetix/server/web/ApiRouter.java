package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.AgentDefaults;
import com.fenbetix.app.mibbrowser.AgentRegistry;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
import com.fenbetix.app.mibbrowser.monitor.MonitorRecord;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.app.mibbrowser.monitor.WatchTableModel;
import com.fenbetix.app.mibbrowser.timepicker.Database;
import com.fenbetix.app.mibbrowser.timepicker.TrapStore;
import com.fenbetix.server.NetworkServer;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibNodeIndex;
import com.fenbetix.util.TreeNode2;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The web client's JSON API. Every request of the web server comes here: the client address is
 * checked, then the path picks the route. Routes other than status, login and the first password
 * setup need a signed-in session (cookie), and changing requests also its CSRF token (header
 * X-CSRF-Token). Errors answer as an ApiResponse with an HTTP status.
 */
public final class ApiRouter
{
    /** Encoding names of the General settings' agent character set, by saved index. */
    static final String[] GENERAL_CHARSETS = new String[] {
        "ISO-8859-1", "UTF-8", "UTF-16", "GBK", "BIG5", "EUC-JP", "EUC-KR"
    };

    private static final String[] PRIVACY_NAMES = new String[] { "DES", "AES", "AES192", "AES256", "3DES" };
    private static final int[] FLOW_GUARD = new int[0];
    private static final String[] NUMERIC_SYNTAXES = new String[] {
        "INTEGER", "INTEGER32", "UNSIGNED32", "GAUGE", "GAUGE32", "COUNTER", "COUNTER32", "COUNTER64", "TIMETICKS"
    };
    static final String SESSION_COOKIE = "MBSESSION";
    static final String CSRF_HEADER = "X-CSRF-Token";
    private static final int MAX_BODY_BYTES = 65536;
    private static final int MAX_RECENT_TRAPS = 1000;
    private static final int DEFAULT_TRAP_LIMIT = 500;
    private static final int PASSWORD_ITERATIONS = 100000;
    private static final long EVENT_KEEPALIVE_SECONDS = 15;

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
    private final Gson gson = new Gson();
    private static final SecureRandom random = new SecureRandom();
    /** Traps the server received while it runs, newest last, for when the trap database is absent. */
    private final LinkedList<TrapEntry> recentTraps = new LinkedList<TrapEntry>();

    ApiRouter(NetworkServer networkServer, WebConfig config, SecurityContext security, EventBus events,
              PollService queries, ExpressionRuns expressionRuns, PollRuns pollRuns, OAuthService smtpOAuth,
              NetworkDiagnostics networkTools, TrapSender2 trapSends)
    {
        this.networkServer = networkServer;
        this.config = config;
        this.security = security;
        this.events = events;
        this.queries = queries;
        this.expressionRuns = expressionRuns;
        this.pollRuns = pollRuns;
        this.smtpOAuth = smtpOAuth;
        this.networkTools = networkTools;
        this.trapSends = trapSends;
    }

    // ---------------------------------------------------------------- helpers the views use

    /** The guard array the views test before their normal path; never null in a normal run. */
    static int[] flowGuard()
    {
        return FLOW_GUARD;
    }

    static boolean notBlank(String value)
    {
        return value != null && value.trim().length() > 0;
    }

    static String safe(String value, String fallback)
    {
        return value == null ? fallback : value;
    }

    static String agentId(AgentProperties properties)
    {
        return properties.getIpAddress() + ":" + properties.getPort();
    }

    static String privacyName(AgentProperties properties)
    {
        int code = properties.getPriv();
        return code >= 0 && code < PRIVACY_NAMES.length ? PRIVACY_NAMES[code] : PRIVACY_NAMES[0];
    }

    /** A node is addressed by its OID; a module's root node, which has none, by the module name. */
    static String nodeId(MibNode node)
    {
        String oid = node.getOID() == null ? "" : node.getOID().toString();
        return oid.length() > 0 ? oid : String.valueOf(node.getName());
    }

    /** Readable scalars and table columns of a numeric syntax can be charted. */
    static boolean isGraphable(MibNode node)
    {
        if (!node.isScalarNode() && !node.isTableColumnNode())
        {
            return false;
        }
        String access = node.getAccess();
        if (access != null && access.indexOf("not-accessible") >= 0)
        {
            return false;
        }
        String syntax = node.getSyntaxType();
        if (syntax == null)
        {
            return false;
        }
        syntax = syntax.trim().toUpperCase();
        for (int i = 0; i < NUMERIC_SYNTAXES.length; i++)
        {
            if (syntax.equals(NUMERIC_SYNTAXES[i]))
            {
                return true;
            }
        }
        return false;
    }

    /** The OID an operation on this node uses: a scalar's instance .0, otherwise the node's OID. */
    static String operationOid(MibNode node)
    {
        if (node.getOID() == null)
        {
            return "";
        }
        String oid = node.getOID().toString();
        return node.isScalarNode() ? oid + ".0" : oid;
    }

    /** The OID of the table a table, entry or column node belongs to; null for other nodes. */
    static String tableOid(MibNode node)
    {
        TreeNode2 table = null;
        if (node.isTableNode())
        {
            table = node;
        }
        else if (node.isTableEntryNode())
        {
            table = node.getParent();
        }
        else if (node.isTableColumnNode() && node.getParent() != null)
        {
            table = node.getParent().getParent();
        }
        if (!(table instanceof MibNode) || ((MibNode) table).getOID() == null)
        {
            return null;
        }
        return ((MibNode) table).getOID().toString();
    }

    /** Path-safe id of an SNMPv3 trap user: the user name's UTF-8 bytes in hex. */
    static String snmpV3TrapUserId(String username)
    {
        return hex(safe(username, "").getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Object> configChangeEvent(String summary, String sessionId)
    {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("summary", summary);
        data.put("sessionId", sessionId);
        data.put("time", String.valueOf(System.currentTimeMillis()));
        return data;
    }

    // ---------------------------------------------------------------- traps from the server

    /**
     * Called by the Enterprise server for every trap it receives: kept for the trap list and
     * sent to the event-stream clients as a "trap" event.
     */
    public void trapReceived(TrapEntry entry)
    {
        synchronized (recentTraps)
        {
            recentTraps.addLast(entry);
            while (recentTraps.size() > MAX_RECENT_TRAPS)
            {
                recentTraps.removeFirst();
            }
        }
        try
        {
            events.publish("trap", new TrapRecord(entry, false));
        }
        catch (RuntimeException ex)
        {
            Logger2.error("Unable to publish trap to web clients", ex);
        }
    }

    // ---------------------------------------------------------------- request dispatch

    public void handle(HttpExchange exchange)
    {
        String requestId = UUID.randomUUID().toString();
        try
        {
            InetAddress client = exchange.getRemoteAddress().getAddress();
            if (!security.isAllowed(client))
            {
                throw new HttpErrorException(403, "address_not_allowed",
                        "This address is not allowed to use the Enterprise web client.");
            }
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/"))
            {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.equals("/") || path.equals("/api"))
            {
                expect(method, "GET");
                sendJson(exchange, 200, index());
                return;
            }
            if (path.equals("/api/status"))
            {
                expect(method, "GET");
                sendJson(exchange, 200, status(exchange));
                return;
            }
            if (path.equals("/api/login"))
            {
                expect(method, "POST");
                login(exchange);
                return;
            }
            if (path.equals("/api/password"))
            {
                expect(method, "POST");
                changePassword(exchange, client);
                return;
            }
            WebSession session = requireSession(exchange);
            if (!method.equals("GET"))
            {
                requireCsrf(exchange, session);
            }
            if (path.equals("/api/logout"))
            {
                expect(method, "POST");
                security.invalidate(session.id);
                exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0; HttpOnly; SameSite=Strict");
                sendJson(exchange, 200, ok(requestId));
            }
            else if (path.equals("/api/traps"))
            {
                expect(method, "GET");
                sendJson(exchange, 200, traps(query));
            }
            else if (path.equals("/api/traps/defaults"))
            {
                expect(method, "GET");
                sendJson(exchange, 200, new TrapDefaults());
            }
            else if (path.equals("/api/traps/send"))
            {
                expect(method, "POST");
                sendJson(exchange, 202, sendTrap(session, readBody(exchange, TrapRequest.class)));
            }
            else if (path.startsWith("/api/traps/send/"))
            {
                trapSend(exchange, session, method, path.substring("/api/traps/send/".length()));
            }
            else if (path.equals("/api/watches"))
            {
                expect(method, "GET");
                sendJson(exchange, 200, watches());
            }
            else if (path.equals("/api/watches/results"))
            {
                expect(method, "GET");
                sendJson(exchange, 200, watchResults());
            }
            else if (path.startsWith("/api/watches/") && path.endsWith("/history"))
            {
                expect(method, "GET");
                String id = path.substring("/api/watches/".length(), path.length() - "/history".length());
                sendJson(exchange, 200, watchHistory(parseInt(id, -1, "id"), query));
            }
            else if (path.equals("/api/mib/roots"))
            {
                expect(method, "GET");
                sendJson(exchange, 200, mibRoots());
            }
            else if (path.equals("/api/mib/children"))
            {
                expect(method, "GET");
                sendJson(exchange, 200, mibChildren(requireNode(query.get("id"))));
            }
            else if (path.equals("/api/mib/node"))
            {
                expect(method, "GET");
                sendJson(exchange, 200, mibNode(requireNode(query.get("id"))));
            }
            else if (path.equals("/api/agents"))
            {
                expect(method, "GET");
                sendJson(exchange, 200, agents());
            }
            else if (path.equals("/api/settings/snmp"))
            {
                expect(method, "GET");
                sendJson(exchange, 200, new SnmpSettingsSnapshot(MainFrame.getConfig()));
            }
            else if (path.equals("/api/tools/ping"))
            {
                expect(method, "POST");
                sendJson(exchange, 200, ping(readBody(exchange, ProbeRequest.class)));
            }
            else if (path.equals("/api/tools/discover"))
            {
                expect(method, "POST");
                sendJson(exchange, 200, discover(readBody(exchange, DiscoveryRange.class)));
            }
            else if (path.equals("/api/queries"))
            {
                expect(method, "POST");
                sendJson(exchange, 202, startQuery(session, readBody(exchange, PollRequest.class)));
            }
            else if (path.startsWith("/api/queries/"))
            {
                query(exchange, session, method, path.substring("/api/queries/".length()), query);
            }
            else if (path.equals("/api/events"))
            {
                expect(method, "GET");
                streamEvents(exchange);
            }
            else
            {
                throw new HttpErrorException(404, "not_found", "No such API: " + path);
            }
        }
        catch (HttpErrorException ex)
        {
            sendError(exchange, ex.status, ex.code, ex.getMessage(), requestId, ex.fields);
        }
        catch (Exception ex)
        {
            Logger2.error("Web API request failed", ex);
            sendError(exchange, 500, "internal_error", "The request failed.", requestId, null);
        }
        finally
        {
            exchange.close();
        }
    }

    private Map<String, Object> index()
    {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("name", "Enterprise web client API");
        List<String> routes = new ArrayList<String>();
        Collections.addAll(routes, "GET /api/status", "POST /api/password", "POST /api/login", "POST /api/logout",
                "GET /api/traps", "GET /api/traps/defaults", "POST /api/traps/send", "GET /api/traps/send/ID", "POST /api/traps/send/ID/cancel", "GET /api/watches", "GET /api/watches/results", "GET /api/watches/ID/history", "GET /api/mib/roots", "GET /api/mib/children?id=OID", "GET /api/mib/node?id=OID",
                "GET /api/agents", "GET /api/settings/snmp", "POST /api/queries", "GET /api/queries/ID", "GET /api/queries/ID/rows", "POST /api/queries/ID/cancel", "DELETE /api/queries/ID", "POST /api/tools/ping", "POST /api/tools/discover", "GET /api/events");
        data.put("routes", routes);
        return data;
    }

    private Map<String, Object> status(HttpExchange exchange)
    {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("serverPort", NetworkServer.TCP_PORT);
        data.put("webPort", config.getPort());
        data.put("tls", config.isTlsEnabled());
        data.put("localOnly", config.isLocalOnly());
        data.put("passwordSet", notBlank(config.getPasswordHash()));
        data.put("authenticated", security.getSession(cookie(exchange, SESSION_COOKIE)) != null);
        data.put("eventClients", events.subscriberCount());
        synchronized (recentTraps)
        {
            data.put("trapsReceived", recentTraps.size());
        }
        return data;
    }

    // ---------------------------------------------------------------- sign-in

    private void login(HttpExchange exchange) throws IOException
    {
        PasswordHolder body = readBody(exchange, PasswordHolder.class);
        String stored = config.getPasswordHash();
        if (!notBlank(stored))
        {
            throw new HttpErrorException(409, "password_not_set",
                    "Set the web client password first (POST /api/password from this machine).");
        }
        if (body == null || body.password == null || !verifyPassword(body.password, stored))
        {
            throw new HttpErrorException(401, "invalid_credentials", "Wrong password.");
        }
        WebSession session = security.createSession();
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session.id
                + "; Path=/; HttpOnly; SameSite=Strict" + (config.isTlsEnabled() ? "; Secure" : ""));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("username", config.getAdminUsername());
        data.put("csrfToken", session.csrfToken);
        data.put("idleTimeoutSeconds", SecurityContext.SESSION_IDLE_MILLIS / 1000);
        sendJson(exchange, 200, data);
    }

    /**
     * Sets the admin password. The first one may only be set from this machine; later changes
     * need a session, its CSRF token and the current password, and end every session.
     */
    private void changePassword(HttpExchange exchange, InetAddress client) throws IOException
    {
        String stored = config.getPasswordHash();
        boolean first = !notBlank(stored);
        String sessionId = null;
        if (first)
        {
            if (client == null || !client.isLoopbackAddress())
            {
                throw new HttpErrorException(403, "local_only", "The first password can only be set on the server machine.");
            }
        }
        else
        {
            WebSession session = requireSession(exchange);
            requireCsrf(exchange, session);
            sessionId = session.id;
        }
        PasswordChange body = readBody(exchange, PasswordChange.class);
        if (body == null)
        {
            throw new HttpErrorException(400, "invalid_request", "A JSON body is required.");
        }
        if (!first && (body.currentPassword == null || !verifyPassword(body.currentPassword, stored)))
        {
            throw new HttpErrorException(401, "invalid_credentials", "The current password is wrong.");
        }
        if (!notBlank(body.newPassword))
        {
            throw new HttpErrorException(400, "invalid_password", "The new password must not be blank.");
        }
        if (!body.newPassword.equals(body.confirmPassword))
        {
            throw new HttpErrorException(400, "password_mismatch", "The passwords do not match.");
        }
        String hash = hashPassword(body.newPassword);
        if (body.localOnly != null)
        {
            config.setPasswordAndLocalOnlyAndSave(hash, body.localOnly.booleanValue());
        }
        else
        {
            config.setPasswordHashAndSave(hash);
        }
        ((ApiHandler) exchange.getHttpContext().getHandler()).server.securityChanged(sessionId, true);
        sendJson(exchange, 200, ok(null));
    }

    private WebSession requireSession(HttpExchange exchange)
    {
        WebSession session = security.getSession(cookie(exchange, SESSION_COOKIE));
        if (session == null)
        {
            throw new HttpErrorException(401, "not_authenticated", "Sign in first.");
        }
        return session;
    }

    private static void requireCsrf(HttpExchange exchange, WebSession session)
    {
        String token = exchange.getRequestHeaders().getFirst(CSRF_HEADER);
        if (token == null || !MessageDigest.isEqual(token.getBytes(StandardCharsets.UTF_8),
                session.csrfToken.getBytes(StandardCharsets.UTF_8)))
        {
            throw new HttpErrorException(403, "csrf_failed", "Missing or wrong " + CSRF_HEADER + " header.");
        }
    }

    /** PBKDF2-SHA256 with a random salt, stored as pbkdf2-sha256$iterations$salt$hash (Base64). */
    public static String hashPassword(String password)
    {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        byte[] hash = pbkdf2(password, salt, PASSWORD_ITERATIONS);
        return "pbkdf2-sha256$" + PASSWORD_ITERATIONS + "$" + Base64.getEncoder().encodeToString(salt) + "$"
                + Base64.getEncoder().encodeToString(hash);
    }

    public static boolean verifyPassword(String password, String stored)
    {
        String[] parts = stored.split("\\$");
        if (parts.length != 4 || !parts[0].equals("pbkdf2-sha256"))
        {
            return false;
        }
        try
        {
            int iterations = Integer.parseInt(parts[1]);
            byte[] salt = Base64.getDecoder().decode(parts[2]);
            byte[] expected = Base64.getDecoder().decode(parts[3]);
            return MessageDigest.isEqual(expected, pbkdf2(password, salt, iterations));
        }
        catch (IllegalArgumentException ex)
        {
            return false;
        }
    }

    public static byte[] pbkdf2(String password, byte[] salt, int iterations)
    {
        try
        {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        }
        catch (Exception ex)
        {
            throw new IllegalStateException("PBKDF2 is not available", ex);
        }
    }

    // ---------------------------------------------------------------- traps

    /**
     * Traps newest first, filtered by source address, severity, acknowledgement and receive time
     * (from/to, epoch milliseconds). They come from the trap database when it is there
     * (persisted), and from the traps this server received since it started when they are not
     * being saved there.
     */
    private Map<String, Object> traps(Map<String, String> query)
    {
        String source = query.get("source");
        int severity = parseInt(query.get("severity"), -1, "severity");
        String acknowledged = query.get("acknowledged");
        long from = parseLong(query.get("from"), 0L, "from");
        long to = parseLong(query.get("to"), System.currentTimeMillis(), "to");
        int limit = Math.max(1, Math.min(MAX_RECENT_TRAPS * 10, parseInt(query.get("limit"), DEFAULT_TRAP_LIMIT, "limit")));
        boolean database = isTrapDatabaseAvailable();
        String saving = MainFrame.getConfig().getIsSaveTrapToDB();
        boolean saved = database && saving != null && "true".equalsIgnoreCase(saving.trim());
        ArrayList stored = new ArrayList();
        if (database)
        {
            TrapStore.importDataToTrapTable(new TrapFilter(this, source, severity, acknowledged, stored), from, to);
        }
        ArrayList matches = new ArrayList(stored);
        if (!saved)
        {
            List<TrapEntry> copy;
            synchronized (recentTraps)
            {
                copy = new ArrayList<TrapEntry>(recentTraps);
            }
            TrapFilter filter = new TrapFilter(this, source, severity, acknowledged, matches);
            for (TrapEntry entry : copy)
            {
                if (entry.getTime() >= from && entry.getTime() <= to)
                {
                    filter.handleTrap(entry, entry.getTime());
                }
            }
        }
        Set<Object> persisted = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        persisted.addAll(stored);
        Collections.sort(matches, new TrapTimeComparator(this));
        ArrayList<TrapRecord> records = new ArrayList<TrapRecord>();
        for (int i = 0; i < matches.size() && records.size() < limit; i++)
        {
            TrapEntry entry = (TrapEntry) matches.get(i);
            records.add(new TrapRecord(entry, persisted.contains(entry)));
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("total", matches.size());
        data.put("database", database);
        data.put("traps", records);
        return data;
    }

    private JobView sendTrap(WebSession session, TrapRequest request)
    {
        if (request == null)
        {
            throw new HttpErrorException(400, "invalid_request", "A JSON body is required.");
        }
        try
        {
            return trapSends.start(session.id, request).view();
        }
        catch (TooManyTrapSendsException ex)
        {
            throw new HttpErrorException(429, ex.code, ex.getMessage());
        }
        catch (IllegalArgumentException ex)
        {
            throw new HttpErrorException(400, "invalid_trap", ex.getMessage());
        }
    }

    /** GET {id}: the send's state; POST {id}/cancel: stops it. */
    private void trapSend(HttpExchange exchange, WebSession session, String method, String rest) throws IOException
    {
        boolean cancel = rest.endsWith("/cancel");
        String id = cancel ? rest.substring(0, rest.length() - "/cancel".length()) : rest;
        Job2 job = trapSends.get(session.id, id);
        if (job == null || id.indexOf('/') >= 0)
        {
            throw new HttpErrorException(404, "send_not_found", "No such trap send: " + rest);
        }
        if (cancel)
        {
            expect(method, "POST");
            trapSends.cancel(job);
        }
        else
        {
            expect(method, "GET");
        }
        sendJson(exchange, 200, job.view());
    }

    private static boolean isTrapDatabaseAvailable()
    {
        Connection connection = Database.getConnection();
        if (connection == null)
        {
            return false;
        }
        try
        {
            ResultSet tables = connection.getMetaData().getTables(null, null, "FM_TRAP", null);
            try
            {
                return tables.next();
            }
            finally
            {
                tables.close();
            }
        }
        catch (Exception ex)
        {
            return false;
        }
        finally
        {
            Database.closeConnection(connection);
        }
    }

    // ---------------------------------------------------------------- watches

    /** The watches the server polls, as stored in its database. */
    private static List<MonitorConfig> watches()
    {
        ArrayList<MonitorConfig> configs = new ArrayList<MonitorConfig>();
        for (Object item : WatchItemStore.doGetWatchItems())
        {
            configs.add(new MonitorConfig((MonitorItem) item));
        }
        return configs;
    }

    /** The latest polled value of every watch, as the server last stored them. */
    private static List<MonitorStatus> watchResults()
    {
        ArrayList<MonitorStatus> results = new ArrayList<MonitorStatus>();
        WatchTableModel latest = WatchItemStore.doGetLastResultItem();
        for (int i = 0; latest != null && i < latest.getRowCount(); i++)
        {
            MonitorRecord record = latest.getRowObject(i);
            if (record != null)
            {
                results.add(new MonitorStatus(record));
            }
        }
        return results;
    }

    /** The stored results of one watch between from and to (epoch milliseconds, exclusive). */
    private static List<MonitorStatus> watchHistory(int id, Map<String, String> query)
    {
        long from = parseLong(query.get("from"), 0L, "from");
        long to = parseLong(query.get("to"), Long.MAX_VALUE, "to");
        ArrayList<MonitorStatus> results = new ArrayList<MonitorStatus>();
        for (Object record : WatchItemStore.doGetResults(id, from, to))
        {
            results.add(new MonitorStatus((MonitorRecord) record));
        }
        return results;
    }

    // ---------------------------------------------------------------- MIB tree

    private static List<MibNodeInfo> mibRoots()
    {
        ArrayList<MibNodeInfo> nodes = new ArrayList<MibNodeInfo>();
        for (Object root : MibNodeIndex.getRoots())
        {
            nodes.add(new MibNodeInfo((MibNode) root));
        }
        return nodes;
    }

    private static List<MibNodeInfo> mibChildren(MibNode node)
    {
        ArrayList<MibNodeInfo> nodes = new ArrayList<MibNodeInfo>();
        for (TreeNode2 child = node.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child instanceof MibNode)
            {
                nodes.add(new MibNodeInfo((MibNode) child));
            }
        }
        return nodes;
    }

    private static TreeNodePath mibNode(MibNode node)
    {
        LinkedList<String> ids = new LinkedList<String>();
        for (TreeNode2 at = node; at instanceof MibNode; at = at.getParent())
        {
            ids.addFirst(nodeId((MibNode) at));
        }
        return new TreeNodePath(new MibNodeDetails(node), ids);
    }

    private static MibNode requireNode(String id)
    {
        if (!notBlank(id))
        {
            throw new HttpErrorException(400, "invalid_request", "The id parameter is required.");
        }
        String key = id.trim();
        MibNode node = null;
        if (key.startsWith(".") || Character.isDigit(key.charAt(0)))
        {
            node = MibNodeIndex.get(key);
        }
        else
        {
            for (Object root : MibNodeIndex.getRoots())
            {
                if (key.equals(String.valueOf(((MibNode) root).getName())))
                {
                    node = (MibNode) root;
                    break;
                }
            }
        }
        if (node == null)
        {
            throw new HttpErrorException(404, "node_not_found", "No loaded MIB node has the id " + id + ".");
        }
        return node;
    }

    // ---------------------------------------------------------------- agents

    /** The saved agents of the address book, by address; secrets only as configured or not. */
    private List<AgentEntry> agents()
    {
        ArrayList<AgentEntry> entries = new ArrayList<AgentEntry>();
        AgentProperties[] saved = AgentRegistry.getInstance().getAgents();
        if (saved != null)
        {
            for (int i = 0; i < saved.length; i++)
            {
                if (saved[i] != null && saved[i].getIpAddress() != null)
                {
                    entries.add(new AgentEntry(saved[i]));
                }
            }
        }
        Collections.sort(entries, new AddressComparator(this));
        return entries;
    }

    /**
     * The saved agent with this id ("address:port"); an id of no saved agent names an agent at
     * that address and port (161 when left out) with the default agent settings.
     */
    private static AgentProperties resolveAgent(String agentId)
    {
        if (!notBlank(agentId))
        {
            throw new HttpErrorException(400, "invalid_agent", "An agentId (address:port) is required.");
        }
        String id = agentId.trim();
        AgentProperties[] saved = AgentRegistry.getInstance().getAgents();
        for (int i = 0; saved != null && i < saved.length; i++)
        {
            if (saved[i] != null && saved[i].getIpAddress() != null && id.equals(agentId(saved[i])))
            {
                return new AgentProperties(saved[i]);
            }
        }
        String host = id;
        int port = 161;
        int colon = id.lastIndexOf(':');
        if (colon > 0 && id.indexOf(':') == colon)
        {
            host = id.substring(0, colon);
            port = parseInt(id.substring(colon + 1), 161, "port");
        }
        if (!NetworkDiagnostics.isValidHostname(host) || port < 1 || port > 65535)
        {
            throw new HttpErrorException(400, "invalid_agent", "Unknown agent " + agentId + ".");
        }
        AgentDefaults defaults = AgentDefaults.getInstance();
        return new AgentProperties(host, port, defaults.getVersion(), defaults.getReadCommunity(),
                defaults.getWriteCommunity());
    }

    // ---------------------------------------------------------------- SNMP queries

    private JobSummary startQuery(WebSession session, PollRequest request)
    {
        if (request == null)
        {
            throw new HttpErrorException(400, "invalid_request", "A JSON body is required.");
        }
        AgentProperties agent = resolveAgent(request.agentId);
        try
        {
            return queries.start(session.id, request, agent).summary();
        }
        catch (IllegalArgumentException ex)
        {
            throw new HttpErrorException(400, "invalid_query", ex.getMessage());
        }
    }

    /**
     * GET {id}: the job's state; GET {id}/rows?offset=&limit=: a page of its rows; POST
     * {id}/cancel: stops it; DELETE {id}: stops and forgets it.
     */
    private void query(HttpExchange exchange, WebSession session, String method, String rest,
                       Map<String, String> parameters) throws IOException
    {
        int slash = rest.indexOf('/');
        String id = slash < 0 ? rest : rest.substring(0, slash);
        String action = slash < 0 ? "" : rest.substring(slash + 1);
        QueryJob job = queries.get(session.id, id);
        if (job == null)
        {
            throw new HttpErrorException(404, "query_not_found", "No such query: " + id);
        }
        if (action.equals("") && method.equals("GET"))
        {
            sendJson(exchange, 200, job.summary());
        }
        else if (action.equals("") && method.equals("DELETE"))
        {
            queries.release(job);
            sendJson(exchange, 200, ok(null));
        }
        else if (action.equals("rows"))
        {
            expect(method, "GET");
            int offset = Math.max(0, parseInt(parameters.get("offset"), 0, "offset"));
            int limit = Math.max(1, Math.min(5000, parseInt(parameters.get("limit"), 500, "limit")));
            List<VarBindResult> page;
            synchronized (job.rows)
            {
                int end = Math.min(job.rows.size(), offset + limit);
                page = offset >= end ? new ArrayList<VarBindResult>()
                        : new ArrayList<VarBindResult>(job.rows.subList(offset, end));
            }
            sendJson(exchange, 200, new ResultPage(job.id, offset, page));
        }
        else if (action.equals("cancel"))
        {
            expect(method, "POST");
            queries.cancel(job);
            sendJson(exchange, 200, job.summary());
        }
        else
        {
            throw new HttpErrorException(404, "not_found", "No such API: /api/queries/" + rest);
        }
    }

    // ---------------------------------------------------------------- tools

    private CommandResult ping(ProbeRequest request) throws Exception
    {
        if (request == null || !notBlank(request.target))
        {
            throw new HttpErrorException(400, "invalid_request", "A target is required.");
        }
        int count = request.count <= 0 ? 4 : Math.min(request.count, 10);
        int timeout = request.timeoutSeconds <= 0 ? 2 : Math.min(request.timeoutSeconds, 10);
        try
        {
            return networkTools.ping(request.target.trim(), count, timeout);
        }
        catch (IllegalArgumentException ex)
        {
            throw new HttpErrorException(400, "invalid_target", ex.getMessage());
        }
        catch (IOException ex)
        {
            // the ping program is not installed on the server machine
            throw new HttpErrorException(503, "tool_unavailable", "Unable to run ping: " + ex.getMessage());
        }
    }

    /** Probes every address of the range with the agent profile's settings (port, credentials). */
    private ScanResult discover(DiscoveryRange range) throws Exception
    {
        if (range == null || !notBlank(range.startAddress))
        {
            throw new HttpErrorException(400, "invalid_request", "A startAddress is required.");
        }
        String start = range.startAddress.trim();
        String end = notBlank(range.endAddress) ? range.endAddress.trim() : start;
        AgentProperties base = resolveAgent(notBlank(range.agentId) ? range.agentId : start);
        try
        {
            return networkTools.discover(start, end, base);
        }
        catch (IllegalArgumentException ex)
        {
            throw new HttpErrorException(400, "invalid_range", ex.getMessage());
        }
    }

    // ---------------------------------------------------------------- event stream

    /**
     * Server-sent events: every event published on the bus, as "event: type" and "data: json",
     * with a comment line every 15 s to keep the connection open. Ends when the client goes away,
     * its queue overflows, or the bus disconnects it.
     */
    private void streamEvents(HttpExchange exchange) throws IOException
    {
        OutboundQueue queue = events.subscribe();
        try
        {
            exchange.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            write(out, ": connected\n\n");
            while (true)
            {
                if (queue.overflowed)
                {
                    write(out, "event: disconnect\ndata: {\"reason\":\"overflow\"}\n\n");
                    return;
                }
                OutboundFrame frame;
                try
                {
                    frame = queue.queue.poll(EVENT_KEEPALIVE_SECONDS, TimeUnit.SECONDS);
                }
                catch (InterruptedException ex)
                {
                    Thread.currentThread().interrupt();
                    return;
                }
                if (frame == null)
                {
                    if (queue.disconnect)
                    {
                        return;
                    }
                    write(out, ": keepalive\n\n");
                    continue;
                }
                write(out, "id: " + frame.id + "\nevent: " + frame.type + "\ndata: " + frame.data + "\n\n");
            }
        }
        finally
        {
            events.unsubscribe(queue);
        }
    }

    private static void write(OutputStream out, String text) throws IOException
    {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static void expect(String method, String allowed)
    {
        if (!allowed.equals(method))
        {
            Map<String, String> fields = new HashMap<String, String>();
            fields.put("allow", allowed);
            throw new HttpErrorException(405, "method_not_allowed", "Use " + allowed + ".", fields);
        }
    }

    private <T> T readBody(HttpExchange exchange, Class<T> type) throws IOException
    {
        InputStream input = exchange.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int read;
        while ((read = input.read(chunk)) >= 0)
        {
            buffer.write(chunk, 0, read);
            if (buffer.size() > MAX_BODY_BYTES)
            {
                throw new HttpErrorException(413, "body_too_large", "The request body is too large.");
            }
        }
        String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        if (text.trim().length() == 0)
        {
            return null;
        }
        try
        {
            return gson.fromJson(text, type);
        }
        catch (JsonParseException ex)
        {
            throw new HttpErrorException(400, "invalid_json", "The request body is not valid JSON.");
        }
    }

    private void sendJson(HttpExchange exchange, int status, Object data) throws IOException
    {
        byte[] body = gson.toJson(data).getBytes(StandardCharsets.UTF_8);
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.flush();
    }

    private void sendError(HttpExchange exchange, int status, String code, String message, String requestId,
                           Map<String, String> fields)
    {
        try
        {
            if (fields != null && fields.containsKey("allow"))
            {
                exchange.getResponseHeaders().set("Allow", fields.get("allow"));
            }
            sendJson(exchange, status, new ApiResponse(code, message, requestId, fields));
        }
        catch (IOException ex)
        {
            // the headers were already sent (an event stream) or the client went away
            Logger2.debug("Unable to send web API error " + code);
        }
    }

    private static ApiResponse ok(String requestId)
    {
        return new ApiResponse("ok", "OK", requestId, null);
    }

    private static String cookie(HttpExchange exchange, String name)
    {
        List<String> values = exchange.getRequestHeaders().get("Cookie");
        if (values == null)
        {
            return null;
        }
        for (String header : values)
        {
            for (String part : header.split(";"))
            {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name))
                {
                    return part.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String rawQuery)
    {
        Map<String, String> values = new HashMap<String, String>();
        if (rawQuery == null)
        {
            return values;
        }
        for (String pair : rawQuery.split("&"))
        {
            if (pair.length() == 0)
            {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try
            {
                values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
            catch (Exception ex)
            {
                throw new HttpErrorException(400, "invalid_query", "Malformed query string.");
            }
        }
        return values;
    }

    private static int parseInt(String text, int fallback, String name)
    {
        if (!notBlank(text))
        {
            return fallback;
        }
        try
        {
            return Integer.parseInt(text.trim());
        }
        catch (NumberFormatException ex)
        {
            throw new HttpErrorException(400, "invalid_" + name, name + " must be a number.");
        }
    }

    private static long parseLong(String text, long fallback, String name)
    {
        if (!notBlank(text))
        {
            return fallback;
        }
        try
        {
            return Long.parseLong(text.trim());
        }
        catch (NumberFormatException ex)
        {
            throw new HttpErrorException(400, "invalid_" + name, name + " must be a number.");
        }
    }

    static String hex(byte[] bytes)
    {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
        {
            text.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16));
            text.append(Character.forDigit(bytes[i] & 0xF, 16));
        }
        return text.toString();
    }
}
