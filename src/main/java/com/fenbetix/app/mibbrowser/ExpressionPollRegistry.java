/*
 * Keeps two static caches, one of expression entries and one of polling groups, each keyed by
 * name, and fills them either from the server or from the local database. getExpressions and
 * getPolls send a retrieve message over the shared ServerConnection and wait up to eight seconds
 * for a listener to gather the reply. doGetExpressions and doGetPolls instead read the
 * pm_expression and pm_poll tables and their variable tables while holding WatchItemStore.DB_LOCK.
 * Many branches depend on BuildMode.getMode() or getModeCode().
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.app.mibbrowser.timepicker.Database;
import com.fenbetix.server.ExpressionRetrieveMessage;
import com.fenbetix.server.PollRetrieveMessage;
import com.fenbetix.util.Logger2;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ExpressionPollRegistry implements Serializable {
    /**
     * Expression cache keyed by expression name. The LinkedHashMap keeps load order for values();
     * putting a duplicate name replaces the entry but keeps its first position.
     */
    private static LinkedHashMap<String, ExpressionEntry> _expressions = new LinkedHashMap();
    /**
     * Polling-group cache keyed by group name, with the same ordering and replacement rules as the
     * expression cache.
     */
    private static LinkedHashMap<String, PollingGroup> _polls = new LinkedHashMap();

    /**
     * Small demo that builds 2*a+b/2 with a=10 and b=30 and prints getResult(); with normal
     * precedence that is 2*10+30/2 = 35. Throwable is caught so a parse or evaluation error is
     * printed instead of ending the run.
     */
    public static void main(String[] args) {
        ExpressionEntry entry = new ExpressionEntry("test", "2*a+b/2", "test expr");
        PollVariable2 varA = new PollVariable2("a", ".1.3");
        varA.setOidValue(10.0D);
        entry.addVar(varA);
        PollVariable2 varB = new PollVariable2("b", ".1.4");
        varB.setOidValue(30.0D);
        entry.addVar(varB);
        try {
            System.out.println("result:" + entry.getResult());
        } catch (Throwable e) {
            System.out.println(e);
        }
    }

    /**
     * Private constructor; all access goes through the static members.
     */
    private ExpressionPollRegistry() {
    }

    /**
     * Empties only the cache; the next load call fills it again.
     */
    public static void resetExpressions() {
        _expressions.clear();
    }

    public static void resetPolls() {
        _polls.clear();
    }

    /**
     * Connects, registers a ResponseCollector for this request's message ID, sends the request,
     * then blocks on a private lock for up to 8000 ms. The wait ends early only if something
     * notifies the lock; after that, whatever items the collector holds are used. Any exception is
     * logged, and the list so far, possibly empty, is returned.
     */
    public static List<ExpressionEntry> getExpressions() {
        int mode = BuildMode.getMode();
        ServerConnection sc = ServerConnection.getInstance();
        ArrayList items = new ArrayList();
        try {
            sc.connect();
            ExpressionRetrieveMessage getExpressionRequest = new ExpressionRetrieveMessage();
            int msgID = getExpressionRequest.getMsgID();
            Object lock = new Object();
            ResponseCollector collector = new ResponseCollector(msgID, lock);
            // The listener is registered before sending so that it is already in place when the
            // reply comes back.
            sc.addListener(collector);
            sc.send(getExpressionRequest);
            // wait needs the lock's monitor to be held; without the synchronized block it throws
            // IllegalMonitorStateException.
            synchronized (lock) {
                lock.wait(8000L);
            }
            items = collector.getItems();
            for (ExpressionEntry expr : (ArrayList<ExpressionEntry>) items) {
                _expressions.put(expr.getExpressionName(), expr);
                // In mode zero the loop returns after caching the first item, though the whole
                // collected list is still returned.
                if (mode == 0) {
                    return items;
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        return items;
    }

    /**
     * Returns an empty list in nonzero mode. If the cache is non-empty it returns a copy of the
     * cached values and ignores where. Otherwise it queries pm_expression, optionally filtered by
     * where, and builds one ExpressionEntry, with its variables, per row.
     */
    public static ArrayList<ExpressionEntry> doGetExpressions(String where) {
        int mode = BuildMode.getModeCode();
        ArrayList pollList = new ArrayList();
        int size = _expressions.size();
        if (mode != 0) {
            return pollList;
        }
        if (size > 0) {
            pollList.addAll(_expressions.values());
            return pollList;
        }
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        // Holds WatchItemStore.DB_LOCK for the whole read, so it cannot overlap other database
        // work that takes the same lock.
        synchronized (WatchItemStore.DB_LOCK) {
            try {
                conn = Database.getConnection();
                stmt = conn.createStatement();
                String sql = "select * from pm_expression";
                // Mode is zero here, so a null where keeps the base query, while where =
                // "unit_c='ms'" gives select * from pm_expression where unit_c='ms'.
                sql = mode != 0 ? where : where != null ? sql + " where " + where : sql;
                rs = stmt.executeQuery(sql);
                while (rs.next()) {
                    // Per-row try: in mode zero a failing row is logged and skipped, and later
                    // rows are still read.
                    try {
                        ExpressionEntry fe = new ExpressionEntry();
                        fe.setExpressionName(rs.getString("expression_name_c"));
                        fe.setExpression(rs.getString("expression_c"));
                        fe.setDescription(rs.getString("description_c"));
                        fe.setUnit(rs.getString("unit_c"));
                        // Variables are read through the same open connection, before the finally
                        // block closes it.
                        setExpressionVars(conn, fe, fe.getExpressionName());
                        _expressions.put(fe.getExpressionName(), fe);
                        pollList.add(fe);
                    } catch (Exception e) {
                        Logger2.error(e);
                        if (mode != 0)
                            break;
                    }
                    if (mode != 0)
                        break;
                }
            } catch (Exception e) {
                Logger2.error(e);
            } finally {
                // Runs after both success and failure, so the statement and connection are closed
                // even when the query throws.
                Database.closeStatement(stmt);
                Database.closeConnection(conn);
            }
        }
        return pollList;
    }

    /**
     * Follows the same request-and-wait sequence as getExpressions, but uses PollRetrieveMessage
     * and SyncResponseHandler and fills the polls cache. Here it is a nonzero getModeCode() that
     * returns after the first item is cached.
     */
    public static List<PollingGroup> getPolls() {
        int mode = BuildMode.getModeCode();
        ServerConnection sc = ServerConnection.getInstance();
        ArrayList items = new ArrayList();
        try {
            sc.connect();
            PollRetrieveMessage getPollsRequest = new PollRetrieveMessage();
            int msgID = getPollsRequest.getMsgID();
            Object lock = new Object();
            SyncResponseHandler collector = new SyncResponseHandler(msgID, lock);
            sc.addListener(collector);
            sc.send(getPollsRequest);
            synchronized (lock) {
                lock.wait(8000L);
            }
            items = collector.getItems();
            for (PollingGroup expr : (ArrayList<PollingGroup>) items) {
                _polls.put(expr.getName(), expr);
                if (mode != 0) {
                    return items;
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        return items;
    }

    /**
     * Database counterpart for polls. It returns an empty list in nonzero mode and the cached
     * values if any exist. Otherwise it reads pm_poll rows, optionally filtered by where, into
     * PollingGroup objects and attaches their variables.
     */
    public static ArrayList<PollingGroup> doGetPolls(String where) {
        int mode = BuildMode.getModeCode();
        ArrayList pollList = new ArrayList();
        int size = _polls.size();
        if (mode != 0) {
            return pollList;
        }
        if (size > 0) {
            pollList.addAll(_polls.values());
            return pollList;
        }
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        synchronized (WatchItemStore.DB_LOCK) {
            try {
                conn = Database.getConnection();
                stmt = conn.createStatement();
                String sql = "select * from pm_poll";
                sql = mode != 0 ? where : where != null ? sql + " where " + where : sql;
                rs = stmt.executeQuery(sql);
                while (rs.next()) {
                    try {
                        // getInt returns 0 when interval_c is SQL NULL.
                        PollingGroup fe = new PollingGroup(rs.getString("poll_name_c"), rs.getInt("interval_c"), rs.getString("agents_c"));
                        setPollVars(conn, fe, fe.getName());
                        _polls.put(fe.getName(), fe);
                        pollList.add(fe);
                    } catch (Exception e) {
                        Logger2.error(e);
                        if (mode != 0)
                            break;
                    }
                    if (mode != 0)
                        break;
                }
            } catch (Exception e) {
                Logger2.error(e);
            } finally {
                Database.closeStatement(stmt);
                Database.closeConnection(conn);
            }
        }
        return pollList;
    }

    /**
     * In nonzero mode this fills the cache from the server once, if it is empty, then returns the
     * entry for name, or null if there is none.
     */
    public static ExpressionEntry getExpressionByName(String name) {
        int mode = BuildMode.getMode();
        Object result = _expressions;
        if (mode != 0) {
            if (_expressions.size() == 0) {
                getExpressions();
            }
            result = _expressions.get(name);
        }
        return (ExpressionEntry) result;
    }

    /**
     * Uses the text after the first '@' as the name: "x@load" gives "load". With no '@', indexOf
     * returns -1, so the whole string is used.
     */
    public static ExpressionEntry getExpressionByOID(String oid) {
        return getExpressionByName(oid.substring(oid.indexOf("@") + 1));
    }

    /**
     * Adds one PollVariable2 per pm_expression_vars row matching the name, copying the variable
     * name, OID and delta interval. In mode zero only the first row is added. Errors are logged
     * and not thrown, so the entry keeps any variables added before the failure. The name is bound
     * as a parameter rather than joined into the SQL.
     */
    private static void setExpressionVars(Connection conn, ExpressionEntry fe, String feName) {
        int mode = BuildMode.getMode();
        try {
            StringBuffer sb = new StringBuffer("select var_name_c, var_oid_c, delta_interval_c from ");
            sb.append("pm_expression_vars");
            sb.append(" where expression_name_c=? ");
            String sql = sb.toString();
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setString(1, feName);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                PollVariable2 var = new PollVariable2();
                var.setVarName(rs.getString(1));
                String oid = rs.getString(2);
                var.setOidName(oid);
                var.setInterval(rs.getInt(3));
                fe.addVar(var);
                if (mode == 0) {
                    return;
                }
            }
        } catch (Exception e) {
            Logger2.error("setExpressionVars", e);
        }
    }


    /**
     * Same pattern for pm_poll_vars, but it builds OidOperation objects, and here a nonzero mode
     * stops after the first row.
     */
    private static void setPollVars(Connection conn, PollingGroup poll, String pollName) {
        int mode = BuildMode.getModeCode();
        try {
            StringBuffer sb = new StringBuffer("select var_name_c, var_oid_c, op_c from ");
            sb.append("pm_poll_vars");
            sb.append(" where poll_name_c=? ");
            String sql = sb.toString();
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setString(1, pollName);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // op_c is read as text and parsed; a NULL or non-numeric value throws
                // NumberFormatException, which the outer catch logs, ending the loop for this
                // poll.
                int op = Integer.parseInt(rs.getString(3));
                OidOperation var = new OidOperation(rs.getString(1), rs.getString(2), op);
                poll.addVar(var);
                if (mode != 0) {
                    return;
                }
            }
        } catch (Exception e) {
            Logger2.error("setPollVars", e);
        }
    }
}
