package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Base Swing panel using BorderLayout whose overridable hooks supply defaults: the
 * AgentHistory.defaultTitle title, an empty row Vector, an empty item list and null agent
 * properties.
 */
public class MibBasePanel extends JPanel {
    public MibBasePanel() {
        super(new BorderLayout());
    }

    protected String getTitle() {
        return AgentHistory.defaultTitle;
    }

    protected Vector createRows() {
        return new Vector();
    }

    protected List createItems() {
        return new ArrayList();
    }

    protected AgentProperties getAgentProperties() {
        return null;
    }
}
