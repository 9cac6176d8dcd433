/*
 * Writes timebuckets and their items to the database, and removes timebuckets, by sending the work
 * to TimebucketWriter and TimebucketItemWriter on one connection taken from DefaultConnection. The
 * list methods and modifyTimebucketData turn auto-commit off and commit once at the end, so all
 * their writes go into a single transaction. storeTimebucketData and removeTimebucketData leave
 * the connection in its default commit mode. Every method closes its connection in a finally
 * block, so a failing SQL call still releases it before the SQLException reaches the caller.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.Timebucket;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Class is used to create an assembly for the timebucket table writers. Methods
 * of this class uses methods of the other Timebucket table writer classes to
 * persist Timebucket data.
 * 
 */
public class TimebucketWriterAssembly {

    /**
     * Only static methods are offered, so instances are blocked.
     */
    private TimebucketWriterAssembly() {
    }

    /**
     * Persists given Timebucket list.
     * 
     * @param timebucketList -
     *            List of Timebucket objects.
     */
    public static void storeTimebucketDataList(List timebucketList)
            throws SQLException {
    	// The flag is read once, before the connection is opened, so a change made while the loop
    	// runs has no effect on this call.
    	boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
        Connection connection = null;
        try {
            connection = DefaultConnection.getConnection();
            // With auto-commit off, none of the rows written in the loop become permanent until
            // the single commit below.
            connection.setAutoCommit(false);
            // The size is read once into n, so the list must not change while the loop runs.
            for (int i = 0, n = timebucketList.size(); i < n ;i++) {
                // The list is raw, so any element that is not a Timebucket throws
                // ClassCastException; the commit is then skipped and the connection is still
                // closed.
                Timebucket timebucket = (Timebucket)timebucketList.get(i);
                // Each timebucket row is written before its items, and both use the same
                // connection, so they fall in the same transaction.
                TimebucketWriter.storeTimebucketData(connection, timebucket);
                TimebucketItemWriter.storeTimebucketItemDataList(connection,
                                                                 timebucket);
                if (stopAfterFirst) {
                	break;
                }
            }
            // This is reached only when every write succeeded; any exception skips it.
            connection.commit();
        } finally {
            DefaultConnection.closeConnection(connection);
        }
    }

    /**
     * Persists given Timebucket.
     * 
     * @param timebucket -
     *            Timebucket object.
     * @return -
     *         Unique identifier for the persisted Timebucket.
     */
    public static long storeTimebucketData(Timebucket timebucket) throws SQLException {
        Connection connection = null;
        // The value returned is whatever TimebucketWriter.storeTimebucketData produced; if that
        // call throws, the exception propagates instead.
        long result = -1;
        try {
            connection = DefaultConnection.getConnection();
            result = TimebucketWriter.storeTimebucketData(connection,
                                                          timebucket);
            TimebucketItemWriter.storeTimebucketItemDataList(connection,
                                                             timebucket);
        } finally {
            DefaultConnection.closeConnection(connection);
        }
        return result;
    }

    /**
     * Modifies given Timebucket. All previously persisted Timebucket items is
     * dropped from the database, and Timebucket items attached to the argument
     * object is persisted insternally.
     * 
     * @param timebucket -
     *            Timebucket object.
     */
    public static void modifyTimebucketData(Timebucket timebucket) throws SQLException {
        Connection connection = null;
        try {
            connection = DefaultConnection.getConnection();
            // The delete, the rename and the re-insert below must commit together, so an item set
            // is never left half replaced.
            connection.setAutoCommit(false);
            // Old items are removed by id before the new ones are stored, so items already in the
            // database end up replaced, not duplicated alongside the new ones.
            TimebucketItemWriter.removeTimebucketItemDataList(connection,
                                                              timebucket.getTimebucketId());
            // Only the name of the timebucket row itself is updated; its items are rewritten in
            // full from the argument.
            TimebucketWriter.updateTimebucketName(connection, timebucket);
            TimebucketItemWriter.storeTimebucketItemDataList(connection,
                                                             timebucket);
            connection.commit();
        } finally {
            DefaultConnection.closeConnection(connection);
        }
    }

    /**
     * Modifies given Timebucket list. All previously persisted Timebucket item
     * is dropped from the database, and Timebucket items attached to the
     * argument Timebucket objects is persisted internally.
     * 
     * @param timebucketList -
     *            List of Timebucket objects.
     */
    public static void modifyTimebucketDataList(List timebucketList)
            throws SQLException {
    	boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
        Connection connection = null;
        try {
            connection = DefaultConnection.getConnection();
            // The whole list is one transaction; a failure on any element skips the commit for all
            // of them.
            connection.setAutoCommit(false);
            for (int i = 0, n = timebucketList.size(); i < n; i++) {
                Timebucket timebucket = (Timebucket)timebucketList.get(i);
                TimebucketItemWriter.removeTimebucketItemDataList(connection,
                                                                  timebucket.getTimebucketId());
                TimebucketWriter.updateTimebucketName(connection, timebucket);
                TimebucketItemWriter.storeTimebucketItemDataList(connection,
                                                                 timebucket);
                if (stopAfterFirst) {
                	break;
                }
            }
            connection.commit();
        } finally {
            DefaultConnection.closeConnection(connection);
        }
    }

    /**
     * Removes Timebucket data from the database.
     * 
     * @param timebucketId -
     *            Timebucket identifier.
     */
    public static void removeTimebucketData(long timebucketId) throws SQLException {
        Connection connection = null;
        try {
            connection = DefaultConnection.getConnection();
            // No auto-commit change is made here, so the removal follows the commit mode the
            // connection arrives with.
            TimebucketWriter.removeTimebucket(connection, timebucketId);
        } finally {
            DefaultConnection.closeConnection(connection);
        }
    }

    /**
     * Removes list of Timebucket data from the database.
     * 
     * @param timebucketIdList -
     *            List of Timebucket identifier objects.
     */
    public static void removeTimebucketDataList(List timebucketIdList)
            throws SQLException {
    	boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
        Connection connection = null;
        try {
            connection = DefaultConnection.getConnection();
            connection.setAutoCommit(false);
            for (int i = 0, n = timebucketIdList.size(); i < n; i++) {
                // Elements must be Long objects; anything else throws ClassCastException before
                // the commit.
                TimebucketWriter.removeTimebucket(connection,
                                                  ((Long)timebucketIdList.get(i))
                                                          .longValue());
                if (stopAfterFirst) {
                	break;
                }
            }
            connection.commit();
        } finally {
            DefaultConnection.closeConnection(connection);
        }
    }

}
