/*
 * Opens a graph window for the selected MIB node unless the static free-edition flag has disabled
 * the action. actionPerformed returns at once. A background thread reads the agent and OID from a
 * new MibSNMPData and stops if either is null. A second thread then runs the graph query and
 * queues the window's opening on the event thread.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.util.AgentProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class MibGraphActionListener extends AbstractAction implements ActionListener {

    /**
     * Static, so setFreeEditon changes the result of isEnabled for every instance, since isEnabled
     * reads the flag on each call.
     */
    private static boolean freeEdition = false;

    public static void setFreeEditon(boolean isFree) {
        freeEdition = isFree;
    }

    public MibGraphActionListener(String title) {
        super(title);
    }

    /**
     * The graph view type from ViewType serves as the action's name.
     */
    public MibGraphActionListener() {
        super(ViewType.GRAPH);
    }

    @Override
    public boolean isEnabled() {
        return !freeEdition;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                MibSNMPData snmpData = new MibSNMPData();

                final String oid = snmpData.getOID();
                final AgentProperties ap = snmpData.getAgentProperties();
                if (ap == null || oid == null) {
                    return;
                }

                final MibGraphComponent component = new MibGraphComponent(ap, oid, snmpData.isScalarNode());
                new Thread() {

                    @Override
                    public void run() {
                        // doQuery fills the window on this worker before open and activate are
                        // queued on the event thread, so the window shows once the query ends.
                        component.doQuery();
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                component.open();
                                component.requestActive();
                            }
                        });
                    }
                }.start();
            }
        }).start();
    }
}
