/*
 * Modal dialog that edits two comma-separated block lists, source IPs and snmpTrapOIDs, and
 * exchanges them with the server through the shared ServerConnection. The dialog registers itself
 * on that connection as a message handler when built. showFilterFrame connects, locks the controls
 * and sends a request. execute normalises both lists, converts them with BlockListService, sends
 * an update and records its message id in _pendingUpdateId. Response messages reach handleMsg and
 * are handed to the Swing event thread as a FilterUpdateCallback. Connection exceptions are logged
 * and reported through a ConnectionClosedNotifier.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.server.BlockListService;
import com.fenbetix.server.MessageHandler;
import com.fenbetix.server.TrapFilterMsg;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * Displays and edits the trap filter settings on the Enterprise server,
 * which block incoming traps by source IP address or snmpTrapOID.
 */
public class TrapFilterDialog
    extends JDialog
    implements ActionListener, MessageHandler
{
  /**
   * Free-text panes holding the comma-separated IP and OID entries. They are read by execute and
   * locked by setBusy.
   */
  JTextPane _blockedIPs = new JTextPane();
  JTextPane _blockedOIDs = new JTextPane();

  /*
   * when it is set to valid msgid, it means we are sending a 'update' msg and waiting on
   * the result.
   * otherwise does nothing
   */
  int _pendingUpdateId = -1;

  /**
   * Both buttons are created in createSouthPanel, which the constructor runs before setBusy can be
   * called.
   */
  private JButton _okBtn;
  private JButton _cancelBtn;


  public TrapFilterDialog()
  {
    super(MainFrame.getFrame(), true);
    setTitle(MibBrowserUtil.getString("Trap Filter"));
    getContentPane().add(getBodyPanel(), BorderLayout.CENTER);
    getContentPane().add(createSouthPanel(), BorderLayout.SOUTH);
    setVisible(false);
    setSize(600, 300);
    // Registration makes handleMsg and handleException receive this connection's traffic. Each new
    // dialog registers itself again.
    ServerConnection.getInstance().addListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // OK runs execute and leaves the dialog open, ignoring its result. Cancel only hides the
    // dialog.
    if (e.getSource().equals(_okBtn))
    {
      execute();
      return;
    }
    if (e.getSource().equals(_cancelBtn))
    {
      setVisible(false);
    }
  }

  private JPanel getBodyPanel()
  {
    // The form has 11 columns and 24 rows. Column 7 absorbs extra width and column 8 is fixed at
    // 74 pixels.
    FormLayout layout = new FormLayout(
        "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE," + //NOI18N
            "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0)," +   //NOI18N
            "FILL:74PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE", //NOI18N

        "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," + //NOI18N
            "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," + //NOI18N
            "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," + //NOI18N
            "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," + //NOI18N
            "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," + //NOI18N
            "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE"); //NOI18N

    PanelBuilder builder = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    // Each separator spans all 11 columns. Its text pane covers columns 2 to 10 over four rows:
    // rows 4 to 7 for IPs and rows 12 to 15 for OIDs.
    builder.addSeparator(MibBrowserUtil.getString("  Block traps by source IP addresses, separated by comma. Regular expression allowed."), cc.xywh(1, 2, 11, 1));
    builder.add(_blockedIPs, cc.xywh(2, 4, 9, 4));

    builder.addSeparator(MibBrowserUtil.getString("  Block traps by snmpTrapOIDs, separated by comma. Regular expression allowed."), cc.xywh(1, 10, 11, 1));
    builder.add(_blockedOIDs, cc.xywh(2, 12, 9, 4));

    // Fillers across row 1 and down column 1 give every listed column and row a minimum extent,
    // even where no real component sits.
    addFillComponents(builder.getPanel(), new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24});

    return builder.getPanel();

  }

  private JPanel createSouthPanel()
  {
    JPanel south = new JPanel();

    _okBtn = new JButton(MibBrowserUtil.getString("OK"));
    south.add(_okBtn);
    _okBtn.addActionListener(this);
    getRootPane().setDefaultButton(_okBtn);

    _cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));
    south.add(_cancelBtn);
    _cancelBtn.addActionListener(this);

    return south;
  }

  /**
   * Places a 10x10 rigid area in row 1 of each listed column and in column 1 of each listed row.
   * Example: for the 11 columns and 24 rows passed from getBodyPanel, cell (1,1) gets one filler,
   * then 10 and 23 more follow, giving 34 in all.
   */
  private void addFillComponents(
      Container panel,
      int[] cols,
      int[] rows)
  {
    Dimension filler = new Dimension(10, 10);

    boolean filled_cell_11 = false;
    CellConstraints cc = new CellConstraints();

    if (cols.length > 0 && rows.length > 0)
    {
      if (cols[0] == 1 && rows[0] == 1)
      {
        // add a rigid area
        panel.add(Box.createRigidArea(filler), cc.xy(1, 1));
        filled_cell_11 = true;
      }
    }

    // add extra components
    for (int i = 0; i < cols.length; i++)
    {
      // When cell (1,1) was already filled, column 1 and row 1 are skipped so that the cell does
      // not receive a second filler.
      if (!filled_cell_11 || cols[i] != 1)
      {
        panel.add(Box.createRigidArea(filler), cc.xy(cols[i], 1));
      }
    }

    for (int i = 0; i < rows.length; i++)
    {
      if (!filled_cell_11 || rows[i] != 1)
      {
        panel.add(Box.createRigidArea(filler), cc.xy(1, rows[i]));
      }
    }
  }


  private boolean execute()
  {
    // Non-empty text is split on commas and rejoined with ", ". An empty pane skips the split and
    // is passed on as an empty string.
    String ips = _blockedIPs.getText().trim();
    if (ips.length() > 0)
    {
      String[] ipArray = StringSplitter.parse(ips, ',', true, true);
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < ipArray.length; i++)
      {
        buf.append(ipArray[i]);
        if (i != ipArray.length - 1)
          buf.append(", ");
      }
      ips = buf.toString();
    }
    String oids = _blockedOIDs.getText().trim();
    if (oids.length() > 0)
    {
      String[] oidArray = StringSplitter.parse(oids, ',', true, true);
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < oidArray.length; i++)
      {
        String oid = oidArray[i];
        // OIDs without a leading dot get one, so "1.3.6.1.4.1" becomes ".1.3.6.1.4.1".
        if (!oid.startsWith("."))
          oidArray[i] = "." + oidArray[i];
        buf.append(oidArray[i]);
        if (i != oidArray.length - 1)
          buf.append(", ");
      }
      oids = buf.toString();
    }

    ServerConnection con = ServerConnection.getInstance();
    // If the connection fails, an error box is shown and false is returned before any busy state
    // or pending id is set.
    try { con.connect(); } catch (java.io.IOException connectError)
    {
      JOptionPane.showMessageDialog(this, "Unable to connect to the Enterprise server.",
                                    "Trap Filter", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // The IP list is converted with the flag false and the OID list with true.
    ips = BlockListService.fromDisplayText(ips, false);
    oids = BlockListService.fromDisplayText(oids, true);
    TrapFilterMsg msg = TrapFilterMsg.update(ips, oids);
    // The id is stored before sending, so a reply that arrives at once can already be matched
    // against it.
    _pendingUpdateId = msg.getMsgID();
    setBusy(true);
    con.send(msg);

    return true;
  }


  /**
   * Does not show the dialog itself. It connects, locks the controls and asks the server for the
   * current lists, whose reply comes back through handleMsg.
   */
  public void showFilterFrame()
  {
    ServerConnection con = ServerConnection.getInstance();
    try { con.connect(); } catch (java.io.IOException connectError)
    {
      JOptionPane.showMessageDialog(this, "Unable to connect to the Enterprise server.",
                                    "Trap Filter", JOptionPane.ERROR_MESSAGE);
      return;
    }
    setBusy(true);
    con.send(TrapFilterMsg.request());
  }


  /**
   * @see MessageHandler#handleMsg(byte, int, java.lang.Object)
   */
  @Override
  public int handleMsg(byte type, int msgID, Object msg)
  {
    // only trap filter messages (type 44) are handled here
    if (type != 44)
      return 0;
    // Payloads that are not a TrapFilterMsg, and TrapFilterMsgs that are not responses, are
    // ignored. Every path returns 0.
    if (!(msg instanceof TrapFilterMsg))
      return 0;
    TrapFilterMsg msgf = (TrapFilterMsg) msg;
    if (!msgf.isResponse())
      return 0;
    // Swing components must be touched only on the event dispatch thread, so reply handling is
    // queued with invokeLater, carrying the message id along.
    SwingUtilities.invokeLater(new FilterUpdateCallback(this, msgf, msgID));
    return 0;
  }

  /**
   * @see MessageHandler#handleException(java.lang.Exception)
   */
  @Override
  public void handleException(Exception e)
  {
    Logger2.error(e);
    // The notifier is also queued on the event thread, since it deals with this dialog's
    // components.
    SwingUtilities.invokeLater(new ConnectionClosedNotifier(this));
  }


  /**
   * One switch for the whole form. true locks both buttons and both panes while a request is
   * outstanding; false unlocks them.
   */
  final void setBusy(boolean isBusy)
  {
    _okBtn.setEnabled(!isBusy);
    _cancelBtn.setEnabled(!isBusy);
    _blockedIPs.setEnabled(!isBusy);
    _blockedOIDs.setEnabled(!isBusy);
  }
}
