package com.bratavik.mainframe.actions;

import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.trapreceiver.DeduplicationPanel;
import com.bratavik.mainframe.trapreceiver.EmailTemplatePanel;
import com.bratavik.mainframe.trapreceiver.EscalationPanel;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.openide.util.NbBundle;

/**
 * Configure menu: the trap receiver's settings in one modal dialog, a tab for each settings
 * panel (deduplication, escalation, e-mail template). Each panel loads
 * its data from the server and applies its own changes.
 */
public class TrapConfigAction extends BundleAction {

    @Override
    public void performAction() {
        final JDialog dialog = new JDialog(Startup.getFrame(), getName(), true);
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(getMessage("tab_deduplication"), new DeduplicationPanel());
        tabs.addTab(getMessage("tab_escalation"), new EscalationPanel());
        tabs.addTab(getMessage("tab_email_template"), new EmailTemplatePanel());
        JButton closeButton = new JButton(ICommonBundle.CLOSE);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(closeButton);
        dialog.getContentPane().add(tabs, BorderLayout.CENTER);
        dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        dialog.setSize(700, 520);
        SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
        dialog.setVisible(true);
    }

    @Override
    protected String getNameKey() {
        return "action_trapConfig";
    }

    private static String getMessage(String key) {
        return NbBundle.getMessage(TrapConfigAction.class, key);
    }
}
