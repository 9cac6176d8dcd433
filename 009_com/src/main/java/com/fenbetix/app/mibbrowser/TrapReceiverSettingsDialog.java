/*
 * Modal dialog that holds the trap receiver settings in three tabs (General, SMTP, SNMPv3 Trap
 * Receiver) above an OK and a Cancel button. The constructor builds and shows it at once through
 * createDialog. OK passes the shared config from SettingTabs, the SNMPv3 tab's trap table and the
 * general tab's input elements to a GeneralSettingsActionListener, so saving happens there and not
 * in this class. Cancel goes to a SettingsCloseListener, and a ClearSettingPanelsOnCloseListener
 * is attached as the window listener.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.priledor.SwingUtils;

public class TrapReceiverSettingsDialog extends JDialog
  {
    public TrapReceiverSettingsDialog(Frame owner)
    {
      // Passing true makes the dialog modal, so it blocks input to the owner frame while it is
      // open.
      super(owner, true);
      createDialog();
    }

    /**
     * Creates and shows the dialog.
     */
    public void createDialog()
    {
      this.setSize(1100, 720);
      setTitle("Trap Receiver Settings");

      SwingUtils.centerOnFrame(MainFrame.getFrame(), this);

      // The main panel is in center of the dialog
      Container container = getContentPane();
      container.setLayout(new BorderLayout());

      // General setting tab
      JTabbedPane tabPane = new JTabbedPane();
      // The tab panels come from SettingTabs and are not built here, so their state is whatever
      // SettingTabs holds when the dialog opens.
      tabPane.setForeground(Color.black);

      // default setting in first tab
      GeneralSettingPanel generalTab = SettingTabs.getGeneralSettingTab();
      tabPane.addTab("General ", generalTab);
      // SMTP tab
      tabPane.addTab("SMTP", SettingTabs.getSMTPSettingTab());

      tabPane.addTab("SNMPv3 Trap Receiver", SettingTabs.getSNMPSettingTab(this));
      // bottom: OK/Cancel buttons
      JPanel bottomPanel = new JPanel();
      JButton btnOk = new JButton("OK");
      JButton btnCancel = new JButton("Cancel");
      // The listener gets the general tab's input elements and the SNMPv3 trap table, and it reads
      // the user's entries from these.
      btnOk.addActionListener(new GeneralSettingsActionListener(SettingTabs.getConfig(),
          SettingTabs.getSNMPSettingTab(this).getTrapTable(), this, generalTab.getPortCompoment(),
          generalTab.getForwardIPComponent(), generalTab.getForwardPortComponent(),
          generalTab.getCommunityComponent(), generalTab.getIsSaveComponent(),
          generalTab.getIsShowTrapTipsWindowComponent(), generalTab.getIsPlayingSoundComponent(),
          generalTab.getToExecuteCmd(), generalTab.getCommand(), generalTab.getTransport(),
          generalTab.getBindAddress(), generalTab.getAllowedCommunities()));
      btnCancel.addActionListener(new SettingsCloseListener(this)); // just close the dialog.

      // add buttons
      bottomPanel.add(btnOk);
      bottomPanel.add(btnCancel);

      // add main panel(s)
      container.add(tabPane);
      // add bottom OK/Cancel
      container.add(bottomPanel, BorderLayout.SOUTH);

      // The window listener is added before setVisible, because a modal setVisible(true) does not
      // return until the dialog closes.
      addWindowListener(new ClearSettingPanelsOnCloseListener(this));
      // The dialog is modal, so this call blocks the constructor's caller until the dialog closes;
      // every component and listener must be added before this line.
      setVisible(true);
    }
  }
