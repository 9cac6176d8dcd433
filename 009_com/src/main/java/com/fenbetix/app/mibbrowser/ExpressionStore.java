/*
 * Stores named formula definitions and their OID-bound variables in two tables, pm_expression and
 * pm_expression_vars, which are linked by expression name. The public database methods run under
 * WatchItemStore.DB_LOCK and take a connection from DatabaseManager. The private helpers reuse the
 * connection their caller already holds. Saving first validates the fields, then trial-evaluates
 * the formula through MibExpression, then writes the main row and replaces every variable row in
 * one transaction. Saves and deletes reset SnmpExpressionRegistry in their finally block, whether
 * they succeed or fail. toExpression and fromExpression convert between descriptors and
 * MibExpression objects.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.timerange.DatabaseManager;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Holds no fields, so every instance shares only the database and the static lock.
 */
public final class ExpressionStore {
    /**
     * For each definition row, readDefinition runs a second query on the same connection while
     * this outer result set is still open. The variables are therefore loaded one expression at a
     * time.
     */
    public List<ExpressionDescriptor> list() {
        List<ExpressionDescriptor> expressions = new ArrayList<>();
        synchronized (WatchItemStore.DB_LOCK) {
            Connection connection = null;
            Statement statement = null;
            ResultSet resultSet = null;
            try {
                connection = requiredConnection();
                statement = connection.createStatement();
                resultSet = statement.executeQuery(
                        "select expression_name_c, expression_c, description_c, unit_c from pm_expression");
                while (resultSet.next()) {
                    expressions.add(readDefinition(connection, resultSet));
                }
            } catch (Exception error) {
                // Any failure, including a missing connection, is rethrown here. A partly filled
                // list is therefore never returned.
                throw new CodedException("EXPRESSION_STORAGE_ERROR",
                        "Expression definitions could not be loaded", error);
            } finally {
                close(resultSet);
                DatabaseManager.closeConnection(connection, statement, null);
            }
        }
        return expressions;
    }

    /**
     * Returns null when no row has this exact name. The name is bound as a parameter rather than
     * concatenated into the SQL.
     */
    public ExpressionDescriptor get(String name) {
        synchronized (WatchItemStore.DB_LOCK) {
            Connection connection = null;
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            try {
                connection = requiredConnection();
                statement = connection.prepareStatement(
                        "select expression_name_c, expression_c, description_c, unit_c "
                        + "from pm_expression where expression_name_c=?");
                statement.setString(1, name);
                resultSet = statement.executeQuery();
                // Only the first matching row is read. Returning from inside the try still runs
                // the finally block, so the result set, statement and connection are released.
                return resultSet.next() ? readDefinition(connection, resultSet) : null;
            } catch (Exception error) {
                throw new CodedException("EXPRESSION_STORAGE_ERROR",
                        "The expression definition could not be loaded", error);
            } finally {
                close(resultSet);
                DatabaseManager.closeConnection(connection, statement, null);
            }
        }
    }

    /**
     * With requireNew true, an existing name is an error. With false, the call inserts or updates
     * the row. Validation and the trial evaluation run before the lock is taken, so bad input
     * never opens a connection. The result is built from new objects by copy rather than returning
     * the caller's descriptor.
     */
    public ExpressionDescriptor save(ExpressionDescriptor definition,
            boolean requireNew) {
        validate(definition);
        compile(definition);
        synchronized (WatchItemStore.DB_LOCK) {
            Connection connection = null;
            try {
                connection = requiredConnection();
                // Manual commit makes the existence check, the main row write and the variable
                // rows succeed or roll back as one unit.
                connection.setAutoCommit(false);
                boolean exists = exists(connection, definition.name);
                if (requireNew && exists) {
                    throw new CodedException("EXPRESSION_EXISTS",
                            "An expression with that name already exists");
                }
                if (exists) {
                    update(connection, definition);
                } else {
                    insert(connection, definition);
                }
                // This runs for both insert and update, so variable rows from an earlier version
                // of the same name are deleted before the current ones are written.
                replaceVariables(connection, definition);
                connection.commit();
                return copy(definition);
            } catch (CodedException error) {
                rollback(connection);
                throw error;
            } catch (Exception error) {
                rollback(connection);
                throw new CodedException("EXPRESSION_STORAGE_ERROR",
                        "The expression definition could not be saved", error);
            } finally {
                DatabaseManager.closeConnection(connection);
                // Because this sits in finally, the registry is also reset after a failed or
                // rolled-back save.
                SnmpExpressionRegistry.resetExpressions();
            }
        }
    }

    /**
     * Variable rows are deleted before the main row, inside one transaction. For example, deleting
     * an unknown name removes zero variable rows, then the main delete also affects zero rows.
     * That raises EXPRESSION_NOT_FOUND, and the rollback undoes the first delete.
     */
    public void delete(String name) {
        synchronized (WatchItemStore.DB_LOCK) {
            Connection connection = null;
            PreparedStatement variables = null;
            PreparedStatement expression = null;
            try {
                connection = requiredConnection();
                connection.setAutoCommit(false);
                variables = connection.prepareStatement(
                        "delete from pm_expression_vars where expression_name_c=?");
                variables.setString(1, name);
                variables.executeUpdate();
                expression = connection.prepareStatement(
                        "delete from pm_expression where expression_name_c=?");
                expression.setString(1, name);
                // Any count other than exactly one row is treated as not found, and nothing is
                // committed.
                if (expression.executeUpdate() != 1) {
                    throw new CodedException("EXPRESSION_NOT_FOUND",
                            "Expression definition was not found");
                }
                connection.commit();
            } catch (CodedException error) {
                rollback(connection);
                throw error;
            } catch (Exception error) {
                rollback(connection);
                throw new CodedException("EXPRESSION_STORAGE_ERROR",
                        "The expression definition could not be deleted", error);
            } finally {
                DatabaseManager.closeStatement(variables);
                DatabaseManager.closeStatement(expression);
                DatabaseManager.closeConnection(connection);
                SnmpExpressionRegistry.resetExpressions();
            }
        }
    }

    /**
     * Each row vector holds the variable's name, OID and delta flag as a Boolean, in that order.
     * Rows follow the order of the descriptor's variable list, and the vectors are handed to
     * setVars.
     */
    public MibExpression toExpression(ExpressionDescriptor definition) {
        MibExpression expression = new MibExpression(definition.name,
                definition.formula, definition.description);
        expression.setUnit(definition.unit);
        Vector<Vector<Object>> variables = new Vector<>();
        for (VariableDescriptor variable : definition.variables) {
            Vector<Object> row = new Vector<>();
            row.add(variable.name);
            row.add(variable.oid);
            row.add(Boolean.valueOf(variable.delta));
            variables.add(row);
        }
        expression.setVars(variables);
        return expression;
    }

    /**
     * This is the reverse of toExpression. Variables are read back by index from zero to
     * getVariableCount minus one, keeping their order.
     */
    public ExpressionDescriptor fromExpression(MibExpression expression) {
        List<VariableDescriptor> variables = new ArrayList<>();
        for (int i = 0; i < expression.getVariableCount(); i++) {
            variables.add(new VariableDescriptor(expression.getVariableName(i),
                    expression.getVariableOid(i), expression.isVariableDelta(i)));
        }
        return new ExpressionDescriptor(expression.getExpressionName(),
                expression.getExpression(), expression.getDescription(),
                expression.getUnit(), variables);
    }

    /**
     * Static, so callers can check a definition without a store. Rules are checked in order and
     * the first failure is thrown as EXPRESSION_VALIDATION_ERROR. For example, the name "1cpu"
     * fails at the first-letter check before any length or variable rule is reached.
     */
    public static void validate(ExpressionDescriptor definition) {
        if (definition == null) {
            throw validation("Expression definition is required");
        }
        // Character.isLetter accepts Unicode letters, not only ASCII. An empty name is caught
        // before charAt could be called on it.
        if (definition.name.length() == 0
                || !Character.isLetter(definition.name.charAt(0))) {
            throw validation("Expression name must begin with a letter");
        }
        if (definition.name.length() > 200) {
            throw validation("Expression name cannot exceed 200 characters");
        }
        if (definition.formula.length() == 0) {
            throw validation("Formula is required");
        }
        if (definition.formula.length() > 4096) {
            throw validation("Formula cannot exceed 4,096 characters");
        }
        if (definition.description.length() > 8192) {
            throw validation("Description cannot exceed 8,192 characters");
        }
        if (definition.unit.length() > 100) {
            throw validation("Unit cannot exceed 100 characters");
        }
        // Tracks the names already seen, so the first repeated name aborts validation.
        Set<String> names = new HashSet<>();
        for (VariableDescriptor variable : definition.variables) {
            if (variable.name.length() == 0) {
                throw validation("Variable names are required");
            }
            if (variable.name.indexOf('.') >= 0) {
                throw validation("Variable names cannot contain dots");
            }
            // HashSet.add returns false for a name already present. The comparison is
            // case-sensitive, so "a" and "A" are both accepted.
            if (!names.add(variable.name)) {
                throw validation("Variable names must be unique");
            }
            if (!isOid(variable.oid)) {
                throw validation("Variable OIDs must be valid numeric OIDs");
            }
        }
    }

    // Evaluates the formula once with every variable set to 1 to detect syntax errors.
    private void compile(ExpressionDescriptor definition) {
        // Building the expression here reuses the same row layout that callers of toExpression
        // receive.
        MibExpression expression = toExpression(definition);
        for (int i = 0; i < expression.getVariableCount(); i++) {
            expression.setVariableValue(i, 1.0D);
        }
        try {
            // Any Throwable, not only exceptions, becomes EXPRESSION_COMPILE_ERROR. The thrown
            // message is used when present, otherwise a generic syntax message.
            expression.getResult();
        } catch (Throwable error) {
            throw new CodedException("EXPRESSION_COMPILE_ERROR",
                    error.getMessage() == null
                            ? "Formula has a syntax error"
                            : error.getMessage());
        }
    }

    /**
     * The given result set must be positioned on a row whose columns are name, formula,
     * description and unit, in that order. It is read but not advanced or closed here.
     */
    private ExpressionDescriptor readDefinition(Connection connection,
            ResultSet expression) throws Exception {
        List<VariableDescriptor> variables = new ArrayList<>();
        PreparedStatement statement = null;
        ResultSet rows = null;
        try {
            statement = connection.prepareStatement(
                    "select var_name_c, var_oid_c, delta_interval_c "
                    + "from pm_expression_vars where expression_name_c=?");
            statement.setString(1, expression.getString(1));
            rows = statement.executeQuery();
            while (rows.next()) {
                // Any positive delta_interval_c means delta is true. save writes 10 or 0, so those
                // values read back as true and false.
                variables.add(new VariableDescriptor(rows.getString(1),
                        rows.getString(2), rows.getInt(3) > 0));
            }
        } finally {
            close(rows);
            DatabaseManager.closeStatement(statement);
        }
        return new ExpressionDescriptor(expression.getString(1),
                expression.getString(2), expression.getString(3),
                expression.getString(4), variables);
    }

    /**
     * A null connection from DatabaseManager becomes a coded storage error. Callers therefore
     * never call methods on null.
     */
    private static Connection requiredConnection() {
        Connection connection = DatabaseManager.getConnection();
        if (connection != null) {
            return connection;
        }
        throw new CodedException("EXPRESSION_STORAGE_ERROR",
                "Expression storage is unavailable");
    }

    private static boolean exists(Connection connection, String name)
            throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(
                    "select count(*) from pm_expression where expression_name_c=?");
            statement.setString(1, name);
            resultSet = statement.executeQuery();
            // count(*) returns one row, and any count above zero means the name is taken.
            return resultSet.next() && resultSet.getInt(1) > 0;
        } finally {
            close(resultSet);
            DatabaseManager.closeStatement(statement);
        }
    }

    private static void insert(Connection connection,
            ExpressionDescriptor definition) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(
                    "insert into pm_expression "
                    + "(expression_name_c, expression_c, description_c, unit_c) "
                    + "values (?,?,?,?)");
            statement.setString(1, definition.name);
            statement.setString(2, definition.formula);
            statement.setString(3, definition.description);
            statement.setString(4, definition.unit);
            statement.executeUpdate();
        } finally {
            DatabaseManager.closeStatement(statement);
        }
    }

    private static void update(Connection connection,
            ExpressionDescriptor definition) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(
                    "update pm_expression set expression_c=?, description_c=?, "
                    + "unit_c=? where expression_name_c=?");
            statement.setString(1, definition.formula);
            statement.setString(2, definition.description);
            statement.setString(3, definition.unit);
            statement.setString(4, definition.name);
            statement.executeUpdate();
        } finally {
            DatabaseManager.closeStatement(statement);
        }
    }

    /**
     * Replaces the whole variable set instead of diffing it. Existing rows are deleted, then all
     * current variables are inserted as one batch on the caller's transaction.
     */
    private static void replaceVariables(Connection connection,
            ExpressionDescriptor definition) throws Exception {
        PreparedStatement delete = null;
        PreparedStatement insert = null;
        try {
            delete = connection.prepareStatement(
                    "delete from pm_expression_vars where expression_name_c=?");
            delete.setString(1, definition.name);
            delete.executeUpdate();
            insert = connection.prepareStatement(
                    "insert into pm_expression_vars "
                    + "(expression_name_c, var_name_c, var_oid_c, delta_interval_c) "
                    + "values (?,?,?,?)");
            for (VariableDescriptor variable : definition.variables) {
                insert.setString(1, definition.name);
                insert.setString(2, variable.name);
                insert.setString(3, variable.oid);
                // The delta flag is stored as an integer: 10 when true, 0 when false.
                insert.setInt(4, variable.delta ? 10 : 0);
                insert.addBatch();
            }
            insert.executeBatch();
        } finally {
            DatabaseManager.closeStatement(delete);
            DatabaseManager.closeStatement(insert);
        }
    }

    // Accepts dotted numeric OIDs, allowing one leading and one trailing dot.
    private static boolean isOid(String value) {
        String oid = value;
        if (oid.endsWith(".")) {
            oid = value.substring(0, value.length() - 1);
        }
        oid = oid.startsWith(".")
                ? oid.substring(1)
                : oid;
        // A value that is empty after stripping, such as "" or ".", is rejected.
        if (oid.length() != 0) {
            for (String part : oid.split("\\.")) {
                if (part.length() == 0) {
                    return false;
                }
                for (int i = 0; i < part.length(); i++) {
                    boolean digit = Character.isDigit(part.charAt(i));
                    if (!digit) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Builds a new list of new VariableDescriptor objects, so the returned descriptor does not
     * share the source's list.
     */
    private static ExpressionDescriptor copy(ExpressionDescriptor source) {
        List<VariableDescriptor> variables = new ArrayList<>();
        for (VariableDescriptor variable : source.variables) {
            variables.add(new VariableDescriptor(variable.name, variable.oid,
                    variable.delta));
        }
        return new ExpressionDescriptor(source.name, source.formula,
                source.description, source.unit, variables);
    }

    /**
     * Null-safe. Rollback failures are ignored so that the error which triggered the rollback is
     * the one propagated.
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
     * Close failures are ignored so that they cannot replace the result or the error already in
     * flight.
     */
    private static void close(ResultSet resultSet) {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Gives every validation rule the same EXPRESSION_VALIDATION_ERROR code, with only the message
     * differing.
     */
    private static CodedException validation(String message) {
        return new CodedException("EXPRESSION_VALIDATION_ERROR", message);
    }
}
