/*
 * Edits an Authentication made of a username, a password, a list of IP strings and a mode index
 * from Authentication.MODES. The mode combo's listener turns the credential fields and the IP list
 * with its buttons on or off to match the mode, and validateInput checks what each mode needs. On
 * OK the values go into the Authentication given to the constructor, or into a new one if none was
 * given; confirmed is then set and the dialog closes, after which a caller reads isOK and
 * getAuthentication. Components are built in getCenterPane, which must run before
 * loadAuthentication touches them.
 */
package com.bratavik.mainframe.msp.master;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.msp.Authentication;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.util.ConfirmDialog;
import com.bratavik.mainframe.util.FormUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.openide.util.NbBundle;

public class CredentialDialog extends ConfirmDialog {
	
	private JTextField usernameField;
	private JPasswordField passwordField;
	JList ipList;
	private JButton addButton;
	private JButton deleteButton;
	private JButton editButton;
	JComboBox modeCombo;
	
	/**
	 * The object being edited; it stays null until doOK creates one when the dialog was opened
	 * without an Authentication.
	 */
	private Authentication authentication;
	/**
	 * Set to true only by doOK after validation passes.
	 */
	private boolean confirmed;

	public CredentialDialog(Dialog owner, String title, boolean modal, Authentication authentication) {
		super(owner, title, modal);
		loadAuthentication(authentication);
	}
	
	/**
	 * Opens with empty fields and, by JComboBox default, mode index 0 selected; doOK will then
	 * create a fresh Authentication.
	 */
	public CredentialDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}
	
	private void initComponents(){
		usernameField = new JTextField();
		passwordField = new JPasswordField();
		DefaultListModel listModel = new DefaultListModel();
		ipList = new JList(listModel);
		ipList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		modeCombo = new JComboBox(Authentication.MODES);
		// Item events arrive for both the deselected and the selected item, but each call reads
		// the current selected index, so applying it twice has the same effect.
		modeCombo.addItemListener( new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent ie) {
				int selected = modeCombo.getSelectedIndex();
				updateForMode(selected);
			}
		});
	}
	
	/**
	 * Index 0 enables everything, 1 only username and password, and 2 only the IP list and its
	 * buttons; any other index leaves the controls unchanged.
	 */
	private void updateForMode(int mode) {
		switch(mode) {
		case 0:
			enableAllControls();
			break;
			
		case 1:
			enableCredentialFieldsOnly();
			break;
		
		case 2:
			enableIpListOnly();
			break;
		}
	}
	
	/**
	 * The buttons are created in getCenterPane, so this must not run before that.
	 */
	private void setControlsEnabled(boolean enabled) {
		ipList.setEnabled(enabled);
		addButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
		editButton.setEnabled(enabled);		
	}
	
	private void enableAllControls() {
		usernameField.setEnabled(true);
		passwordField.setEnabled(true);
		
		setControlsEnabled(true);
	}
	
	private void enableCredentialFieldsOnly() {
		usernameField.setEnabled(true);
		passwordField.setEnabled(true);
		
		setControlsEnabled(false);
	}
	
	private void enableIpListOnly() {
		usernameField.setEnabled(false);
		passwordField.setEnabled(false);

		setControlsEnabled(true);
	}
	
	private void loadAuthentication(Authentication authentication) {
		this.authentication = authentication;
		if(authentication != null) {
			usernameField.setText(authentication.getUsername());
			passwordField.setText(authentication.getPassword());
			DefaultListModel listModel = (DefaultListModel)ipList.getModel();
			// This local List shadows the ipList field from here on; the list model was already
			// taken from the field on the line above.
			List ipList = authentication.getIpList();
			int n = ipList.size();
			for(int i = 0; i < n; i++) {
				listModel.addElement(ipList.get(i));
			}
			// Selecting the stored mode fires the item listener only when the index differs from
			// the current one, and that listener sets the enabled controls. For index 0 no event
			// fires, and the controls keep their default enabled state, which already matches mode
			// 0.
			modeCombo.setSelectedIndex(authentication.getMode());
		}
	}
	
	@Override
	protected JPanel getCenterPane() {
		initComponents();
		
		JPanel panel = new JPanel();
		// Nine columns by nineteen rows: labels are in column 3, inputs in the 200-pixel column 5
		// and buttons in column 7. Mode is on row 5, username on 7 and password on 9. The IP
		// scroll pane spans rows 11 to 17, beside buttons on rows 12, 14 and 16.
		FormLayout panelLayout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:200PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		panel.setLayout(panelLayout);

		JLabel label;
		
		label = new JLabel();
		label.setText(this.getLocalizedText("AuthenticationDialog_label_username"));
		panel.add(label, cc.xy(3,7));
		panel.add(usernameField, cc.xy(5,7));
		
		label = new JLabel();
		label.setText(this.getLocalizedText("AuthenticationDialog_label_password"));
		panel.add(label, cc.xy(3,9));
		panel.add(passwordField, cc.xy(5,9));
		
		label = new JLabel();
		label.setText(this.getLocalizedText("AuthenticationDialog_label_ips"));		
		panel.add(label, cc.xy(3,11));
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(ipList);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panel.add(scrollPane, cc.xywh(5,11,1,7));
		
		addButton = createAddButton();
		panel.add(addButton, cc.xy(7,12));
		
		deleteButton = createDeleteButton();
		panel.add(deleteButton, cc.xy(7,14));
		
		editButton = createEditButton();
		panel.add(editButton, cc.xy(7,16));

		label = new JLabel();
		label.setText(this.getLocalizedText("AuthenticationDialog_label_mode"));		
		panel.add(label, cc.xy(3,5));
		panel.add(modeCombo, cc.xy(5,5));
		
		FormUtils.addFillComponents(panel, new int[] { 1, 2, 3, 4, 5, 6, 7 , 8, 9}, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 , 12, 13, 14 ,15, 16, 17, 18, 19 });
				
		return panel;
	}

	private JButton createAddButton() {
		return new JButton(new AbstractAction(ICommonBundle.ADD) {
			public void actionPerformed(ActionEvent e) {
				String ip = JOptionPane.showInputDialog(CredentialDialog.this, getLocalizedText("AuthenticationDialog_msg_inputIP"));
				// showInputDialog returns null on cancel, so only a confirmed entry is appended,
				// at the end of the list.
				if(ip != null) {
					DefaultListModel listModel = (DefaultListModel)ipList.getModel();
					listModel.addElement(ip);
				}
			}
		});
	}

	private JButton createDeleteButton() {
		return new JButton(new AbstractAction(ICommonBundle.DELETE) {
			public void actionPerformed(ActionEvent e) {
				DefaultListModel listModel = (DefaultListModel)ipList.getModel();
				int selectedIndex = ipList.getSelectedIndex();
				// With no selection the index is -1 and nothing is removed.
				if(selectedIndex >= 0) {
					listModel.remove(selectedIndex);
				}
			}
		});
	}

	private JButton createEditButton() {
		return new JButton(new AbstractAction(ICommonBundle.EDIT) {
			public void actionPerformed(ActionEvent e) {
				DefaultListModel listModel = (DefaultListModel)ipList.getModel();
				int selectedIndex = ipList.getSelectedIndex();
				Object selectedValue = ipList.getSelectedValue();
				// The prompt is prefilled with the current value; cancel returns null and leaves
				// the entry as it was, otherwise it is replaced at the same position.
				if(selectedIndex >= 0) {
					String newIP = JOptionPane.showInputDialog(CredentialDialog.this, getLocalizedText("AuthenticationDialog_msg_inputNewIP"), selectedValue);
					if(newIP != null) {
						listModel.setElementAt(newIP, selectedIndex);
					}
				}
			}
		});
	}

	@Override
	protected void doOK() {
		// When validation fails nothing is stored and the dialog stays open; validateInput has
		// already shown the reason.
		if(validateInput()) {
			String userName = usernameField.getText();
			String password = new String(passwordField.getPassword());
			// toArray copies the model's entries, so the stored list is fixed-size and unaffected
			// by later edits to the list model.
			List ipList = Arrays.asList(((DefaultListModel)this.ipList.getModel()).toArray());
			int selectedIndex = modeCombo.getSelectedIndex();
			
			//Check if the new Authentication Object should be added
			if(this.authentication == null){
				this.authentication = new Authentication();
			}
			this.authentication.setUsername(userName);
			this.authentication.setPassword(password);
			this.authentication.setIpList(ipList);
			this.authentication.setMode(selectedIndex);
			confirmed = true;
			dispose();
		}
	}
	
	/**
	 * Worked cases: mode 2 with an empty IP list fails the first check. Mode 1 with an empty list
	 * passes it but fails if username or password is empty. Mode 0 needs both an IP and the
	 * credentials, and an index other than 0, 1 or 2 passes every check.
	 */
	private boolean validateInput() {
		int selectedMode = modeCombo.getSelectedIndex();
		// modes 0 and 2 need at least one ip
		boolean customIp = (selectedMode == 0 || selectedMode == 2);
		
		boolean check = customIp ? !Arrays.asList(((DefaultListModel)ipList.getModel()).toArray()).isEmpty() : true;
		if(!check) {
			JOptionPane.showMessageDialog(this, getLocalizedText("Authenticationdialog_msg_requireIP"));
			return false;
		}
		
		if(selectedMode == 1 || selectedMode == 0){
			String userName = usernameField.getText();
			String password = new String(passwordField.getPassword());
			if(userName.length() == 0 || password.length() == 0) {
				JOptionPane.showMessageDialog(this, getLocalizedText("Authenticationdialog_msg_requireUserpass"));
				return false;
			}
			
		}
		
		return true;
	}
	
	public Authentication getAuthentication() {
		return authentication;
	}

	public boolean isOK() {
		return confirmed;
	}

	/**
	 * Resolves the key through NbBundle against the bundle found for this class.
	 */
	private static String getLocalizedText(String key) {
		return NbBundle.getMessage(CredentialDialog.class, key);
	}
	
	public static boolean debugMode = false;
}
