/*
 * Builds a panel view for an OID's table data, given an owner frame.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

public interface TableViewFactory
{
    public JPanel createTableView(String oid, Vector oidTable, Frame owner);
}
