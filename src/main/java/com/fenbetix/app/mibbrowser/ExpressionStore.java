/*
 * Keeps named formula definitions and their variables in the pm_expression and pm_expression_vars
 * tables, and converts them to and from ExpressionEntry objects. Every database method holds
 * WatchItemStore.DB_LOCK for its whole run. save checks a definition in two steps before any
 * database work: static field rules first, then one trial evaluation of the formula. It then
 * writes the definition row and replaces its variable rows in one transaction. After each save or
 * delete attempt, successful or not, ExpressionPollRegistry.resetExpressions is called.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.app.mibbrowser.timepicker.Database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public final class ExpressionStore
{
    /**
     * Runs one query for all definitions, then readDefinition runs a second query per row on the
     * same connection. No rows gives an empty list, and any failure is wrapped as
     * EXPRESSION_STORAGE_ERROR.
     */
    public List<FormulaDefinition> list()
    {
        ArrayList<FormulaDefinition> values = new ArrayList<FormulaDefinition>();
        // This lock is shared with WatchItemStore, so database work in both stores is serialized.
        synchronized (WatchItemStore.DB_LOCK)
        {
            Connection con = null;
            Statement stmt = null;
            ResultSet rs = null;
            try
            {
                con = requiredConnection();
                stmt = con.createStatement();
                rs = stmt.executeQuery(
                    "select expression_name_c, expression_c, description_c, unit_c "
                        + "from pm_expression");
                while (rs.next())
                {
                    values.add(readDefinition(con, rs));
                }
            }
            catch (Exception ex)
            {
                throw new ErrorCodeRuntimeException("EXPRESSION_STORAGE_ERROR",
                    "Expression definitions could not be loaded", ex);
            }
            finally
            {
                // The result set is closed separately because closeConnection is passed null in
                // its place.
                close(rs);
                Database.closeConnection(con, stmt, null);
            }
        }
        return values;
    }


    /**
     * Looks up one definition by exact name and returns null when no row matches; only the first
     * row is read.
     */
    public FormulaDefinition get(String name)
    {
        synchronized (WatchItemStore.DB_LOCK)
        {
            Connection con = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            try
            {
                con = requiredConnection();
                stmt = con.prepareStatement("select expression_name_c, expression_c, description_c, "
                    + "unit_c from pm_expression where expression_name_c=?");
                stmt.setString(1, name);
                rs = stmt.executeQuery();
                // readDefinition runs while rs is still open, so the variable query shares the
                // connection with an open cursor.
                return rs.next() ? readDefinition(con, rs) : null;
            }
            catch (Exception ex)
            {
                throw new ErrorCodeRuntimeException("EXPRESSION_STORAGE_ERROR",
                    "The expression definition could not be loaded", ex);
            }
            finally
            {
                close(rs);
                Database.closeConnection(con, stmt, null);
            }
        }
    }


    /**
     * With expectedNew true, an existing name is rejected. With false, the definition is updated
     * if present and inserted if absent. Validation and the trial compile run before the lock is
     * taken, so a bad definition never touches the database.
     */
    public FormulaDefinition save(FormulaDefinition definition, boolean expectedNew)
    {
        FormulaDefinition input = definition;
        validate(input);
        compile(input);

        FormulaDefinition saved;
        synchronized (WatchItemStore.DB_LOCK)
        {
            Connection con = null;
            try
            {
                con = requiredConnection();
                // With auto-commit off, the definition row and its variable rows commit together,
                // or all roll back.
                con.setAutoCommit(false);
                boolean exists = exists(con, input.name);
                // The duplicate check happens inside the transaction, after exists has queried the
                // same connection.
                if (expectedNew && exists)
                {
                    throw new ErrorCodeRuntimeException("EXPRESSION_EXISTS",
                        "An expression with that name already exists");
                }
                if (exists)
                {
                    update(con, input);
                }
                else
                {
                    insert(con, input);
                }
                replaceVariables(con, input);
                con.commit();
                // The copy holds a new variable list and new OidSpec objects, so later edits to
                // the caller's list do not reach the returned value.
                saved = copy(input);
            }
            catch (ErrorCodeRuntimeException ex)
            {
                rollback(con);
                throw ex;
            }
            catch (Exception ex)
            {
                rollback(con);
                throw new ErrorCodeRuntimeException("EXPRESSION_STORAGE_ERROR",
                    "The expression definition could not be saved", ex);
            }
            finally
            {
                Database.closeConnection(con);
                // The reset sits in finally, so it also runs after a failed or rejected save.
                ExpressionPollRegistry.resetExpressions();
            }
        }

        return saved;
    }


    /**
     * Removes the variable rows first, then the definition row. If the second delete does not
     * affect exactly one row, EXPRESSION_NOT_FOUND is thrown. The rollback then also restores the
     * variable rows already deleted.
     */
    public void delete(String name)
    {
        synchronized (WatchItemStore.DB_LOCK)
        {
            Connection con = null;
            PreparedStatement varStmt = null;
            PreparedStatement expStmt = null;
            try
            {
                con = requiredConnection();
                con.setAutoCommit(false);
                varStmt = con.prepareStatement(
                    "delete from pm_expression_vars where expression_name_c=?");
                varStmt.setString(1, name);
                varStmt.executeUpdate();
                expStmt = con.prepareStatement(
                    "delete from pm_expression where expression_name_c=?");
                expStmt.setString(1, name);
                // For example, an unknown name deletes 0 rows, so the error is raised and nothing
                // is committed.
                if (expStmt.executeUpdate() != 1)
                {
                    throw new ErrorCodeRuntimeException("EXPRESSION_NOT_FOUND",
                        "Expression definition was not found");
                }
                con.commit();
            }
            catch (ErrorCodeRuntimeException ex)
            {
                rollback(con);
                throw ex;
            }
            catch (Exception ex)
            {
                rollback(con);
                throw new ErrorCodeRuntimeException("EXPRESSION_STORAGE_ERROR",
                    "The expression definition could not be deleted", ex);
            }
            finally
            {
                Database.closeStatement(varStmt);
                Database.closeStatement(expStmt);
                Database.closeConnection(con);
                ExpressionPollRegistry.resetExpressions();
            }
        }
    }


    /**
     * Each variable becomes a three-element Vector of name, OID and Boolean delta flag, kept in
     * list order. ExpressionEntry is given these rows through setVars.
     */
    public ExpressionEntry toExpression(FormulaDefinition definition)
    {
        ExpressionEntry expression = new ExpressionEntry(definition.name, definition.formula,
            definition.description);
        expression.setUnit(definition.unit);
        Vector<Vector<Object>> vars = new Vector<Vector<Object>>();
        for (OidSpec oid : definition.variables)
        {
            Vector<Object> var = new Vector<Object>();
            var.add(oid.name);
            var.add(oid.oid);
            var.add(Boolean.valueOf(oid.delta));
            vars.add(var);
        }
        expression.setVars(vars);
        return expression;
    }


    /**
     * The reverse of toExpression: variables are read back by index from 0 to getVariableCount
     * minus one, keeping their order.
     */
    public FormulaDefinition fromExpression(ExpressionEntry entry)
    {
        List<OidSpec> variables = new ArrayList<OidSpec>();
        for (int index = 0; index < entry.getVariableCount(); index++)
        {
            variables.add(new OidSpec(
                entry.getVariableName(index),
                entry.getVariableOid(index),
                entry.isVariableDelta(index)));
        }
        return new FormulaDefinition(
            entry.getExpressionName(),
            entry.getExpression(),
            entry.getDescription(),
            entry.getUnit(),
            variables);
    }


    /**
     * Checks run in a fixed order and the first failure is thrown as EXPRESSION_VALIDATION_ERROR.
     * Character.isLetter also accepts non-ASCII letters as the first character of the name.
     */
    public static void validate(FormulaDefinition definition)
    {
        if (definition == null) throw validation("Expression definition is required");
        if (definition.name.length() == 0
            || !Character.isLetter(definition.name.charAt(0)))
        {
            throw validation("Expression name must begin with a letter");
        }
        // Limits are counted with String.length: name at most 200, formula 1 to 4096, description
        // at most 8192, unit at most 100.
        if (definition.name.length() > 200)
        {
            throw validation("Expression name cannot exceed 200 characters");
        }
        if (definition.formula.length() == 0)
        {
            throw validation("Formula is required");
        }
        if (definition.formula.length() > 4096)
        {
            throw validation("Formula cannot exceed 4,096 characters");
        }
        if (definition.description.length() > 8192)
        {
            throw validation("Description cannot exceed 8,192 characters");
        }
        if (definition.unit.length() > 100)
        {
            throw validation("Unit cannot exceed 100 characters");
        }

        // Uniqueness uses a case-sensitive HashSet, so "a" and "A" are both accepted as separate
        // variables.
        Set<String> names = new HashSet<String>();
        for (OidSpec variable : definition.variables)
        {
            if (variable.name.length() == 0)
            {
                throw validation("Variable names are required");
            }
            if (variable.name.indexOf('.') >= 0)
            {
                throw validation("Variable names cannot contain dots");
            }
            if (!names.add(variable.name))
            {
                throw validation("Variable names must be unique");
            }
            // Each OID must pass isOid after the name checks; an empty variable list passes every
            // check.
            if (!isOid(variable.oid))
            {
                throw validation("Variable OIDs must be valid numeric OIDs");
            }
        }
    }


    /**
     * Proves the formula evaluates by running it once through toExpression with every variable set
     * to 1.0. Any Throwable is turned into EXPRESSION_COMPILE_ERROR carrying the thrown message,
     * or a generic message when it has none. The cause is not attached.
     */
    private void compile(FormulaDefinition definition)
    {
        ExpressionEntry expression = toExpression(definition);
        // Give every variable a dummy value so the formula can be evaluated once
        for (int index = 0; index < expression.getVariableCount(); index++)
        {
            expression.setVariableValue(index, 1.0);
        }
        try
        {
            expression.getResult();
        }
        catch (Throwable ex)
        {
            String message = ex.getMessage() == null ? "Formula has a syntax error"
                : ex.getMessage();
            throw new ErrorCodeRuntimeException("EXPRESSION_COMPILE_ERROR", message);
        }
    }


    /**
     * Uses column 1 of the current definition row as the key for its variables. Only the variable
     * statement and result set are closed here; the caller keeps ownership of defs.
     */
    private FormulaDefinition readDefinition(Connection con, ResultSet defs)
        throws Exception
    {
        List<OidSpec> variables = new ArrayList<OidSpec>();
        PreparedStatement varStmt = null;
        ResultSet vars = null;
        try
        {
            varStmt = con.prepareStatement("select var_name_c, var_oid_c, delta_interval_c "
                + "from pm_expression_vars where expression_name_c=?");
            varStmt.setString(1, defs.getString(1));
            vars = varStmt.executeQuery();
            while (vars.next())
            {
                // The delta column is stored as an integer: any value above zero reads as true, so
                // a stored 10 gives true and 0 gives false.
                variables.add(new OidSpec(vars.getString(1), vars.getString(2), vars.getInt(3) > 0));
            }
        }
        finally
        {
            close(vars);
            Database.closeStatement(varStmt);
        }
        return new FormulaDefinition(defs.getString(1), defs.getString(2), defs.getString(3),
            defs.getString(4), variables);
    }


    /**
     * Database.getConnection can return null here, which is turned into a storage error instead of
     * a later NullPointerException.
     */
    private static Connection requiredConnection()
    {
        Connection connection = Database.getConnection();
        if (connection == null)
        {
            throw new ErrorCodeRuntimeException("EXPRESSION_STORAGE_ERROR",
                "Expression storage is unavailable");
        }
        return connection;
    }


    private static boolean exists(Connection con, String name)
        throws Exception
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = con.prepareStatement("select count(*) from pm_expression "
                + "where expression_name_c=?");
            stmt.setString(1, name);
            rs = stmt.executeQuery();
            // count(*) returns one row, so a count of 1 or more means the name is present.
            return rs.next() && rs.getInt(1) > 0;
        }
        finally
        {
            close(rs);
            Database.closeStatement(stmt);
        }
    }


    private static void insert(Connection con, FormulaDefinition definition)
        throws Exception
    {
        PreparedStatement stmt = null;
        try
        {
            stmt = con.prepareStatement("insert into pm_expression (expression_name_c, "
                + "expression_c, description_c, unit_c) values (?,?,?,?)");
            stmt.setString(1, definition.name);
            stmt.setString(2, definition.formula);
            stmt.setString(3, definition.description);
            stmt.setString(4, definition.unit);
            stmt.executeUpdate();
        }
        finally
        {
            Database.closeStatement(stmt);
        }
    }


    private static void update(Connection con, FormulaDefinition definition)
        throws Exception
    {
        PreparedStatement stmt = null;
        try
        {
            stmt = con.prepareStatement("update pm_expression set expression_c=?, "
                + "description_c=?, unit_c=? where expression_name_c=?");
            stmt.setString(1, definition.formula);
            stmt.setString(2, definition.description);
            stmt.setString(3, definition.unit);
            stmt.setString(4, definition.name);
            stmt.executeUpdate();
        }
        finally
        {
            Database.closeStatement(stmt);
        }
    }


    /**
     * Deletes every variable row for the name, then inserts the current list as one batch. An
     * empty list leaves the definition with no variable rows.
     */
    private static void replaceVariables(Connection con, FormulaDefinition definition)
        throws Exception
    {
        PreparedStatement delete = null;
        PreparedStatement insert = null;
        try
        {
            delete = con.prepareStatement(
                "delete from pm_expression_vars where expression_name_c=?");
            delete.setString(1, definition.name);
            delete.executeUpdate();

            insert = con.prepareStatement("insert into pm_expression_vars (expression_name_c, "
                + "var_name_c, var_oid_c, delta_interval_c) values (?,?,?,?)");
            for (OidSpec variable : definition.variables)
            {
                insert.setString(1, definition.name);
                insert.setString(2, variable.name);
                insert.setString(3, variable.oid);
                // A delta variable is written as 10 and any other as 0, which readDefinition turns
                // back into true and false.
                insert.setInt(4, variable.delta ? 10 : 0);
                insert.addBatch();
            }
            insert.executeBatch();
        }
        finally
        {
            Database.closeStatement(delete);
            Database.closeStatement(insert);
        }
    }


    /**
     * Removes at most one leading and one trailing dot, then requires dot-separated groups made
     * only of digits. For example, ".1.3.6." becomes "1.3.6" and passes; "1..3" has an empty group
     * and fails; "." becomes empty and fails. Character.isDigit also accepts non-ASCII digits.
     */
    private static boolean isOid(String text)
    {
        String value = text;
        if (value.endsWith(".")) value = value.substring(0, value.length() - 1);
        if (value.startsWith(".")) value = value.substring(1);
        if (value.length() == 0) return false;
        String[] parts = value.split("\\.");
        for (String part : parts)
        {
            if (part.length() == 0) return false;
            for (int index = 0; index < part.length(); index++)
            {
                if (!Character.isDigit(part.charAt(index))) return false;
            }
        }
        return true;
    }


    /**
     * Builds a new list of new OidSpec objects with the same field values, so the result does not
     * share the source list.
     */
    private static FormulaDefinition copy(FormulaDefinition definition)
    {
        ArrayList<OidSpec> variables = new ArrayList<OidSpec>();
        for (OidSpec variable : definition.variables)
        {
            variables.add(new OidSpec(variable.name, variable.oid, variable.delta));
        }
        return new FormulaDefinition(definition.name, definition.formula, definition.description,
            definition.unit, variables);
    }


    /**
     * Rollback failures are ignored so that the exception already being handled is the one the
     * caller sees; a null connection is skipped.
     */
    private static void rollback(Connection con)
    {
        try
        {
            if (con != null) con.rollback();
        }
        catch (Exception ex)
        {
        }
    }


    /**
     * Close failures are ignored so cleanup in finally cannot replace an earlier exception.
     */
    private static void close(ResultSet rs)
    {
        try
        {
            if (rs != null) rs.close();
        }
        catch (Exception ex)
        {
        }
    }


    /**
     * Only builds the exception; each caller throws it so the throw is visible where the rule is
     * checked.
     */
    private static ErrorCodeRuntimeException validation(String message)
    {
        return new ErrorCodeRuntimeException("EXPRESSION_VALIDATION_ERROR", message);
    }
}
