/*
 * Adds an SNMPv3 user: a dialog edits a fresh user, and on OK its values go to the trap receiver
 * GUI through addV3Params and into a new users grid row, in the order name, auth, auth password,
 * privacy name, privacy password and security level.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import com.valnedor.GridTable;
import com.priledor.SwingUtils;

class AddV3UserListener implements ActionListener {
  final SnmpSettingsPanel panel;

  private GridTable table;

  public AddV3UserListener(SnmpSettingsPanel snmpSettingsPanel,
                           GridTable table) {
    panel = snmpSettingsPanel;
    this.table = table;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Everything added below is read back from this object after the dialog closes, so a cancelled
    // dialog adds nothing.
    SnmpV3User user = new SnmpV3User("");
    SnmpV3ParamsDialog v3dlg = new SnmpV3ParamsDialog(panel._parent, true,
        user);
    // The name mappings below apply only when this is null; otherwise every user is registered
    // with HMAC-SHA-1.
    String[] sArr = RuntimeState.getState();
    SwingUtils.centerOnFrame(MainFrame.getFrame(), v3dlg);
    v3dlg.setVisible(true);
    if (v3dlg.isOk()) {
      DefaultTableModel model = (DefaultTableModel) table.getModel();
      Vector v = new Vector();
      v.add(user.getUsername());
      v.add(user.getAuth());
      v.add(user.getAuthPasswd());
      // PRIVITEMS is indexed by getPriv, so the grid shows a name while addV3Params receives the
      // index itself.
      v.add(SnmpSettingsPanel.PRIVITEMS[user.getPriv()]);
      v.add(user.getPrivPasswd());

      v.add(user.getSecurityLevel());

      // map the table's auth name to the trap receiver's algorithm name
      String auth = user.getAuth();
      // This is the default for "SHA" and any unmatched name; for example "SHA256" becomes
      // "SHA-256" and "MD5" becomes "HMAC-MD5".
      String algo = "HMAC-SHA-1";
      if (sArr == null && "MD5".equals(auth)) {
        algo = "HMAC-MD5";
      }

      if (sArr == null && "SHA256".equals(auth)) {
        algo = "SHA-256";
      }

      if (sArr == null && "SHA224".equals(auth)) {
        algo = "SHA-224";
      }

      if (sArr == null && "SHA384".equals(auth)) {
        algo = "SHA-384";
      }

      if (sArr == null && "SHA512".equals(auth)) {
        algo = "SHA-512";
      }
      AppContext.getTrapdGUI().addV3Params(user.getUsername(),
                                            algo, user.getAuthPasswd(),
                                            user.getPriv(),
                                            user.getPrivPasswd(), null);
      model.addRow(v);
    }
  }

}
