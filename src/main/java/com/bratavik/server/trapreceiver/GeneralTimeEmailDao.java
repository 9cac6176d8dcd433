package com.bratavik.server.trapreceiver;

import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import org.jboss.logging.Logger;

/**
 * The time-based e-mails of the general alarm configuration (FM_GENERAL_TIME_EMAIL: an address
 * and the timebucket in which mails go to it).
 */
public class GeneralTimeEmailDao {
    private static final Logger _logger = Logger.getLogger(GeneralTimeEmailDao.class.getName());

    private GeneralTimeEmailDao() {
    }

    /** The ids (Long) of the timebuckets the general time-based e-mails use; empty when they cannot be read. */
    public static Set getMailTimebucketIdSet() {
        Set ids = new HashSet();
        Connection conn = DefaultConnection.getConnection();
        Statement s = null;
        ResultSet rs = null;
        try {
            s = conn.createStatement();
            rs = s.executeQuery("SELECT DISTINCT TIMEBUCKET_ID_C FROM FM_GENERAL_TIME_EMAIL");
            while (rs.next())
                ids.add(Long.valueOf(rs.getLong(1)));
        } catch (SQLException e) {
            _logger.error("Read fm_general_time_email", e);
        } finally {
            DefaultConnection.closeConnection(conn, s, rs);
        }
        return ids;
    }
}
