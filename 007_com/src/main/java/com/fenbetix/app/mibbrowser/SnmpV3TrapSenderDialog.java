/*
 * Dialog that collects SNMPv3 credentials for a trap sender: a username, an authentication
 * protocol (MD5 or SHA), a privacy protocol (DES or AES), both passwords and a security level. OK
 * and Cancel pass the dialog to CredentialsOkListener and CancelListener. The confirmed and
 * cancelled flags start false and are read through isConfirmed and isCancelled. Each password
 * field gets a key listener built with this dialog, and updateSecurityLevel picks the level from
 * which passwords are filled.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;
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

public class SnmpV3TrapSenderDialog
    extends JDialog{
	
	JButton okButton=new JButton(AppUtils.getMessage("Ok"));
	JButton cancelButton=new JButton(AppUtils.getMessage("Cancel"));
    JTextField usernameField = new JTextField();
	JComboBox authProtocolBox = new JComboBox();
	JPasswordField authPasswordField;
	JComboBox privacyProtocolBox;
	JPasswordField privacyPasswordField;
    JComboBox securityLevelBox;
	SnmpUserInfo trapSender;

	boolean confirmed;
	boolean cancelled;

	public SnmpV3TrapSenderDialog(Dialog parent, boolean modal,
                                  SnmpUserInfo sender){
        super(parent, modal);
		authProtocolBox.addItem("MD5");
		authProtocolBox.addItem("SHA");
		authPasswordField = new JPasswordField();
		privacyProtocolBox = new JComboBox();
		privacyProtocolBox.addItem("DES");
		privacyProtocolBox.addItem("AES");
		privacyPasswordField = new JPasswordField();
        securityLevelBox = new JComboBox();
		// Entry order matters: updateSecurityLevel selects by index 0, 1 and 2, so these entries
		// must stay in this order.
		securityLevelBox.addItem("no auth, no priv");
		securityLevelBox.addItem("auth, no priv");
		securityLevelBox.addItem("auth, priv");
		confirmed = false;
        cancelled = false;
        this.trapSender = sender;
		// Components are laid out before pack so the packed size fits the finished form.
		layoutComponents();
		
		pack();
    }
    
    private void layoutComponents(){
    	setTitle(AppUtils.getMessage("Add SNMPv3 Trap Sender"));
    	okButton.addActionListener(new CredentialsOkListener(this));
    	cancelButton.addActionListener(new CancelListener(this));
    	
		Container contentPane = getContentPane();
		// Three columns (right-aligned labels, a 3dlu gap, a growing field column) and 17 rows
		// alternating preferred height with 3dlu gaps. The form fills odd rows 3 to 15 and leaves
		// rows 1 and 17 empty.
		FormLayout layout = new FormLayout(
				"right:pref, 3dlu, pref:grow",// cols
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p"); // rows

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();

		// Obtain a reusable constraints object to place components in the grid.
		CellConstraints cc = new CellConstraints();

		// Labels go in column 1, their components in column 3.
		builder.addLabel("Username", cc.xy(1, 3));

		builder.add(usernameField, cc.xy(3, 3));
		
		builder.addLabel("Authentication Protocol", cc.xy(1, 5));

		builder.add(authProtocolBox, cc.xy(3, 5));
		
		builder.addLabel("Authentication Password", cc.xy(1, 7));

		builder.add(authPasswordField, cc.xy(3, 7));
		
		builder.addLabel("Privacy Protocol", cc.xy(1, 9));

		builder.add(privacyProtocolBox, cc.xy(3, 9));
		
		builder.addLabel("Privacy Password", cc.xy(1, 11));

		builder.add(privacyPasswordField, cc.xy(3, 11));
        
        builder.addLabel("Security Level", cc.xy(1, 13));
        
        builder.add(securityLevelBox, cc.xy(3, 13));
		
		JPanel bpanel = new JPanel();
		bpanel.add(okButton);
		bpanel.add(cancelButton);
		
		// Add an empty label in column 1
		builder.addLabel("", cc.xy(1, 15));

        builder.add(bpanel, cc.xy(3, 15));

		contentPane.add(builder.getPanel());
		
		// Makes Enter activate OK through the root pane's default button.
		this.getRootPane().setDefaultButton(okButton);
		
		authPasswordField.addKeyListener(new RefreshKeyAdapter2(this));
		privacyPasswordField.addKeyListener(new KeyReleaseAdapter(this));
    }
    
    /**
     * When MainFrame.controlFlag is 0, both password fields are read after trimming. Both filled
     * selects index 2 and authentication only selects 1. An empty authentication password selects
     * 0 even if a privacy password is present.
     */
    final void updateSecurityLevel()
    {
        int s =MainFrame.controlFlag;
        if (authPasswordField.getText().trim().length() > 0)
        {
            if (privacyPasswordField.getText().trim().length() > 0)
            {
                securityLevelBox.setSelectedIndex(2);
                if (s ==0) return;
            }
            securityLevelBox.setSelectedIndex(1);
            if (s ==0) return;
        }
        securityLevelBox.setSelectedIndex(0);
    }
	
	public boolean isConfirmed(){
		return confirmed;
	}
	
	public boolean isCancelled(){
		return cancelled;
	}
}
