/*
 * Modal dialog for the SNMPv3 trap sink settings: engine ID, user name, auth and privacy
 * algorithms, and their passwords. Construction builds the form and button row and fills the
 * fields from MainFrame's configured trap sink, if there is one. It then packs the dialog and
 * centres it on the main frame. Ok goes to a TrapSinkSaveListener, and Close to a
 * CloseActionListener that disposes the dialog. Input checking and engine-ID conversion are
 * exposed to the package through the statics checkInput and convertEngineId.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.core.codec.AsciiEncoder;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ui.DialogUtil;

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

class SnmpV3TrapDialog extends JDialog 
{
  /**
   * The engine ID starts as "123456". populateFields also shows that exact stored value unchanged
   * instead of passing it to toHexString.
   */
  JTextField engineIdField = new JTextField("123456");
  JTextField userNameField = new JTextField();
  JComboBox authAlgorithmBox = new JComboBox();
  JPasswordField authPasswordField = new JPasswordField();   
  JComboBox privAlgorithmBox = new JComboBox();
  JPasswordField privPasswordField = new JPasswordField();
	
  SnmpV3Credentials trapProperties;
	
  SnmpV3TrapDialog()
  {
    // Modal, and owned by the static TrapConfigPanel.owner.
    super(TrapConfigPanel.owner, true);	  
    initialize();
  }
	
  public SnmpV3Credentials getTrapProperties()
  {
	return trapProperties; 
  }
	
  private void initialize()
  {
    this.setTitle("SNMPv3 Trap Settings");
    // Layout runs before population, so the combo boxes already hold their items when the stored
    // selections are applied.
    layoutContent();
    populateFields();
    // pack runs before centring, so the dialog already has its packed size when it is positioned.
    this.pack();
    DialogUtil.centerOnFrame(MainFrame.getFrame(), this);
  }
	
  /**
   * Populates the form fields from the configured SNMPv3 trap sink.
   */	
  private void populateFields()
  {
    SnmpV3Credentials snmpv3TrapSink = MainFrame.getConfig().getSnmpV3TrapSink();
    // With no sink configured, the defaults stay: engine ID "123456", empty user and passwords,
    // and the first item of each combo box.
    if (snmpv3TrapSink == null) 
      return;
    
    userNameField.setText(snmpv3TrapSink.getUsername());
    if("123456".equals(snmpv3TrapSink.getEngineID()))
	{
	  engineIdField.setText("123456");
	}
	else
	  engineIdField.setText(MibBrowserConfig.toHexString(snmpv3TrapSink.getEngineID()));
      
    authPasswordField.setText(snmpv3TrapSink.getAuthPasswd());
    privPasswordField.setText(snmpv3TrapSink.getPrivPasswd());
    // The combo box is not editable, so a stored name that is not in the list, such as an empty
    // one, leaves MD5 selected.
    authAlgorithmBox.setSelectedItem(snmpv3TrapSink.getAuth());
      
    int priv = snmpv3TrapSink.getPriv();
    // The stored priv value is used as an index, so 0 picks DES and 1 picks AES. -1 clears the
    // selection, and any other value outside 0..1 makes setSelectedIndex throw
    // IllegalArgumentException.
    privAlgorithmBox.setSelectedIndex(priv);
  }
    
  private void layoutContent()
  {
    Container content = this.getContentPane();
    content.setLayout(new BorderLayout());
    content.add(createFormPanel(), BorderLayout.CENTER);
    content.add(createButtonPanel(), BorderLayout.SOUTH);
  }
    
  /**
   * Checks only that the user name and engine ID are non-blank after trimming, stopping at the
   * first failure, user name first. Passwords and algorithms are not checked here.
   */
  private boolean validateInput()
  {
    String username = userNameField.getText().trim();
      
    if (username.length() == 0) 
    {
      JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("User name cannot be empty."));
      return false;
    }
      
    String engineId = engineIdField.getText().trim();
      
    if (engineId.length() == 0) 
    {
      JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("EngineID cannot be empty."));
      return false;
    }
      
    return true;
  }
    
  private JPanel createButtonPanel()
  {
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BorderLayout());
      
    JButton ok = new JButton("Ok");
    JButton close = new JButton("Close");

    // Making Ok the default button means pressing Enter runs the save listener.
    this.getRootPane().setDefaultButton(ok);
      
    ok.addActionListener(new TrapSinkSaveListener(this));		      
    close.addActionListener(new CloseActionListener(this));
           
    JPanel buttonContainer = new JPanel();
    buttonContainer.add(ok);
    buttonContainer.add(close);	      
   
    buttonPanel.add(buttonContainer, BorderLayout.CENTER);
      
    return buttonPanel;
  }
    
  /**
   * Returns the text unchanged unless it starts with 0x or 0X, so "abc" comes back as "abc". A
   * prefixed string, prefix included, goes through AsciiEncoder.getBytes and then
   * StringUtil.byteToString.
   */
  private String decodeEngineId(String idstr)
  {
    String ret = idstr;
    if ( ( idstr.startsWith("0x") || idstr.startsWith("0X") ) == false )
      return ret;
      
    ret = StringUtil.byteToString(AsciiEncoder.getBytes(idstr));
      
    return ret;
  }
    
    
  private JPanel createFormPanel()
  {
    JPanel panel = new JPanel();

    // Six columns by fourteen rows. Labels sit in column 2 and inputs in column 5, on the even
    // rows 2 to 12.
    FormLayout layout = new FormLayout(
      "FILL:DEFAULT:NONE,FILL:159PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:226PX:GROW(1.0),FILL:DEFAULT:NONE","CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
    
    CellConstraints cc = new CellConstraints();
	
    panel.setLayout(layout);
		
    JLabel jLabel2 = new JLabel();
    jLabel2.setText("EngineID");
    panel.add(jLabel2,cc.xy(2,2));
        
    JLabel jLabel3 = new JLabel();
    jLabel3.setText("USM User");
    panel.add(jLabel3,cc.xy(2,4));
        
    panel.add(engineIdField,cc.xy(5,2));
    engineIdField.setToolTipText("SNMPv3 EngineID. Hex string starts with 0x, e.g. 0x1E 31 2D");
    panel.add(userNameField,cc.xy(5,4));
        
    JLabel jLabel4 = new JLabel();
    jLabel4.setText("Auth Algorithm");
    panel.add(jLabel4, cc.xy(2,6));
        
    authAlgorithmBox.addItem("MD5");
    authAlgorithmBox.addItem("SHA");
    panel.add(authAlgorithmBox, cc.xy(5,6));
    
    JLabel jLabel5 = new JLabel();
    jLabel5.setText("Auth Password");
    panel.add(jLabel5, cc.xy(2,8));
    panel.add(authPasswordField, cc.xy(5,8));

	JLabel jLabel6 = new JLabel();
    jLabel6.setText("Priv Algorithm");
    panel.add(jLabel6,cc.xy(2,10));
        
    privAlgorithmBox.addItem("DES");
    privAlgorithmBox.addItem("AES");
    panel.add(privAlgorithmBox,cc.xy(5,10));
    
    JLabel jLabel7 = new JLabel();
    jLabel7.setText("Priv Password");
    panel.add(jLabel7,cc.xy(2,12));
    panel.add(privPasswordField,cc.xy(5, 12));
        
    // rowsToBeFilled holds 1..6 and colsToBeFilled holds 1..14. addSpacers takes columns first, so
    // spacers land in columns 1..6 of row 1 and rows 1..14 of column 1, matching the layout's 6
    // columns and 14 rows.
    int[] rowsToBeFilled = new int[6];
    int[] colsToBeFilled = new int[14];
    for (int i = 0, len = rowsToBeFilled.length; i < len; i++) 
      rowsToBeFilled[i] = i + 1;
    
    for (int i = 0, len = colsToBeFilled.length; i < len; i++) 
      colsToBeFilled[i] = i + 1;
    
    this.addSpacers(panel, rowsToBeFilled, colsToBeFilled);

    return panel;
  }
	
  /**
   * Puts fixed-size spacers into the given columns of the first row and
   * the given rows of the first column.
   */
  void addSpacers(Container container,int[] columns,int[] rows) 
  {
    // Every spacer is a 10 by 10 rigid area.
    Dimension size = new Dimension(10, 10);
    boolean firstCellFilled = false;
    CellConstraints cc = new CellConstraints();
    int j = 0;
    int k = 0;
		
    // When both lists start with 1, cell (1,1) is filled once here, and the flag makes both loops
    // skip it so it is not added twice.
    if(columns.length > 0 && rows.length > 0 && columns[0] == 1 &&
      rows[0] == 1) 
    {
      container.add(Box.createRigidArea(size), cc.xy(1, 1));
      firstCellFilled = true;
    }	
	
    // j and k stay 0, so each loop covers every entry of its array.
    for(int l = j; l < columns.length; l++) 
    {
      if(!firstCellFilled || columns[l] != 1)
        container.add(Box.createRigidArea(size), cc.xy(columns[l],1));
    }

    for(int i1 = k ; i1 < rows.length; i1++) 
    {
      if(!firstCellFilled || rows[i1] != 1)
        container.add(Box.createRigidArea(size), cc.xy(1, rows[i1]));
    }
  }

  /**
   * Package-level static access to the private input check, which shows its own messages.
   */
  static boolean checkInput(SnmpV3TrapDialog dialog)
  {
    return dialog.validateInput();
  }

  /**
   * Package-level static access to the private engine-ID conversion.
   */
  static String convertEngineId(SnmpV3TrapDialog dialog, String idstr)
  {
    return dialog.decodeEngineId(idstr);
  }
	
}
