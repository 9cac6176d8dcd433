package com.bratavik.mainframe.graph.customview;

import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows examples of what the IP range and device name fields of the custom view filter take.
 */
public class FilterExampleDialog extends JDialog {
    private static final String EXAMPLES =
        "IP range (comma-separated):\n"
        + "  192.168.1.10           one address\n"
        + "  192.168.1.*            a class C network\n"
        + "  10.1.*.*               a class B network\n"
        + "  10.1.0.0/22            a CIDR block\n"
        + "  192.168.1.*, 10.0.0.5  several, any of them\n\n"
        + "Device name (comma-separated, * and ? wildcards):\n"
        + "  core-router            one name\n"
        + "  sw*                    names starting with sw\n"
        + "  web?, db*              several, any of them\n";

    public FilterExampleDialog(JDialog owner) {
        super(owner, true);
        setTitle("Filter examples");
        JTextArea text = new JTextArea(EXAMPLES);
        text.setEditable(false);
        text.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
        JButton close = new JButton(ICommonBundle.OK);
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(close);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        SwingUtil.centerOnScreen(this);
    }
}
