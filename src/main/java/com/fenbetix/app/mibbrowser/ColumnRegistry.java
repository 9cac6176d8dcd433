package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

import java.util.Vector;

/**
 * Names of the table columns selected in the MIB tree; a Table View started on their table
 * shows these columns (all columns when none is selected), and a saved session keeps them.
 */
public class ColumnRegistry
{
    private static final Vector _columnNames = new Vector();

    private ColumnRegistry()
    {
    }

    public static synchronized void cleanColumnNames()
    {
        _columnNames.clear();
    }

    /** Adds the node's name when it is a column of a table. */
    public static synchronized void updateColumnNames(MibNode node)
    {
        if (node == null || !node.isTableColumnNode())
        {
            return;
        }
        String name = node.getName().toString();
        if (!_columnNames.contains(name))
        {
            _columnNames.add(name);
        }
    }

    public static synchronized Vector getColumnNames()
    {
        return new Vector(_columnNames);
    }
}
