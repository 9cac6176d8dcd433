package com.bratavik.mainframe.discovery;

import com.bratavik.common.discovery.PortInfo;
import com.bratavik.mainframe.util.ConfirmDialog;

import java.awt.Dialog;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Chooses the TCP services a discovery scans devices for. Opened with the services chosen so far
 * (or null); after OK, getSelectedPorts gives the checked ones.
 */
public class ServiceEditorDialog extends ConfirmDialog {
    private static final String[] NAMES = { "ftp", "ssh", "telnet", "smtp", "dns", "http", "pop3", "imap", "https",
            "mysql", "rdp" };
    private static final int[] PORTS = { 21, 22, 23, 25, 53, 80, 110, 143, 443, 3306, 3389 };

    /** Built by getCenterPane while the superclass constructor runs, so it has no initializer. */
    private JCheckBox[] boxes;
    private boolean ok;

    public ServiceEditorDialog(Dialog owner, String title, boolean modal, List selectedPorts) {
        super(owner, title, modal);
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setSelected(selectedPorts != null && selectedPorts.contains(new PortInfo(NAMES[i], PORTS[i])));
        }
    }

    protected JPanel getCenterPane() {
        JPanel panel = new JPanel(new GridLayout(0, 2));
        boxes = new JCheckBox[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            boxes[i] = new JCheckBox(NAMES[i] + " (" + PORTS[i] + ")");
            panel.add(boxes[i]);
        }
        return panel;
    }

    protected void doOK() {
        ok = true;
        dispose();
    }

    public boolean isOK() {
        return ok;
    }

    public List getSelectedPorts() {
        List ports = new ArrayList();
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i].isSelected()) {
                ports.add(new PortInfo(NAMES[i], PORTS[i]));
            }
        }
        return ports;
    }
}
