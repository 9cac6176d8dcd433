/*
 * Builds and shows a modal 700×600 dialog with one "General " tab and OK and Cancel buttons. OK
 * hands the general tab's input components, the shared config and a trap table to
 * TrapSettingsApplyListener. Cancel and window closing go to their own listeners. setVisible(true)
 * on a modal dialog blocks until the dialog is hidden, so the constructor does not return until
 * then.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.talvanix.WindowUtil;

/**
 * modal input Dialog of Trap Receiver Settings 
 */
public class TrapReceiverSettingsDialog extends JDialog {
    public TrapReceiverSettingsDialog(Frame frame) {
        // Passing true makes the dialog modal to the given frame.
        super(frame, true);
        createDialog();
    }

    public void createDialog() {
        setSize(700, 600);
        setTitle("Trap Receiver Settings");
        WindowUtil.centerOnFrame(MainFrame.getFrame(), this);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        JTabbedPane tabbedPane = new JTabbedPane();
        GeneralSettingPanel generalSettingTab = SettingTabs.getGeneralSettingTab();
        tabbedPane.addTab("General ", generalSettingTab);
        JPanel buttonPanel = new JPanel();
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        // Only the General tab is added to this dialog. The SNMP tab is fetched here solely for
        // its trap table.
        okButton.addActionListener(new TrapSettingsApplyListener(SettingTabs.getConfig(), SettingTabs.getSNMPSettingTab(this).getTrapTable(), this, generalSettingTab.getPortCompoment(), generalSettingTab.getForwardIPComponent(), generalSettingTab.getForwardPortComponent(), generalSettingTab.getCommunityComponent(), generalSettingTab.getIsSaveComponent(), generalSettingTab.getIsShowTrapTipsWindowComponent(), generalSettingTab.getIsPlayingSoundComponent()));
        cancelButton.addActionListener(new CloseSettingsListener(this));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        contentPane.add(tabbedPane);
        // "South" is BorderLayout.SOUTH. The tabbed pane, added without a constraint, fills the
        // center.
        contentPane.add(buttonPanel, "South");
        addWindowListener(new SettingPanelCloseAdapter(this));
        // Shown last, once every listener is attached.
        setVisible(true);
    }
}
