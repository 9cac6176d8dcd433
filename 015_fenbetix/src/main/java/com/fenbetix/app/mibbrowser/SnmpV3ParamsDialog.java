/*
 * Dialog for entering SNMPv3 user settings: a username, one of six authentication protocols, one
 * of five privacy protocols, two passwords and a security level. The components are created in the
 * constructor, and layoutComps then places them on a form and wires OK, Cancel and a key listener
 * on each password field to objects built with this dialog. setSecurityLevelIndex picks the level
 * from which passwords are filled, and updateSecurityLevel lets those listeners call it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.Dialog;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class SnmpV3ParamsDialog extends JDialog

{
 JButton _okBtn = new JButton(MibBrowserUtil.getString("Ok"));
 JButton _cancelBtn =  new JButton(MibBrowserUtil.getString("Cancel"));
 
 JTextField _username = new JTextField();
 JComboBox _auth = new JComboBox();
 JPasswordField _authPasswd;
 JComboBox _priv;
 JPasswordField _privPasswd;
 JComboBox _securityLevel;
 
 nk _trapProp;

 /**
  * Both start false in the constructor; isOk returns _isOk.
  */
 boolean _isOk;
 boolean _isChanged;

 public SnmpV3ParamsDialog(Dialog parent,boolean modal,nk trapProp)
 {
  super(parent,modal);
  _auth.addItem("MD5");
  _auth.addItem("SHA");
  _auth.addItem("SHA224");   
  _auth.addItem("SHA256");
  _auth.addItem("SHA384");
  _auth.addItem("SHA512");
  _authPasswd = new com.fenbetix.util.ng();
  _priv = new JComboBox();
  _priv.addItem("DES");
  _priv.addItem("AES");
  _priv.addItem("AES192");
  _priv.addItem("AES256");
  _priv.addItem("3DES");
  _privPasswd = new com.fenbetix.util.ng();

  _securityLevel = new JComboBox(); 
  _securityLevel.addItem("no auth, no priv");
  _securityLevel.addItem("auth, no priv");
  _securityLevel.addItem("auth, priv");

  _isOk = false;
  _isChanged = false;
  _trapProp = trapProp;
  // Must follow component creation, since layoutComps adds these fields to the form; pack then
  // sizes the dialog to fit it.
  layoutComps();
  pack();
 }

 private void layoutComps()
 {
  setTitle(MibBrowserUtil.getString("Add SNMPv3 Parameters"));
  _okBtn.addActionListener(new ck(this));
  _cancelBtn.addActionListener(new dk(this));

  Container contentPane = getContentPane();
  // Labels go in a right-aligned first column and fields in a growing third column; only odd rows
  // hold content, with 3dlu gaps, and rows 1 and 17 stay empty.
  FormLayout layout = new FormLayout(
   "right:pref, 3dlu, pref:grow",
   "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
  PanelBuilder builder = new PanelBuilder(layout);
  builder.setDefaultDialogBorder();

  CellConstraints cc = new CellConstraints();
  builder.addLabel("Username",cc.xy(1,3));
  builder.add(_username,cc.xy(3,3));

  builder.addLabel("Authentication Protocol",cc.xy(1,5));
  builder.add(_auth,cc.xy(3,5));

  builder.addLabel("Authentication Password",cc.xy(1,7));
  builder.add(_authPasswd,cc.xy(3,7));

  builder.addLabel("Privacy Protocol",cc.xy(1,9));
  builder.add(_priv,cc.xy(3,9));

  builder.addLabel("Privacy Password",cc.xy(1,11));
  builder.add(_privPasswd,cc.xy(3,11));

  builder.addLabel("Security Level",cc.xy(1,13));
  builder.add(_securityLevel,cc.xy(3,13));

  JPanel btnPanel = new JPanel();
  btnPanel.add(_okBtn);
  btnPanel.add(_cancelBtn);
  builder.addLabel("",cc.xy(1,15));
  builder.add(btnPanel,cc.xy(3,15));

  contentPane.add(builder.getPanel());
  // Pressing Enter triggers OK.
  getRootPane().setDefaultButton(_okBtn);

  _authPasswd.addKeyListener(new h(this));
  _privPasswd.addKeyListener(new i(this));
 }

 /**
  * Both passwords non-blank after trimming selects index 2, authentication password only selects
  * 1, and anything else selects 0, even when only the privacy password is filled.
  */
 private void setSecurityLevelIndex()
 {
  if(_authPasswd.getText().trim().length()>0)
  {
   if(_privPasswd.getText().trim().length()>0)
   {
    _securityLevel.setSelectedIndex(2);
    return;
   }
   _securityLevel.setSelectedIndex(1);
   return;
  }
  _securityLevel.setSelectedIndex(0);
 }

 public boolean isOk(){return _isOk;}

 // Gives the key listeners access to setSecurityLevelIndex
 static void updateSecurityLevel(SnmpV3ParamsDialog dialog)
 {
  dialog.setSecurityLevelIndex();
 }
}
