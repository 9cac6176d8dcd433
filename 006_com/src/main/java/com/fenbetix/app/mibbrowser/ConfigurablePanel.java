/*
 * Base panel with a BorderLayout whose protected hooks supply defaults: the table-view action,
 * empty column names, an empty OID list and no agent target. Each call returns a new empty Vector
 * or ArrayList, so callers can fill them without sharing state.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import com.fenbetix.util.SnmpTarget;

public class ConfigurablePanel extends JPanel {
    public ConfigurablePanel() {
        super(new BorderLayout());
    }

    protected String getAction() {
        return OperationBar.TABLEVIEW;
    }

    protected java.util.Vector getColumnNames() {
        return new Vector();
    }

    protected List getOIDs() {
        return new ArrayList();
    }

    protected SnmpTarget getAgentProperties() {
        return null;
    }

}
