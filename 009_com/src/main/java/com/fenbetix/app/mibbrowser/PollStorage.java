/*
 * Stores named poll definitions in two database tables and converts them to and from PollingGroup
 * objects. The pm_poll table holds the name, the interval and the agents as JSON, and pm_poll_vars
 * holds one row per variable. Every public database method holds WatchItemStore.DB_LOCK, opens a
 * connection through DatabaseManager, and reports failures as CodedRuntimeException with a short
 * code. Reads rebuild each template by querying its variables and passing the group through
 * fromPollData. Saves validate first, then write the poll row and replace its variables in one
 * transaction. Save and delete call SnmpExpressionRegistry.resetPolls in their finally blocks, so
 * it runs whether they succeed or fail.
 */
package com.fenbetix.app.mibbrowser;

import com.google.gson.Gson;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.app.mibbrowser.timerange.DatabaseManager;
import com.fenbetix.util.AgentProperties;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Has no instance fields, so instances carry no state; coordination between threads comes only
 * from locking WatchItemStore.DB_LOCK around each public database call.
 */
public final class PollStorage
{
    /**
     * Upper bound on agents per template, checked by validate; the error message states 32 as
     * separate text, so it does not follow this constant.
     */
    public static final int MAX_AGENTS = 32;
    /**
     * Upper bound on variables per template, checked by validate; the message states 64 as
     * separate text and does not follow this constant.
     */
    public static final int MAX_VARIABLES = 64;

    /**
     * Returns every stored template ordered by name, or an empty list when pm_poll has no rows.
     * Each row triggers one more query for its variables through readDefinition, on the same
     * connection while the outer result set is still open.
     */
    public List<PollTemplate> list()
    {
        List<PollTemplate> result = new ArrayList<>();
        // Holding the shared lock keeps this read from interleaving with saves and deletes, which
        // take the same lock.
        synchronized (WatchItemStore.DB_LOCK) {
            Connection connection = null;
            Statement statement = null;
            ResultSet rs = null;
            try {
                connection = requiredConnection();
                statement = connection.createStatement();
                rs = statement.executeQuery("select poll_name_c, interval_c, "
                        + "agents_c from pm_poll order by poll_name_c"); //NOI18N
                while (rs.next())
                    result.add(readDefinition(connection, rs));
            } catch (Exception ex) {
                // This catch takes every Exception, so even the CodedRuntimeException from
                // requiredConnection is wrapped again as POLL_STORAGE_ERROR, with the original
                // attached as the cause.
                throw new CodedRuntimeException("POLL_STORAGE_ERROR", //NOI18N
                        "Poll definitions could not be loaded", ex); //NOI18N
            } finally {
                close(rs);
                DatabaseManager.closeConnection(connection, statement,
                        null);
            }
        }
        return result;
    }

    /**
     * Looks up one template by exact name and returns null when no row matches; the name is passed
     * to the query as given, without trimming.
     */
    public PollTemplate get(String name)
    {
        synchronized (WatchItemStore.DB_LOCK) {
            Connection connection = null;
            PreparedStatement statement = null;
            ResultSet rs = null;
            try {
                connection = requiredConnection();
                statement = connection.prepareStatement("select poll_name_c, "
                        + "interval_c, agents_c from pm_poll where " //NOI18N
                        + "poll_name_c=?"); //NOI18N
                statement.setString(1, name);
                rs = statement.executeQuery();
                // Only the first matching row is read.
                return rs.next() ? readDefinition(connection, rs) : null;
            } catch (Exception ex) {
                throw new CodedRuntimeException("POLL_STORAGE_ERROR", //NOI18N
                        "The Poll definition could not be loaded", ex); //NOI18N
            } finally {
                close(rs);
                DatabaseManager.closeConnection(connection, statement,
                        null);
            }
        }
    }

    /**
     * Inserts the template when no poll with that name exists and updates it otherwise. With
     * create true, an existing name raises POLL_EXISTS instead of being overwritten. With create
     * false and an unknown name, a new poll is inserted, so that call acts as an upsert.
     */
    public PollTemplate save(PollTemplate template, boolean create)
    {
        // Validation runs before the lock is taken, so bad input fails without touching the
        // database.
        validate(template);
        synchronized (WatchItemStore.DB_LOCK) {
            Connection connection = null;
            try {
                connection = requiredConnection();
                // Turning off auto-commit makes the poll row and its variable rows commit or roll
                // back as one unit.
                connection.setAutoCommit(false);
                boolean exists = exists(connection, template.name);
                // Creating a Poll must not overwrite an existing one
                if (create && exists)
                    throw new CodedRuntimeException("POLL_EXISTS", //NOI18N
                            "A Poll with that name already exists"); //NOI18N
                if (exists)
                    updatePoll(connection, template);
                else
                    insert(connection, template);
                // Variables are replaced on both the insert and the update path, so the stored set
                // matches the template exactly and removed variables are dropped.
                replaceVariables(connection, template);
                connection.commit();
                // Returns a template built from new lists rather than the caller's own object.
                return copy(template);
            } catch (CodedRuntimeException ex) {
                // Codes such as POLL_EXISTS are rethrown unchanged after the rollback; only other
                // exceptions are wrapped below.
                rollback(connection);
                throw ex;
            } catch (Exception ex) {
                rollback(connection);
                throw new CodedRuntimeException("POLL_STORAGE_ERROR", //NOI18N
                        "The Poll definition could not be saved", ex); //NOI18N
            } finally {
                DatabaseManager.closeConnection(connection);
                // Runs after every save attempt, successful or not, once the connection is closed.
                SnmpExpressionRegistry.resetPolls();
            }
        }
    }

    /**
     * Removes the pm_poll row for the exact name inside a transaction. Any affected row count
     * other than one, including zero for an unknown name, raises POLL_NOT_FOUND and rolls back.
     */
    public void delete(String name)
    {
        synchronized (WatchItemStore.DB_LOCK) {
            Connection connection = null;
            PreparedStatement statement = null;
            try {
                connection = requiredConnection();
                connection.setAutoCommit(false);
                statement = connection.prepareStatement("delete from "
                        + "pm_poll where poll_name_c=?"); //NOI18N
                statement.setString(1, name);
                if (statement.executeUpdate() != 1)
                    throw new CodedRuntimeException("POLL_NOT_FOUND", //NOI18N
                            "Poll definition was not found"); //NOI18N
                connection.commit();
            } catch (CodedRuntimeException ex) {
                rollback(connection);
                throw ex;
            } catch (Exception ex) {
                rollback(connection);
                throw new CodedRuntimeException("POLL_STORAGE_ERROR", //NOI18N
                        "The Poll definition could not be deleted", ex); //NOI18N
            } finally {
                DatabaseManager.closeStatement(statement);
                DatabaseManager.closeConnection(connection);
                SnmpExpressionRegistry.resetPolls();
            }
        }
    }

    /**
     * Builds a PollingGroup from a template, giving it a new AgentProperties built from each agent
     * and one OidRequest per variable. The operation text maps to a numeric code: "GET_NEXT"
     * becomes 1, and anything else, including "GET", becomes 0.
     */
    public PollingGroup toPollData(PollTemplate template)
    {
        List<AgentProperties> agents = new ArrayList<>();
        for (AgentProperties agent : template.agents)
            agents.add(new AgentProperties(agent));
        PollingGroup result = new PollingGroup(template.name, template.interval,
                agents);
        List<OidRequest> variables = new ArrayList<>();
        for (PollVariable variable : template.variables)
            variables.add(new OidRequest(variable.name, variable.oid,
                    "GET_NEXT".equals(variable.operation) //NOI18N
                        ? 1
                        : 0));
        result.setVars(variables);
        return result;
    }

    /**
     * Reverses toPollData: code 0 becomes "GET" and any other code, such as 1 or 2, becomes
     * "GET_NEXT", so an unexpected stored code reads back as GET_NEXT.
     */
    public PollTemplate fromPollData(PollingGroup definition)
    {
        List<AgentProperties> agents = new ArrayList<>();
        for (AgentProperties agent : definition.getAgents())
            agents.add(new AgentProperties(agent));
        List<PollVariable> variables = new ArrayList<>();
        for (OidRequest request : definition.getVars()) {
            variables.add(new PollVariable(request.name, request.oid,
                    request.op == 0
                    ? "GET" : "GET_NEXT")); //NOI18N
        }
        return new PollTemplate(definition.getName(),
                definition.getInterval(), agents, variables);
    }

    /**
     * Derives a fixed-length reference for an agent by hashing its Gson JSON form with SHA-256.
     * The 32-byte digest is encoded as URL-safe Base64 without padding, which gives 43 characters.
     * Agents with identical serialized fields get the same reference, and any change in the JSON
     * changes it.
     */
    public static String retainedRef(AgentProperties agent)
    {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256") // NOI18N
                    .digest(new Gson().toJson(agent)
                            .getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(digest);
        } catch (Exception ex) {
            // Checked exceptions from the digest lookup are rethrown unchecked, so callers need no
            // throws clause.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Checks run in order and the first failure throws POLL_VALIDATION_ERROR, so a template with
     * several problems reports only the earliest one.
     */
    public static void validate(PollTemplate template)
    {
        if (template == null)
            throw validation("Poll definition is required"); //NOI18N
        // Surrounding spaces are ignored for these checks, so "  Core" passes as "Core", while
        // "1core" fails the letter rule. A null name counts as empty.
        String name = template.name == null
                ? ""  //NOI18N
                : template.name.trim();
        if (name.length() == 0 || !Character.isLetter(name.charAt(0)))
            throw validation("Poll name must begin with a letter"); //NOI18N
        if (name.length() > 200)
            throw validation("Poll name cannot exceed 200 characters"); //NOI18N
        // Both bounds are inclusive: 5 and 86400 seconds pass, while 4 and 86401 fail.
        if (template.interval < 5 || template.interval > 86400)
            throw validation("Polling interval must be between 5 and "
                    + "86,400 seconds"); //NOI18N
        if (template.agents == null || template.agents.isEmpty())
            throw validation("At least one agent is required"); //NOI18N
        if (template.agents.size() > MAX_AGENTS)
            throw validation("No more than 32 agents are allowed"); //NOI18N
        if (template.variables == null || template.variables.isEmpty())
            throw validation("At least one variable is required"); //NOI18N
        if (template.variables.size() > MAX_VARIABLES)
            throw validation("No more than 64 variables are allowed"); //NOI18N
        Set<String> variableNames = new HashSet<>();
        for (PollVariable variable : template.variables) {
            // A null variable or null field becomes empty text here, so the length checks below
            // reject it instead of throwing NullPointerException.
            String variableName = variable == null || variable.name == null
                    ? ""  //NOI18N
                    : variable.name.trim();
            String oid = variable == null || variable.oid == null
                    ? ""  //NOI18N
                    : variable.oid.trim();
            String operation = variable == null
                    || variable.operation == null
                    ? ""  //NOI18N
                    : variable.operation;
            if (variableName.length() == 0 || variableName.length() > 100)
                throw validation("Variable names are required and cannot "
                        + "exceed 100 characters"); //NOI18N
            // Uniqueness is checked on trimmed names, so "ifIn" and " ifIn " count as duplicates.
            if (!variableNames.add(variableName))
                throw validation("Variable names must be unique"); //NOI18N
            if (oid.length() == 0 || oid.length() > 200)
                throw validation("Variable OIDs are required and cannot "
                        + "exceed 200 characters"); //NOI18N
            // The operation is compared without trimming and is case-sensitive, so "get" or "GET "
            // is rejected.
            if (!"GET".equals(operation) && !"GET_NEXT".equals(operation)) //NOI18N
                throw validation("Poll variables support only GET and "
                        + "GET-NEXT"); //NOI18N
        }
    }

    /**
     * Rebuilds a template from the current pm_poll row. The stored agents text goes to
     * PollingGroup's constructor, and each pm_poll_vars row for the name is added as an
     * OidRequest. fromPollData then turns the group into a PollTemplate. The connection stays open
     * for the caller to release.
     */
    private PollTemplate readDefinition(Connection connection,
            ResultSet pollRow) throws Exception
    {
        PollingGroup definition = new PollingGroup(pollRow.getString(1),
                pollRow.getInt(2), pollRow.getString(3));
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement("select var_name_c, "
                    + "var_oid_c, op_c from pm_poll_vars where "
                    + "poll_name_c=?"); //NOI18N
            statement.setString(1, definition.getName());
            rs = statement.executeQuery();
            while (rs.next()) {
                definition.addVar(new OidRequest(rs.getString(1),
                        rs.getString(2), rs.getInt(3)));
            }
            return fromPollData(definition);
        } finally {
            close(rs);
            DatabaseManager.closeStatement(statement);
        }
    }

    /**
     * Turns a null connection from DatabaseManager into POLL_STORAGE_ERROR, so later code never
     * has to check for null.
     */
    private static Connection requiredConnection()
    {
        Connection connection = DatabaseManager.getConnection();
        if (connection == null)
            throw new CodedRuntimeException("POLL_STORAGE_ERROR", //NOI18N
                    "Poll storage is unavailable"); //NOI18N
        return connection;
    }

    private static boolean exists(Connection connection, String name)
            throws SQLException
    {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement("select count(*) from "
                    + "pm_poll where poll_name_c=?"); //NOI18N
            statement.setString(1, name);
            rs = statement.executeQuery();
            // A count above zero means the name is taken; an empty result also counts as absent.
            return rs.next() && rs.getInt(1) > 0;
        } finally {
            close(rs);
            DatabaseManager.closeStatement(statement);
        }
    }

    /**
     * Writes the poll row only; replaceVariables writes the variables separately in the same
     * transaction.
     */
    private static void insert(Connection connection, PollTemplate template)
            throws SQLException
    {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement("insert into "
                    + "pm_poll (poll_name_c, agents_c, interval_c) "
                    + "values (?,?,?)"); //NOI18N
            statement.setString(1, template.name);
            statement.setString(2, agentsJson(template.agents));
            statement.setInt(3, template.interval);
            statement.executeUpdate();
        } finally {
            DatabaseManager.closeStatement(statement);
        }
    }

    private static void updatePoll(Connection connection,
            PollTemplate template) throws SQLException
    {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement("update pm_poll set "
                    + "agents_c=?, interval_c=? where poll_name_c=?"); //NOI18N
            statement.setString(1, agentsJson(template.agents));
            statement.setInt(2, template.interval);
            statement.setString(3, template.name);
            statement.executeUpdate();
        } finally {
            DatabaseManager.closeStatement(statement);
        }
    }

    /**
     * Deletes every variable row for the poll, then inserts the template's variables in one batch,
     * using the same 1/0 operation code as toPollData. Variable names and OIDs are stored as
     * given, without trimming.
     */
    private static void replaceVariables(Connection connection,
            PollTemplate template) throws SQLException
    {
        PreparedStatement statement = null;
        PreparedStatement insert = null;
        try {
            statement = connection.prepareStatement("delete from "
                    + "pm_poll_vars where poll_name_c=?"); //NOI18N
            statement.setString(1, template.name);
            statement.executeUpdate();

            insert = connection.prepareStatement("insert into "
                    + "pm_poll_vars (poll_name_c, var_name_c, "
                    + "var_oid_c, op_c) values (?,?,?,?)"); //NOI18N
            for (PollVariable variable : template.variables) {
                insert.setString(1, template.name);
                insert.setString(2, variable.name);
                insert.setString(3, variable.oid);
                insert.setInt(4, "GET_NEXT".equals(variable.operation) //NOI18N
                        ? 1
                        : 0);
                insert.addBatch();
            }
            insert.executeBatch();
        } finally {
            DatabaseManager.closeStatement(statement);
            DatabaseManager.closeStatement(insert);
        }
    }

    /**
     * Serializes the agents as a JSON array; an empty list yields "[]".
     */
    private static String agentsJson(java.util.List<AgentProperties> agents)
    {
        return new Gson().toJson(agents.toArray(
                new AgentProperties[agents.size()]));
    }

    /**
     * Builds new lists and new PollVariable objects, so the returned template shares no list with
     * the source. Each agent is rebuilt through new AgentProperties(agent).
     */
    private static PollTemplate copy(PollTemplate source)
    {
        List<AgentProperties> agents = new ArrayList<>();
        for (AgentProperties agent : source.agents)
            agents.add(new AgentProperties(agent));
        List<PollVariable> variables = new ArrayList<>();
        for (PollVariable variable : source.variables)
            variables.add(new PollVariable(variable.name, variable.oid,
                    variable.operation));
        return new PollTemplate(source.name, source.interval, agents,
                variables);
    }

    private static CodedRuntimeException validation(String message)
    {
        return new CodedRuntimeException("POLL_VALIDATION_ERROR", message); //NOI18N
    }

    /**
     * Rollback failures are ignored so the original exception is the one callers see. A null
     * connection, left when requiredConnection fails, is skipped.
     */
    private static void rollback(Connection connection)
    {
        try {
            if (connection != null)
                connection.rollback();
        } catch (Exception ignored) {
        }
    }

    /**
     * Close errors are swallowed so cleanup in finally blocks cannot replace an earlier exception.
     */
    private static void close(ResultSet rs)
    {
        try {
            if (rs != null)
                rs.close();
        } catch (Exception ignored) {
        }
    }
}
