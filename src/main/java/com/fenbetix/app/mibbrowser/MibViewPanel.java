/*
 * Base panel with a BorderLayout that supplies defaults for a MIB view: the table view action, no
 * OIDs, no column names and no agent. Each default is a protected method, so subclasses can
 * override it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class MibViewPanel extends JPanel
{
    protected String getAction()
    {
        return ViewType.TABLEVIEW;
    }

    public MibViewPanel()
    {
        super(new BorderLayout());
    }

    protected List getOIDs()
    {
        return new ArrayList();
    }

    protected Vector getColumnNames()
    {
        return new Vector();
    }

    protected AgentProperties getAgentProperties()
    {
        return null;
    }
}
