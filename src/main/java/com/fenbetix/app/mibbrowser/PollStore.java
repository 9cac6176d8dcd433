/*
 * Stores poll definitions, each a named set of agents polled at an interval for a list of
 * variables, across two tables: pm_poll holds the name, interval and agents as JSON, and
 * pm_poll_vars holds one row per variable keyed by poll name. The public read, save and delete
 * methods each hold the lock shared with WatchItemStore for their whole database work, so they are
 * serialized with that store. Reads rebuild a PollingGroup from the rows and convert it with
 * fromPollData. Saves validate first and then write both tables in one transaction. Save and
 * delete always call ExpressionPollRegistry.resetPolls afterwards, even when they fail.
 */
package com.fenbetix.app.mibbrowser;

import com.google.gson.Gson;
import com.fenbetix.app.mibbrowser.timepicker.Database;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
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

public final class PollStore {
  /**
   * Upper bounds checked in validate; the validation messages repeat these numbers as literal
   * text.
   */
  public static final int MAX_AGENTS = 32;
  public static final int MAX_VARIABLES = 64;

  /**
   * Loads every poll sorted by name, with an empty table giving an empty list; any failure,
   * including one while reading variables, surfaces as POLL_STORAGE_ERROR.
   */
  public List<PollGroup> list() {
    List<PollGroup> polls = new ArrayList<PollGroup>();
    synchronized (WatchItemStore.DB_LOCK) {
      Connection connection = null;
      Statement statement = null;
      ResultSet resultSet = null;
      try {
        connection = requiredConnection();
        statement = connection.createStatement();
        resultSet = statement.executeQuery(
            "select poll_name_c, interval_c, agents_c from pm_poll order by poll_name_c");
        while (resultSet.next()) {
          // readDefinition issues a second query on the same connection while this result set is
          // still open.
          polls.add(readDefinition(connection, resultSet));
        }
      } catch (Exception exception) {
        throw new CodedRuntimeException("POLL_STORAGE_ERROR", "Poll definitions could not be loaded", exception);
      } finally {
        // The result set is closed here because closeConnection receives null in its result-set
        // slot.
        close(resultSet);
        Database.closeConnection(connection, statement, null);
      }
    }
    return polls;
  }

  /**
   * Matches the name exactly and returns null rather than throwing when no row exists.
   */
  public PollGroup get(String name) {
    synchronized (WatchItemStore.DB_LOCK) {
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
      } catch (Exception exception) {
        throw new CodedRuntimeException("POLL_STORAGE_ERROR", "The Poll definition could not be loaded", exception);
      } finally {
        close(resultSet);
        Database.closeConnection(connection, statement, null);
      }
    }
  }

  /**
   * With create true, an existing name fails with POLL_EXISTS; with create false, the poll is
   * updated if present and inserted if not, so create=false behaves as an upsert.
   */
  public PollGroup save(PollGroup poll, boolean create) {
    // Validation runs before the lock and connection are taken, so invalid input never touches the
    // database.
    validate(poll);
    synchronized (WatchItemStore.DB_LOCK) {
      Connection connection = null;
      try {
        connection = requiredConnection();
        // Auto-commit is off so the pm_poll row and its variable rows commit or roll back
        // together.
        connection.setAutoCommit(false);
        boolean exists = exists(connection, poll.name);
        // Creating refuses an existing name; otherwise existing polls are updated, new ones inserted
        if (!create || !exists) {
          if (exists) {
            update(connection, poll);
          } else {
            insert(connection, poll);
          }
          // Runs for inserts and updates alike, so the stored variables always end up exactly
          // matching poll.variables.
          replaceVariables(connection, poll);
          connection.commit();
          // Returns a new PollGroup with fresh lists instead of the argument itself.
          return copy(poll);
        }
        throw new CodedRuntimeException("POLL_EXISTS", "A Poll with that name already exists");
      } catch (CodedRuntimeException exception) {
        rollback(connection);
        throw exception;
      } catch (Exception exception) {
        rollback(connection);
        throw new CodedRuntimeException("POLL_STORAGE_ERROR", "The Poll definition could not be saved", exception);
      } finally {
        Database.closeConnection(connection);
        ExpressionPollRegistry.resetPolls();
      }
    }
  }

  public void delete(String name) {
    synchronized (WatchItemStore.DB_LOCK) {
      Connection connection = null;
      PreparedStatement statement = null;
      try {
        connection = requiredConnection();
        connection.setAutoCommit(false);
        statement = connection.prepareStatement("delete from pm_poll where poll_name_c=?");
        statement.setString(1, name);
        int rows = statement.executeUpdate();
        // Zero affected rows means no poll had that name, and the transaction is rolled back
        // before POLL_NOT_FOUND propagates.
        if (rows != 1) {
          throw new CodedRuntimeException("POLL_NOT_FOUND", "Poll definition was not found");
        }
        connection.commit();
      } catch (CodedRuntimeException exception) {
        rollback(connection);
        throw exception;
      } catch (Exception exception) {
        rollback(connection);
        throw new CodedRuntimeException("POLL_STORAGE_ERROR", "The Poll definition could not be deleted", exception);
      } finally {
        Database.closeStatement(statement);
        Database.closeConnection(connection);
        ExpressionPollRegistry.resetPolls();
      }
    }
  }

  /**
   * Builds the PollingGroup form with new agent objects, mapping each operation to a number:
   * "GET_NEXT" becomes 1, and every other string, including "GET" or null, becomes 0.
   */
  public PollingGroup toPollData(PollGroup poll) {
    ArrayList<AgentProperties> agents = new ArrayList<AgentProperties>();
    for (AgentProperties agent : poll.agents) {
      agents.add(new AgentProperties(agent));
    }
    PollingGroup group = new PollingGroup(poll.name, poll.interval, agents);
    List<OidOperation> variables = new ArrayList<OidOperation>();
    for (PollVariable variable : poll.variables) {
      // operation code: 1 for GET_NEXT, 0 for GET
      variables.add(new OidOperation(
          variable.name,
          variable.oid,
          "GET_NEXT".equals(variable.operation) ? 1 : 0));
    }
    group.setVars(variables);
    return group;
  }

  /**
   * Reverse of toPollData: op 0 becomes "GET" and any nonzero op becomes "GET_NEXT", so a stored
   * value of 2 reads back as "GET_NEXT".
   */
  public PollGroup fromPollData(PollingGroup existing) {
    List<AgentProperties> agents = new ArrayList<AgentProperties>();
    for (AgentProperties agent : existing.getAgents()) {
      agents.add(new AgentProperties(agent));
    }
    List<PollVariable> variables = new ArrayList<PollVariable>();
    for (OidOperation variable : existing.getVars()) {
      variables.add(new PollVariable(variable.name, variable.oid,
          variable.op == 0 ? "GET" : "GET_NEXT"));
    }
    return new PollGroup(existing.getName(), existing.getInterval(), agents, variables);
  }

  /**
   * Hashes the agent's Gson JSON with SHA-256 and encodes the 32 bytes as URL-safe Base64 without
   * padding, giving 43 characters; agents whose serialized fields are equal produce the same
   * reference.
   */
  public static String retainedRef(AgentProperties agent) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      byte[] bytes = digest.digest(new Gson().toJson(agent).getBytes(StandardCharsets.UTF_8));
      return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    } catch (Exception exception) {
      throw new IllegalStateException(exception);
    }
  }

  public static void validate(PollGroup poll) {
    if (poll == null) {
      throw validation("Poll definition is required");
    }
    // A null name is treated as empty, and the letter and length checks apply to the trimmed name.
    String name = poll.name == null ? "" : poll.name.trim();
    if (name.length() == 0 || !Character.isLetter(name.charAt(0))) {
      throw validation("Poll name must begin with a letter");
    }
    if (name.length() > 200) {
      throw validation("Poll name cannot exceed 200 characters");
    }
    // Both bounds are inclusive, so 5 and 86400 seconds pass while 4 fails.
    if (poll.interval < 5 || poll.interval > 86400) {
      throw validation("Polling interval must be between 5 and 86,400 seconds");
    }
    if (poll.agents == null || poll.agents.isEmpty()) {
      throw validation("At least one agent is required");
    }
    if (poll.agents.size() > MAX_AGENTS) {
      throw validation("No more than 32 agents are allowed");
    }
    if (poll.variables == null || poll.variables.isEmpty()) {
      throw validation("At least one variable is required");
    }
    if (poll.variables.size() > MAX_VARIABLES) {
      throw validation("No more than 64 variables are allowed");
    }
    Set<String> variableNames = new HashSet<String>();
    for (PollVariable variable : poll.variables) {
      // A null entry becomes an empty name and fails the name check first.
      String variableName = variable == null || variable.name == null ? "" : variable.name.trim();
      String oid = variable == null || variable.oid == null ? "" : variable.oid.trim();
      // The operation is not trimmed, so "GET " is rejected by the check below.
      String operation = variable == null || variable.operation == null ? "" : variable.operation;
      if (variableName.length() == 0 || variableName.length() > 100) {
        throw validation("Variable names are required and cannot exceed 100 characters");
      }
      // Uniqueness is checked on trimmed names, so "cpu" and "cpu " count as duplicates.
      if (!variableNames.add(variableName)) {
        throw validation("Variable names must be unique");
      }
      if (oid.length() == 0 || oid.length() > 200) {
        throw validation("Variable OIDs are required and cannot exceed 200 characters");
      }
      if (!"GET".equals(operation) && !"GET_NEXT".equals(operation)) {
        throw validation("Poll variables support only GET and GET-NEXT");
      }
    }
  }

  /**
   * Expects the outer query's columns in the order name, interval, agents, then loads that poll's
   * variables; with no order by clause, variable order is whatever the database returns.
   */
  private PollGroup readDefinition(Connection connection, ResultSet resultSet) throws Exception {
    PollingGroup group = new PollingGroup(
        resultSet.getString(1), resultSet.getInt(2), resultSet.getString(3));
    PreparedStatement statement = null;
    ResultSet variables = null;
    try {
      statement = connection.prepareStatement(
          "select var_name_c, var_oid_c, op_c from pm_poll_vars where poll_name_c=?");
      statement.setString(1, group.getName());
      variables = statement.executeQuery();
      while (variables.next()) {
        group.addVar(new OidOperation(variables.getString(1), variables.getString(2), variables.getInt(3)));
      }
      return fromPollData(group);
    } finally {
      close(variables);
      Database.closeStatement(statement);
    }
  }

  /**
   * Turns a null connection from Database into POLL_STORAGE_ERROR so callers never handle null.
   */
  private static Connection requiredConnection() {
    Connection connection = Database.getConnection();
    if (connection == null) {
      throw new CodedRuntimeException("POLL_STORAGE_ERROR", "Poll storage is unavailable");
    }
    return connection;
  }

  private static boolean exists(Connection connection, String name) throws SQLException {
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try {
      statement = connection.prepareStatement("select count(*) from pm_poll where poll_name_c=?");
      statement.setString(1, name);
      resultSet = statement.executeQuery();
      // A count above zero means the name exists; a missing row is treated as not existing.
      return resultSet.next() && resultSet.getInt(1) > 0;
    } finally {
      close(resultSet);
      Database.closeStatement(statement);
    }
  }

  /**
   * Agents are stored as a JSON array; the parameter order here differs from update's, so each
   * statement's indexes must be changed separately.
   */
  private static void insert(Connection connection, PollGroup poll) throws SQLException {
    PreparedStatement statement = null;
    try {
      statement = connection.prepareStatement(
          "insert into pm_poll (poll_name_c, agents_c, interval_c) values (?,?,?)");
      statement.setString(1, poll.name);
      statement.setString(2, agentsJson(poll.agents));
      statement.setInt(3, poll.interval);
      statement.executeUpdate();
    } finally {
      Database.closeStatement(statement);
    }
  }

  private static void update(Connection connection, PollGroup poll) throws SQLException {
    PreparedStatement statement = null;
    try {
      statement = connection.prepareStatement(
          "update pm_poll set agents_c=?, interval_c=? where poll_name_c=?");
      statement.setString(1, agentsJson(poll.agents));
      statement.setInt(2, poll.interval);
      statement.setString(3, poll.name);
      statement.executeUpdate();
    } finally {
      Database.closeStatement(statement);
    }
  }

  /**
   * Deletes all of the poll's variable rows, then batch-inserts the current list, which is how
   * removed variables disappear; it relies on save's open transaction to keep the two steps
   * atomic.
   */
  private static void replaceVariables(Connection connection, PollGroup poll) throws SQLException {
    PreparedStatement delete = null;
    PreparedStatement insert = null;
    try {
      delete = connection.prepareStatement("delete from pm_poll_vars where poll_name_c=?");
      delete.setString(1, poll.name);
      delete.executeUpdate();
      insert = connection.prepareStatement(
          "insert into pm_poll_vars (poll_name_c, var_name_c, var_oid_c, op_c) values (?,?,?,?)");
      for (PollVariable variable : poll.variables) {
        insert.setString(1, poll.name);
        insert.setString(2, variable.name);
        insert.setString(3, variable.oid);
        // Uses the same 1/0 mapping as toPollData, so fromPollData reads back what was written.
        insert.setInt(4, "GET_NEXT".equals(variable.operation) ? 1 : 0);
        insert.addBatch();
      }
      insert.executeBatch();
    } finally {
      Database.closeStatement(delete);
      Database.closeStatement(insert);
    }
  }

  private static String agentsJson(List<AgentProperties> agents) {
    // Serializes the list as an array so the stored value is a plain JSON array of agents.
    return new Gson().toJson(agents.toArray(new AgentProperties[agents.size()]));
  }

  private static PollGroup copy(PollGroup poll) {
    List<AgentProperties> agents = new ArrayList<AgentProperties>();
    for (AgentProperties agent : poll.agents) {
      agents.add(new AgentProperties(agent));
    }
    List<PollVariable> variables = new ArrayList<PollVariable>();
    for (PollVariable variable : poll.variables) {
      variables.add(new PollVariable(variable.name, variable.oid, variable.operation));
    }
    return new PollGroup(poll.name, poll.interval, agents, variables);
  }

  private static CodedRuntimeException validation(String message) {
    return new CodedRuntimeException("POLL_VALIDATION_ERROR", message);
  }

  /**
   * Skips a null connection and swallows rollback errors so the exception that caused the rollback
   * is the one that propagates.
   */
  private static void rollback(Connection connection) {
    try {
      if (connection != null) {
        connection.rollback();
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Close errors are ignored so that cleanup in finally blocks cannot mask the real outcome.
   */
  private static void close(ResultSet resultSet) {
    try {
      if (resultSet != null) resultSet.close();
    } catch (Exception ignored) {
    }
  }
}
