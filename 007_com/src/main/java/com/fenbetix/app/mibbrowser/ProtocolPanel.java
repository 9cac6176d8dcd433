/*
 * JPanel with a BorderLayout whose protected hooks return defaults: the table-view label as name,
 * an empty Vector, an empty ArrayList and null agent properties.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class ProtocolPanel extends JPanel {
  public ProtocolPanel() {
    super(new BorderLayout());
  }

  protected String getDefaultName() {
    return AgentStore.tableViewLabel;
  }

  protected Vector createDataVector() {
    return new Vector();
  }

  protected List createItemList() {
    return new ArrayList();
  }

  protected AgentProperties getAgentProperties() {
    return null;
  }
}
