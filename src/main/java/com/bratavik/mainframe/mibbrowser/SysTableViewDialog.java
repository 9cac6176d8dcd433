package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpTableViewFactory;
import com.fenbetix.app.mibbrowser.TableView;
import com.fenbetix.util.AgentProperties;
import com.bratavik.mainframe.Startup;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JDialog;

/**
 * Shows an SNMP table of an agent (all its columns) in a window of its own, through the MIB
 * browser's table view. Closing the window ends the view's sessions.
 */
public class SysTableViewDialog extends JDialog {
    private final String oid;
    private final AgentProperties agentProperties;
    private TableView tableView;

    public SysTableViewDialog(String oid, AgentProperties agentProperties) {
        super(Startup.getFrame(), oid + " - " + agentProperties, false);
        this.oid = oid;
        this.agentProperties = agentProperties;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                if (tableView != null) {
                    tableView.endAllSessions();
                }
            }
        });
    }

    /** Builds the table view, which loads the table from the agent, and shows the window. */
    public void doQuery() {
        if (MainFrame.getConfig() == null) {
            MainFrame.loadConfig();
        }
        tableView = (TableView) new SnmpTableViewFactory(MainFrame.getConfig(), agentProperties)
                .createTableView(oid, new Vector(), Startup.getFrame());
        if (tableView.getTitle() != null) {
            setTitle(tableView.getTitle() + " - " + agentProperties);
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tableView, BorderLayout.CENTER);
        getContentPane().setCursor(Cursor.getDefaultCursor());
        setSize(700, 450);
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }
}
