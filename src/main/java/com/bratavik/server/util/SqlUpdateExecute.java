package com.bratavik.server.util;

import com.bratavik.common.util.RmiResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jboss.logging.Logger;

/**
 * One parameterized update of the server database: the values are added in the order of the
 * statement's placeholders, then runQuery executes the statement. The response holds TRUE, or
 * FALSE with the database's error text.
 */
public class SqlUpdateExecute {
    private static final Logger _logger = Logger.getLogger(SqlUpdateExecute.class.getName());

    private final List _params = new ArrayList();

    public void addParam(Object value) {
        _params.add(value);
    }

    public RmiResponse runQuery(String sql) {
        RmiResponse response = new RmiResponse();
        Connection connection = DefaultConnection.getConnection();
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(sql);
            for (int i = 0; i < _params.size(); i++) {
                if (_params.get(i) == null)
                    ps.setNull(i + 1, ps.getParameterMetaData().getParameterType(i + 1));
                else
                    ps.setObject(i + 1, _params.get(i));
            }
            ps.executeUpdate();
            response.setValue(Boolean.TRUE);
        } catch (SQLException e) {
            _logger.error(sql, e);
            response.setValue(Boolean.FALSE);
            response.setErrorMessage(e.getMessage());
        } finally {
            DefaultConnection.closeConnection(connection, ps);
        }
        return response;
    }
}
