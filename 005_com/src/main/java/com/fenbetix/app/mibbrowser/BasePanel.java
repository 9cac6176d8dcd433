/*
 * Gives a BorderLayout panel whose protected hooks return defaults for subclasses to override: the
 * table-view action, empty column names, an empty OID list and no agent.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class BasePanel extends JPanel {
    public BasePanel() {
        super(new BorderLayout());
    }

    protected String getAction() {
        return OperationBar.TABLEVIEW;
    }

    protected Vector getColumnNames() {
        return new Vector();
    }

    protected List getOIDs() {
        return new ArrayList();
    }

    protected AgentProperties getAgentProperties() {
        return null;
    }
}
