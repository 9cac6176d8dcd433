/*
 * Builds the panel that shows a table view for an OID's instances.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

public interface TableViewFactory
{
    public JPanel createTableView(String oid, Vector instances, Frame frame);
}
