/*
 * Modal dialog for the SNMPv3 user that receives traps: engine ID, USM user name, and the
 * authentication and privacy algorithms and passwords. On construction it lays out the form, then
 * fills it from MainFrame's config when an SNMPv3 trap sink is stored, and finally packs itself
 * and centers on the main frame. Ok goes to TrapSinkSaveListener and Close to
 * DialogCloseListener2, while the static isInputValid and toEngineIdString methods let other
 * classes in the package reach the private validation and engine ID parsing.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.OctetString;
import com.fenbetix.util.ByteUtil;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.TextTrackingPasswordField;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.valnedor.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class TrapSettingsDialog
    extends JDialog
{
  /**
   * Starts with the text 123456, which loadSettings also writes back when the stored engine ID
   * equals that same text.
   */
  JTextField engineIdField = new JTextField("123456");
  JTextField userNameField = new JTextField();
  JComboBox authAlgorithmCombo = new JComboBox();
  JPasswordField authPasswordField = new TextTrackingPasswordField();
  JComboBox privAlgorithmCombo = new JComboBox();
  JPasswordField privPasswordField = new TextTrackingPasswordField();
  SnmpUser trapProperties;

  public SnmpUser getTrapProperties()
  {
    return trapProperties;
  }

  TrapSettingsDialog()
  {
    // Owned by TablePanel.dialogOwner and modal, so a caller's setVisible(true) blocks until the
    // dialog is closed.
    super(TablePanel.dialogOwner, true);
    initialize();
  }

  private void initialize()
  {
    setTitle("SNMPv3 Trap Settings");
    // The layout must come before loadSettings, because setSelectedIndex on the privacy combo
    // needs its four items in place; an index past the item count throws IllegalArgumentException.
    layoutContents();
    loadSettings();
    pack();
    SwingUtils.centerOnFrame(MainFrame.getFrame(), this);
  }

  private void loadSettings()
  {
    boolean controlFlag = MainFrame.controlFlag != 0;

    SnmpUser snmpTrapSinkProperties = MainFrame.getConfig().getSnmpV3TrapSink();
    if (!controlFlag)
    {
      if (snmpTrapSinkProperties == null)
      {
        // With no stored trap sink, every field keeps its default, including engine ID 123456 and
        // empty passwords.
        return;
      }

      this.userNameField.setText(snmpTrapSinkProperties.getUsername());
    }

    // The default text 123456 is shown as typed; any other stored engine ID is shown through
    // MibBrowserConfig.toHexString.
    if ("123456".equals(snmpTrapSinkProperties.getEngineID()))
    {
      this.engineIdField.setText("123456");
      if (controlFlag)
      {
        this.engineIdField.setText(MibBrowserConfig.toHexString(snmpTrapSinkProperties.getEngineID()));
      }
    }
    else
    {
      this.engineIdField.setText(MibBrowserConfig.toHexString(snmpTrapSinkProperties.getEngineID()));
    }

    this.authPasswordField.setText(snmpTrapSinkProperties.getAuthPasswd());
    this.privPasswordField.setText(snmpTrapSinkProperties.getPrivPasswd());
    // Selected by item text, so only MD5 or SHA match; any other value leaves MD5, the first item
    // added, selected.
    this.authAlgorithmCombo.setSelectedItem(snmpTrapSinkProperties.getAuth());
    int privIntValue = snmpTrapSinkProperties.getPriv();

    // The stored number is used as a combo index in the order DES, AES, AES192, AES256, so 0
    // selects DES and 3 selects AES256; -1 clears the selection, and any other value outside 0-3
    // throws IllegalArgumentException.
    this.privAlgorithmCombo.setSelectedIndex(privIntValue);
  }

  private void layoutContents()
  {
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    JPanel formPanel = createFormPanel();
    contentPane.add(formPanel, "Center");

    JPanel buttonPanel = createButtonPanel();

    contentPane.add(buttonPanel, "South");
  }

  /**
   * Checks the trimmed user name first, then the trimmed engine ID. The first empty one gets its
   * message and returns false, so the user sees at most one message per attempt. Passwords are not
   * checked here.
   */
  private boolean validateInput()
  {
    boolean controlFlag = MainFrame.controlFlag != 0;

    int i = this.userNameField.getText().trim().length();
    if (!controlFlag)
    {
      if (i == 0)
      {
        JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("User name cannot be empty."));

        return false;
      }
      i = this.engineIdField.getText().trim().length();
    }

    if (!controlFlag)
    {
      if (i == 0)
      {
        JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("EngineID cannot be empty."));

        return false;
      }

      i = 1;
    }

    return (i & 1) != 0;
  }

  private JPanel createButtonPanel()
  {
    JPanel buttonLayoutPanel = new JPanel();
    buttonLayoutPanel.setLayout(new BorderLayout());

    JButton buttonOk = new JButton("Ok");
    JButton buttonClose = new JButton("Close");
    // Lets Enter trigger Ok.
    getRootPane().setDefaultButton(buttonOk);

    buttonOk.addActionListener(new TrapSinkSaveListener(this));

    buttonClose.addActionListener(new DialogCloseListener2(this));

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(buttonOk);
    buttonPanel.add(buttonClose);

    buttonLayoutPanel.add(buttonPanel, "Center");

    return buttonLayoutPanel;
  }

  // Engine IDs given as hex (0x or 0X prefix) are converted to their byte string form.
  private String parseEngineId(String engineIdInputStr)
  {
    boolean controlFlag = MainFrame.controlFlag != 0;

    String result = engineIdInputStr;

    if (!controlFlag)
    {
      if ((result.startsWith("0x")) || (result.startsWith("0X")))
      {
        byte[] bArray = OctetString.getBytes(engineIdInputStr);

        // Hex input such as the tooltip's 0x1E 31 2D goes through OctetString.getBytes and then
        // ByteUtil.byteToString.
        result = ByteUtil.byteToString(bArray);
      }
      else
      {
        result = engineIdInputStr;
      }
    }

    return result;
  }

  private JPanel createFormPanel()
  {
    JPanel formPanel = new JPanel();
    // Six columns and fourteen rows. Labels sit in column 2 (159 px) and fields in column 5 (226
    // px, the only growing column, which takes all extra width); the other columns and rows hold
    // only spacers.
    FormLayout layout = new FormLayout("FILL:DEFAULT:NONE,FILL:159PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:226PX:GROW(1.0),FILL:DEFAULT:NONE", "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");

    CellConstraints cc = new CellConstraints();
    formPanel.setLayout(layout);

    JLabel labelUserId = new JLabel();
    labelUserId.setText("EngineID");
    // Rows 2, 4, 6, 8, 10 and 12 hold engine ID, user, auth algorithm, auth password, priv
    // algorithm and priv password in that order.
    formPanel.add(labelUserId, cc.xy(2, 2));

    labelUserId = new JLabel();
    labelUserId.setText("USM User");
    formPanel.add(labelUserId, cc.xy(2, 4));

    formPanel.add(this.engineIdField, cc.xy(5, 2));

    this.engineIdField.setToolTipText("SNMPv3 EngineID. Hex string starts with 0x, e.g. 0x1E 31 2D");

    formPanel.add(this.userNameField, cc.xy(5, 4));

    JLabel securityNameLabel = new JLabel();
    securityNameLabel.setText("Auth Algorithm");
    formPanel.add(securityNameLabel, cc.xy(2, 6));

    this.authAlgorithmCombo.addItem("MD5");
    this.authAlgorithmCombo.addItem("SHA");

    formPanel.add(this.authAlgorithmCombo, cc.xy(5, 6));

    labelUserId = new JLabel();
    labelUserId.setText("Auth Password");
    formPanel.add(labelUserId, cc.xy(2, 8));

    formPanel.add(this.authPasswordField, cc.xy(5, 8));

    JLabel privacyAlgorithmLabel = new JLabel();
    privacyAlgorithmLabel.setText("Priv Algorithm");
    formPanel.add(privacyAlgorithmLabel, cc.xy(2, 10));

    this.privAlgorithmCombo.addItem("DES");
    this.privAlgorithmCombo.addItem("AES");
    this.privAlgorithmCombo.addItem("AES192");
    this.privAlgorithmCombo.addItem("AES256");

    formPanel.add(this.privAlgorithmCombo, cc.xy(5, 10));

    privacyAlgorithmLabel = new JLabel();
    privacyAlgorithmLabel.setText("Priv Password");
    formPanel.add(privacyAlgorithmLabel, cc.xy(2, 12));

    formPanel.add(this.privPasswordField, cc.xy(5, 12));

    // Spacers along row 1 and column 1 give every gap column and every row a minimum size of 10
    // px.
    addSpacers(formPanel, new int[] { 1, 2, 3, 4, 5, 6 }, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 });

    return formPanel;
  }

	// Puts a fixed-size spacer into the first row of each given column and the first column of each given row.
	void addSpacers(Container container, int[] columns, int[] rows) {
		boolean controlFlag = MainFrame.controlFlag != 0;

		// Each spacer is a 10 by 10 pixel rigid area.
		Dimension dimension = new Dimension(10, 10);

		boolean isCornerFilled = false;
		CellConstraints cc = new CellConstraints();
		int i = 0;
		int j;
		if (!controlFlag) {
			// Fills cell (1,1) once up front when both lists start at 1, so the loops below skip
			// that cell and it never gets two components. With createFormPanel's arguments this
			// yields 1 + 5 + 13 = 19 spacers.
			if(columns.length > 0 && rows.length > 0 && columns[0] == 1 && rows[0] == 1){
				container.add(Box.createRigidArea(dimension), cc.xy(1, 1));
				isCornerFilled = true;
			}
			i = 0;
		}
		
		while (true) {
			j = i;
			int colSize = columns.length;		
			if (!controlFlag) {
				if (j >= colSize) {
					break;
				}
				if (columns[i] != 1) {
					container.add(Box.createRigidArea(dimension), cc.xy(columns[i], 1));
				}
				else if(!isCornerFilled || controlFlag){
					container.add(Box.createRigidArea(dimension), cc.xy(columns[i], 1));
				}
				i++;
			}
			if (controlFlag) {
				break;
			}
		}
		i = 0;
		while (true) {
			j = i;
			int rowSize = rows.length;
			if (!controlFlag) {
				if (j < rowSize) {
					if (rows[i] != 1) {
						container.add(Box.createRigidArea(dimension), cc.xy(1, rows[i]));
					}
					else if(!isCornerFilled || controlFlag){
						container.add(Box.createRigidArea(dimension), cc.xy(1, rows[i]));
					}
					i++;
				} else {
					break;
				}
			}
			if (controlFlag) {
				if (j < rowSize) {
					container.add(Box.createRigidArea(dimension), cc.xy(1, rows[i]));
				}
				break;
			}
		}
	}
  
  /**
   * Static bridge that runs the private validateInput on the given dialog; toEngineIdString below
   * does the same for parseEngineId.
   */
  static boolean isInputValid(TrapSettingsDialog dialog)
  {
    return dialog.validateInput();
  }

  static String toEngineIdString(TrapSettingsDialog dialog, String engineId)
  {
    return dialog.parseEngineId(engineId);
  }
}
