package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Base panel supplying the action, column names, OIDs and agent
 * properties of a data view.
 */
public class AbstractDataPanel extends JPanel {

  /**
   * The defaults are the table-view action, no columns, no OIDs and no agent properties.
   * Subclasses override these.
   */
  public AbstractDataPanel() {
    super(new BorderLayout());
  }

  protected String getAction() {
    return ViewActions.TABLEVIEW;
  }

  /** Return a Vector of column name strings, used to populate column header. */
  protected Vector getColumnNames() {
    return new Vector();
  }

  /**
   * Returns a list of OIDs supported by child class.
   */
  protected List getOIDs() {
    return new ArrayList();
  }

  protected AgentProperties getAgentProperties() {
    // Callers must handle null here.
    return null;
  }

}
