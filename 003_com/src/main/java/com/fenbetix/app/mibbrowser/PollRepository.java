/*
 * Stores Poll definitions in two tables: pm_poll holds one row per name with the interval and the
 * agents as a JSON array, and pm_poll_vars holds that Poll's variables keyed by the same name. The
 * public database methods serialize on MonitorLocks.DB_LOCK and turn any failure into a
 * PollException carrying a code. save and delete run as one transaction with auto-commit off, roll
 * back on any error, and reset PollCaches in their finally blocks even after a failure. Reads
 * build an Expression2 from a pm_poll row plus its variable rows and convert it through
 * fromPollData, and toPollData performs the reverse mapping.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.timerange.DbUtil;
import com.fenbetix.app.mibbrowser.monitor.MonitorLocks;
import com.fenbetix.util.AgentProperties;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PollRepository {

    /**
     * validate enforces this limit, but its error message repeats 32 as literal text, so the
     * constant and the message must change together; the same holds for MAX_VARIABLES and 64.
     */
    public static final int MAX_AGENTS = 32;
    public static final int MAX_VARIABLES = 64;

    /**
     * Returns every Poll ordered by name. readDefinition runs one extra variable query per row on
     * the same connection, so n Polls cost n + 1 queries, and any failure, including one on a
     * single row, discards the whole list.
     */
    public List<PollDefinition> list() {
        synchronized (MonitorLocks.DB_LOCK) {
            List<PollDefinition> polls = new ArrayList<PollDefinition>();
            Connection connection = null;
            Statement statement = null;
            ResultSet resultSet = null;
            try {
                connection = requiredConnection();
                statement = connection.createStatement();
                resultSet = statement.executeQuery(
                        "select poll_name_c, interval_c, agents_c from pm_poll order by poll_name_c");
                while (resultSet.next()) {
                    polls.add(readDefinition(connection, resultSet));
                }
                return polls;
            } catch (Exception e) {
                throw new PollException("POLL_STORAGE_ERROR",
                        "Poll definitions could not be loaded", e);
            } finally {
                // The outer result set is closed here because closeConnection is given only the
                // statement.
                close(resultSet);
                DbUtil.closeConnection(connection, statement, null);
            }
        }
    }

    /**
     * Returns null when no row has this exact name, so callers must test for null rather than
     * expect POLL_NOT_FOUND.
     */
    public PollDefinition get(String name) {
        synchronized (MonitorLocks.DB_LOCK) {
            Connection connection = null;
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            try {
                connection = requiredConnection();
                statement = connection.prepareStatement(
                        "select poll_name_c, interval_c, agents_c from pm_poll where poll_name_c=?");
                statement.setString(1, name);
                resultSet = statement.executeQuery();
                return resultSet.next() ? readDefinition(connection, resultSet) : null;
            } catch (Exception e) {
                throw new PollException("POLL_STORAGE_ERROR",
                        "The Poll definition could not be loaded", e);
            } finally {
                close(resultSet);
                DbUtil.closeConnection(connection, statement, null);
            }
        }
    }

    /**
     * Validation runs before the lock is taken, so invalid input fails without touching the
     * database. With create true an existing name raises POLL_EXISTS; with create false the call
     * inserts or updates depending on whether the name exists. The return value is built from
     * fresh lists and copied agents and variables.
     */
    public PollDefinition save(PollDefinition definition, boolean create) {
        validate(definition);
        synchronized (MonitorLocks.DB_LOCK) {
            Connection connection = null;
            try {
                connection = requiredConnection();
                // Auto-commit is off so that the pm_poll row and the variable rows commit together
                // or not at all.
                connection.setAutoCommit(false);
                boolean exists = exists(connection, definition.name);
                // A new Poll must not reuse the name of an existing one
                if (create && exists) {
                    throw new PollException("POLL_EXISTS",
                            "A Poll with that name already exists");
                }
                if (exists) {
                    update(connection, definition);
                } else {
                    insert(connection, definition);
                }
                replaceVariables(connection, definition);
                connection.commit();
                return copy(definition);
            } catch (PollException e) {
                rollback(connection);
                throw e;
            } catch (Exception e) {
                rollback(connection);
                throw new PollException("POLL_STORAGE_ERROR",
                        "The Poll definition could not be saved", e);
            } finally {
                DbUtil.closeConnection(connection);
                // Runs on success and on failure alike, so the cache is dropped after every save
                // attempt.
                PollCaches.resetPolls();
            }
        }
    }

    /**
     * Any count other than one, including zero, is treated as a failure and rolled back, so a
     * delete only commits when exactly one pm_poll row matched.
     */
    public void delete(String name) {
        synchronized (MonitorLocks.DB_LOCK) {
            Connection connection = null;
            PreparedStatement statement = null;
            try {
                connection = requiredConnection();
                connection.setAutoCommit(false);
                statement = connection.prepareStatement("delete from pm_poll where poll_name_c=?");
                statement.setString(1, name);
                int deleted = statement.executeUpdate();
                if (deleted != 1) {
                    throw new PollException("POLL_NOT_FOUND", "Poll definition was not found");
                }
                connection.commit();
            } catch (PollException e) {
                rollback(connection);
                throw e;
            } catch (Exception e) {
                rollback(connection);
                throw new PollException("POLL_STORAGE_ERROR",
                        "The Poll definition could not be deleted", e);
            } finally {
                DbUtil.closeStatement(statement);
                DbUtil.closeConnection(connection);
                PollCaches.resetPolls();
            }
        }
    }

    /**
     * Agents are copied so the returned Expression2 does not share AgentProperties objects with
     * the definition. An operation of exactly "GET_NEXT" maps to 1 and every other value maps to
     * 0, so "GET" becomes 0.
     */
    public Expression2 toPollData(PollDefinition definition) {
        List<AgentProperties> agents = new ArrayList<AgentProperties>();
        for (AgentProperties agent : definition.agents) {
            agents.add(new AgentProperties(agent));
        }
        Expression2 pollData = new Expression2(definition.name, definition.interval, agents);
        List<PollVariableData> vars = new ArrayList<PollVariableData>();
        for (VariableDefinition2 variable : definition.variables) {
            vars.add(new PollVariableData(variable.name,
                    variable.oid,
                    "GET_NEXT".equals(variable.operation) ? 1 : 0));
        }
        pollData.setVars(vars);
        return pollData;
    }

    /**
     * The reverse mapping treats only 0 as "GET" and every other code as "GET_NEXT": a stored 1 or
     * 2 both come back as "GET_NEXT", while "GET" becomes 0 and returns unchanged.
     */
    public PollDefinition fromPollData(Expression2 pollData) {
        List<AgentProperties> agents = new ArrayList<AgentProperties>();
        for (AgentProperties agent : pollData.getAgents()) agents.add(new AgentProperties(agent));
        List<VariableDefinition2> variables = new ArrayList<VariableDefinition2>();
        for (final PollVariableData variable : pollData.getVars()) {
            variables.add(new VariableDefinition2(variable.name,
                    variable.oid,
                    variable.op == 0 ? "GET" : "GET_NEXT"));
        }
        return new PollDefinition(pollData.getName(), pollData.getInterval(), agents, variables);
    }

    /**
     * Hashes the Gson JSON of the agent with SHA-256 and encodes the 32 digest bytes as unpadded
     * URL-safe Base64, giving a 43-character reference that is equal for agents whose serialized
     * fields are equal. Checked exceptions become IllegalStateException.
     */
    public static String retainedRef(AgentProperties agent) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            byte[] bytes = new com.google.gson.Gson().toJson(agent)
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8);
            return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(digest.digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks run on trimmed copies, but save stores definition.name untrimmed, so " abc" passes
     * and is kept with its space. The interval bounds are inclusive: 5 and 86400 pass, 4 fails. A
     * null entry in the variable list yields an empty name and fails the name check.
     */
    public static void validate(PollDefinition definition) {
        if (definition == null) {
            throw validation("Poll definition is required");
        }
        String sanitizedName = definition.name == null ? "" : definition.name.trim();
        // The trimmed name must begin with a letter, so "5min" and an all-space name are both
        // rejected.
        if (sanitizedName.length() == 0 || !Character.isLetter(sanitizedName.charAt(0))) {
            throw validation("Poll name must begin with a letter");
        }
        if (sanitizedName.length() > 200) {
            throw validation("Poll name cannot exceed 200 characters");
        }
        if (definition.interval < 5 || definition.interval > 86400) {
            throw validation("Polling interval must be between 5 and 86,400 seconds");
        }
        if (definition.agents == null || definition.agents.isEmpty()) {
            throw validation("At least one agent is required");
        }
        if (definition.agents.size() > MAX_AGENTS) {
            throw validation("No more than 32 agents are allowed");
        }
        if (definition.variables == null || definition.variables.isEmpty()) {
            throw validation("At least one variable is required");
        }
        if (definition.variables.size() > MAX_VARIABLES) {
            throw validation("No more than 64 variables are allowed");
        }
        // Uniqueness is case-sensitive and compares trimmed names, so "cpu" and " cpu " collide
        // but "cpu" and "CPU" do not.
        Set<String> variableNames = new HashSet<String>();
        for (VariableDefinition2 variable : definition.variables) {
            String name = variable == null || variable.name == null ? "" : variable.name.trim();
            String oid = variable == null || variable.oid == null ? "" : variable.oid.trim();
            // The operation is not trimmed and must equal "GET" or "GET_NEXT" exactly; " GET" or
            // "get" is rejected.
            String op = variable == null || variable.operation == null ? "" : variable.operation;
            if (name.length() == 0 || name.length() > 100) {
                throw validation("Variable names are required and cannot exceed 100 characters");
            }
            if (!variableNames.add(name)) {
                throw validation("Variable names must be unique");
            }
            if (oid.length() == 0 || oid.length() > 200) {
                throw validation("Variable OIDs are required and cannot exceed 200 characters");
            }
            if (!"GET".equals(op) && !"GET_NEXT".equals(op)) {
                throw validation("Poll variables support only GET and GET-NEXT");
            }
        }
    }

    /**
     * Columns 1 to 3 of the caller's row are name, interval and agents JSON in that order. The
     * caller owns the connection and the outer result set; only the variable query's resources are
     * closed here. The query has no order by, so variable order is whatever the database returns.
     */
    private PollDefinition readDefinition(Connection connection, ResultSet resultSet)
            throws Exception {
        Expression2 pollData = new Expression2(resultSet.getString(1),
                resultSet.getInt(2),
                resultSet.getString(3));
        PreparedStatement statement = null;
        ResultSet variables = null;
        try {
            statement = connection.prepareStatement(
                    "select var_name_c, var_oid_c, op_c from pm_poll_vars where poll_name_c=?");
            statement.setString(1, pollData.getName());
            variables = statement.executeQuery();
            while (variables.next()) {
                pollData.addVar(new PollVariableData(variables.getString(1),
                        variables.getString(2),
                        variables.getInt(3)));
            }
        } finally {
            close(variables);
            DbUtil.closeStatement(statement);
        }
        return fromPollData(pollData);
    }

    /**
     * DbUtil.getConnection may return null; turning that into POLL_STORAGE_ERROR spares every
     * caller a null check.
     */
    private static Connection requiredConnection() {
        Connection connection = DbUtil.getConnection();
        if (connection == null) {
            throw new PollException("POLL_STORAGE_ERROR", "Poll storage is unavailable");
        }
        return connection;
    }

    /**
     * Runs on the caller's connection inside its transaction, so the existence test and the
     * following insert or update see the same state.
     */
    private static boolean exists(Connection connection, String name) throws SQLException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(
                    "select count(*) from pm_poll where poll_name_c=?");
            statement.setString(1, name);
            resultSet = statement.executeQuery();
            return resultSet.next() && resultSet.getInt(1) > 0;
        } finally {
            close(resultSet);
            DbUtil.closeStatement(statement);
        }
    }

    /**
     * The column order here differs from update, so the parameter indexes are not interchangeable
     * between the two statements.
     */
    private static void insert(Connection connection, PollDefinition definition)
            throws SQLException {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(
                    "insert into pm_poll (poll_name_c, agents_c, interval_c) values (?,?,?)");
            statement.setString(1, definition.name);
            statement.setString(2, agentsJson(definition.agents));
            statement.setInt(3, definition.interval);
            statement.executeUpdate();
        } finally {
            DbUtil.closeStatement(statement);
        }
    }

    private static void update(Connection connection, PollDefinition definition)
            throws SQLException {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(
                    "update pm_poll set agents_c=?, interval_c=? where poll_name_c=?");
            statement.setString(1, agentsJson(definition.agents));
            statement.setInt(2, definition.interval);
            statement.setString(3, definition.name);
            statement.executeUpdate();
        } finally {
            DbUtil.closeStatement(statement);
        }
    }

    /**
     * Deletes all existing variables for the name, then inserts the new list in a single batch.
     * Because this runs inside save's transaction, a batch failure rolls back the delete as well.
     * Operations are stored as 1 for "GET_NEXT" and 0 otherwise, matching toPollData.
     */
    private static void replaceVariables(Connection connection, PollDefinition definition)
            throws SQLException {
        PreparedStatement delete = null;
        PreparedStatement insert = null;
        try {
            delete = connection.prepareStatement("delete from pm_poll_vars where poll_name_c=?");
            delete.setString(1, definition.name);
            delete.executeUpdate();
            insert = connection.prepareStatement(
                    "insert into pm_poll_vars (poll_name_c, var_name_c, var_oid_c, op_c) values (?,?,?,?)");
            for (VariableDefinition2 variable : definition.variables) {
                insert.setString(1, definition.name);
                insert.setString(2, variable.name);
                insert.setString(3, variable.oid);
                insert.setInt(4, "GET_NEXT".equals(variable.operation) ? 1 : 0);
                insert.addBatch();
            }
            insert.executeBatch();
        } finally {
            DbUtil.closeStatement(delete);
            DbUtil.closeStatement(insert);
        }
    }

    /**
     * Passing an array makes Gson write a JSON array of agents, which is the text kept in
     * agents_c.
     */
    private static String agentsJson(List<AgentProperties> agents) {
        return new com.google.gson.Gson().toJson(agents.toArray(new AgentProperties[agents.size()]));
    }

    /**
     * Builds new lists with copied agents and variables, so later edits to either object do not
     * reach the other.
     */
    private static PollDefinition copy(PollDefinition definition) {
        List<AgentProperties> agents = new ArrayList<AgentProperties>();
        for (AgentProperties agent : definition.agents) agents.add(new AgentProperties(agent));
        List<VariableDefinition2> variables = new ArrayList<VariableDefinition2>();
        for (VariableDefinition2 variable : definition.variables) {
            variables.add(new VariableDefinition2(variable.name, variable.oid, variable.operation));
        }
        return new PollDefinition(definition.name, definition.interval, agents, variables);
    }

    private static PollException validation(String message) {
        return new PollException("POLL_VALIDATION_ERROR", message);
    }

    /**
     * Errors are swallowed so the exception that caused the rollback is the one that propagates;
     * connection is null when requiredConnection itself failed.
     */
    private static void rollback(Connection connection) {
        try {
            if (connection != null) connection.rollback();
        } catch (Exception ignore) {
        }
    }

    /**
     * Close failures are ignored so cleanup in finally blocks cannot mask the main result or
     * exception.
     */
    private static void close(ResultSet resultSet) {
        try {
            if (resultSet != null) resultSet.close();
        } catch (Exception ignore) {
        }
    }
}
