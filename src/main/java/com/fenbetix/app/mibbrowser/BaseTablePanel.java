package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class BaseTablePanel extends JPanel
{
	public BaseTablePanel()
	{
        super(new BorderLayout());
	}
    
    /**
     * Defaults for subclasses: the table-view action, no column names, no OIDs and null agent
     * properties.
     */
    protected String getAction()
    {
        return ViewType.TABLEVIEW;
    }
    
    protected Vector getColumnNames()
    {
        return new Vector();
    }
    
    protected List getOIDs()
    {
        return new ArrayList();
    }
    
    protected AgentProperties getAgentProperties()
    {
        return null;
    }
    
}
