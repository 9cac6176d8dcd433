/*
 * Loads MIB expressions and polling groups from the pm_expression and pm_poll tables, along with
 * their variables from pm_expression_vars and pm_poll_vars. Results are cached by name in two
 * static insertion-ordered maps. The first get call on an empty cache queries the database under
 * WatchItemStore.DB_LOCK and fills the map, and later calls return copies of the cached values
 * until a reset method clears it. Name lookups load the expression cache on demand. The class has
 * only static members and a private constructor.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.timerange.DatabaseManager;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.util.Logger2;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SnmpExpressionRegistry implements Serializable {

    /**
     * Builds "2*a+b/2" with a set to 10 and b set to 30, then prints getResult, or prints any
     * Throwable the evaluation throws.
     */
    public static void main(String[] args) {
        MibExpression expr = new MibExpression("test", "2*a+b/2", "test expr");
        MonitoredOid oid = new MonitoredOid("a", ".1.3");
        oid.setOidValue(10.0);
        expr.addVar(oid);

        oid = new MonitoredOid("b", ".1.4");
        oid.setOidValue(30.0);
        expr.addVar(oid);

        try {
            System.out.println("result:" + expr.getResult());
        } catch (Throwable e) {
            System.out.println(e);
        }
    }

    private SnmpExpressionRegistry() {

    }

    /**
     * After a reset, the next getExpressions call reads the table again.
     */
    public static void resetExpressions() {
        _expressions.clear();
    }

    public static void resetPolls() {
        _polls.clear();
    }

    public static List<MibExpression> getExpressions() {
        return doGetExpressions(null);
    }

    /**
     * The filter text is appended after "where" as raw SQL, and a null filter selects all rows.
     */
    public static ArrayList<MibExpression> doGetExpressions(String filter) {

        ArrayList<MibExpression> list = new ArrayList<MibExpression>();

        // A non-empty cache skips the query and returns a new ArrayList, so changing that list
        // does not change the cache.
        if (_expressions.size() > 0) {
            list.addAll(_expressions.values());
            return list;
        }

        Connection conn = null;
        Statement stmt = null;
        ResultSet rs;

        // The lock serializes this database access with other code that synchronizes on the same
        // object.
        synchronized (WatchItemStore.DB_LOCK) {
            try {
                conn = DatabaseManager.getConnection();
                stmt = conn.createStatement();
                String query = "select * from " + "pm_expression";
                if (filter != null) {
                    query = query + " where " + filter;
                }
                rs = stmt.executeQuery(query);
                while (rs.next()) {
                    // A failing row is logged and skipped, while the rows already read stay in
                    // both the cache and the list.
                    try {
                        MibExpression exp = new MibExpression();
                        exp.setExpressionName(rs.getString("expression_name_c"));
                        exp.setExpression(rs.getString("expression_c"));
                        exp.setDescription(rs.getString("description_c"));
                        exp.setUnit(rs.getString("unit_c"));
                        setExpressionVars(conn, exp, exp.getExpressionName());
                        // With duplicate names, the later row replaces the earlier one in the map,
                        // but both appear in the returned list.
                        _expressions.put(exp.getExpressionName(), exp);
                        list.add(exp);
                    } catch (Exception ce) {
                        Logger2.error(ce);
                    }
                }
            } catch (Exception e) {
                Logger2.error(e);
            } finally {
                DatabaseManager.closeStatement(stmt);
                DatabaseManager.closeConnection(conn);
            }
        }
        return list;
    }

    public static List<PollingGroup> getPolls() {
        return doGetPolls(null);
    }

    /**
     * Follows the same cache-then-query pattern as doGetExpressions, building each group from its
     * name, its integer interval and its agents string.
     */
    public static ArrayList<PollingGroup> doGetPolls(String filter) {

        ArrayList<PollingGroup> list = new ArrayList<PollingGroup>();
        if (_polls.size() > 0) {
            list.addAll(_polls.values());
            return list;
        }
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs;

        synchronized (WatchItemStore.DB_LOCK) {
            try {
                conn = DatabaseManager.getConnection();
                stmt = conn.createStatement();
                String query = "select * from " + "pm_poll";
                if (filter != null) {
                    query = query + " where " + filter;
                }
                rs = stmt.executeQuery(query);
                while (rs.next()) {
                    try {
                        PollingGroup poll = new PollingGroup(rs.getString("poll_name_c"), rs.getInt("interval_c"),
                                rs.getString("agents_c"));
                        setPollVars(conn, poll, poll.getName());
                        _polls.put(poll.getName(), poll);
                        list.add(poll);
                    } catch (Exception ce) {
                        Logger2.error(ce);
                    }
                }
            } catch (Exception e) {
                Logger2.error(e);
            } finally {
                DatabaseManager.closeStatement(stmt);
                DatabaseManager.closeConnection(conn);
            }
        }
        return list;
    }

    /**
     * Returns null when no expression has that name, and an empty table means every call queries
     * the database again.
     */
    public static MibExpression getExpressionByName(String exprName) {
        if (_expressions.size() == 0) {
            getExpressions();
        }
        MibExpression mbe = _expressions.get(exprName);
        return mbe;
    }

    /**
     * Uses the text after the first "@", so "x@cpuLoad" looks up "cpuLoad", and text without "@"
     * is used whole because indexOf gives -1.
     */
    public static MibExpression getExpressionByOID(String exprOID) {
        int index = exprOID.indexOf("@");
        return getExpressionByName(exprOID.substring(index + 1));
    }

    /**
     * Each matching row becomes a MonitoredOid holding the variable name, OID and delta interval.
     * Any exception is logged and stops further rows, leaving the expression with the variables
     * added so far, and the caller still caches it.
     */
    private static void setExpressionVars(Connection conn, MibExpression expr, String expName) {
        try {
            StringBuffer query = new StringBuffer("select var_name_c, var_oid_c, delta_interval_c from ");
            String table = "pm_expression_vars";
            query.append(table);
            query.append(" where expression_name_c=? ");
            PreparedStatement pstmt = conn.prepareStatement(query.toString());
            pstmt.setString(1, expName);
            ResultSet rs = pstmt.executeQuery();

            while (rs.next()) {
                MonitoredOid oid = new MonitoredOid();
                oid.setVarName(rs.getString(1));
                try {
                    oid.setOidName(rs.getString(2));
                } catch (Exception ex) {
                    throw ex;
                }
                oid.setInterval(rs.getInt(3));
                expr.addVar(oid);
            }
        } catch (Exception e) {
            Logger2.error("setExpressionVars", e);
        }
    }

    private static void setPollVars(Connection conn, PollingGroup pd, String pollName) {
        try {
            StringBuffer query = new StringBuffer("select var_name_c, var_oid_c, op_c from ");
            String table = "pm_poll_vars";
            query.append(table);
            query.append(" where poll_name_c=? ");
            PreparedStatement pstmt = conn.prepareStatement(query.toString());
            pstmt.setString(1, pollName);
            ResultSet rs = pstmt.executeQuery();
            int op = 0;
            while (rs.next()) {
                // The op column is read as a string and parsed, so a non-numeric value ends
                // variable loading for this poll through the outer catch.
                op = Integer.parseInt(rs.getString(3));
                PollVariable var = new PollVariable(rs.getString(1), rs.getString(2), op);
                try {
                    pd.addVar(var);
                } catch (Exception ex) {
                    throw ex;
                }

            }
        } catch (Exception e) {
            Logger2.error("setPollVars", e);
        }
    }

    /**
     * Keyed by expression or poll name, and insertion order keeps the returned lists in load
     * order.
     */
    private static LinkedHashMap<String, MibExpression> _expressions = new LinkedHashMap<String, MibExpression>();
    private static LinkedHashMap<String, PollingGroup> _polls = new LinkedHashMap<String, PollingGroup>();
}
