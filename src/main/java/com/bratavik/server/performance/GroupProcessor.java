package com.bratavik.server.performance;

import com.bratavik.common.performance.Group;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * Monitor groups of the server database (PM_GROUP), read through GroupReader on a connection of
 * its own.
 */
public class GroupProcessor {

    private GroupProcessor() {
    }

    /** Group id to group name of every group. */
    public static Map getGroupIdToName() throws SQLException {
        Connection con = DefaultConnection.getConnection();
        try {
            return GroupReader.getGroupIdToName(con);
        } finally {
            DefaultConnection.closeConnection(con);
        }
    }

    /** The group of the id, or null when there is none. */
    public static Group getGroupById(long groupId) throws SQLException {
        Connection con = DefaultConnection.getConnection();
        try {
            return GroupReader.getGroupById(con, groupId);
        } finally {
            DefaultConnection.closeConnection(con);
        }
    }
}
