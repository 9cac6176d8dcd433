/*
 * Shows a modal dialog that lists authentication credentials in a read-only table. Its Add, Delete
 * and Edit buttons first apply each change on the server through ProxyMBeanInvoker, then mirror it
 * in the table model only when the server reports success. The nested table model holds the list
 * passed to the constructor itself, so rows added, removed or replaced here change that same list.
 * The table must exist before the table panel is built, which initialize ensures by calling
 * createTable first.
 */
package com.bratavik.mainframe.msp.master;

import com.fenbetix.app.mibbrowser.MainFrame;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.msp.Authentication;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.actions.ManageCredentialsAction;
import com.bratavik.mainframe.msp.ProxyMBeanInvoker;
import com.bratavik.mainframe.util.FormUtils;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jboss.logging.Logger;
import org.openide.util.NbBundle;

/**
 * Dialog for managing authentication credentials.
 */

public class CredentialsDialog extends JDialog {
	static final Logger logger = Logger.getLogger(CredentialsDialog.class.getName());

    // this component shows the credentials
	JTable table;
	
	/**
	 * Construct dialog with the specified list of authentication credentials.
	 * @param data list of credentials to show
	 */
	public CredentialsDialog(List data) {
		// Modal and owned by the application frame; the title is looked up in the bundle of
		// ManageCredentialsAction rather than this class.
		super(Startup.getFrame(), NbBundle.getMessage(ManageCredentialsAction.class, "actions_manage_credentials"), true);
		
		initialize(data);
	}

    /*
     * initialization
     */
	private void initialize(List data) {
        // create components
        createTable(data);
        
        // add components to dialog
        Container contentPane = getContentPane();
        // createTable must already have run, because createTablePanel puts the table field into
        // its scroll pane; a null field would leave the viewport empty.
        contentPane.add(createTablePanel(), BorderLayout.CENTER);
        contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
	}
	
    /*
     * create the panel holding the "Credentials Table" and its buttons
     */
	private JPanel createTablePanel() {
		JPanel panel = new JPanel();
		// Nine columns and twelve rows; only column 5 has a fixed width (350 px), and every other
		// track takes its components' default size.
		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:350PX:NONE," +
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," +
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," +
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		panel.setLayout(layout);

		JLabel label = new JLabel();
		label.setText("Credentials Table");
		panel.add(label,cc.xy(3,3));

		JScrollPane pane = new JScrollPane();
		pane.setViewportView(table);
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// xywh(3,4,3,7) spans columns 3 to 5 and rows 4 to 10, so the table covers the 350 px
		// column; the buttons sit in column 7 on rows 5, 7 and 9, with a row between each.
		panel.add(pane, cc.xywh(3,4,3,7));
		panel.add(createAddButton(), cc.xy(7,5));
		panel.add(createDeleteButton(), cc.xy(7,7));
		panel.add(createEditButton(), cc.xy(7,9));
		FormUtils.addFillComponents(panel,new int[]{1,2,3,4,5,6,7,8,9},new int[]{1,2,3,4,5,6,7,8,9,10,11,12});
		return panel;
	}
	
    /*
     * create the "Credentials Table"
     */
	private void createTable(List data) {
		table = new JTable();
		// A null list is allowed: the model reports zero rows and creates its own list on the
		// first add.
		table.setModel(new AuthenticationTableModel(data));
	}
	
	/**
	 * create the "Add" button
     *
	 */
	private JButton createAddButton() {
		return new JButton(new AbstractAction(ICommonBundle.ADD) {
			public void actionPerformed(ActionEvent e) {
				// show dialog to input authentication info
				CredentialDialog d = new CredentialDialog(CredentialsDialog.this, "New Credential", true, null);
				d.pack();
				d.showCenterOnOwner();

				Authentication auth = d.getAuthentication();
				// A null result means nothing is sent to the server and the table is left alone.
				if (auth != null) {
					// The server is updated first, and the row is appended only when the call
					// returns true, so a refused or failed call leaves the table as it was.
					try {
						// add in server
						if (ProxyMBeanInvoker.INSTANCE.addAuthentication(auth)) {
							((AuthenticationTableModel) table.getModel()).addAuthentication(auth);
							if (!MainFrame.flowFlag) return;
						}
						// A false result from the server falls through to this message; an
						// exception skips it and is only logged.
						JOptionPane.showMessageDialog(CredentialsDialog.this, "Error");
					} catch (Exception e2) {
						logger.error("add authentication", e2);
					}
				}
			}
		});
	}
	
	/**
	 * create the "Delete" button
	 *
	 */
	private JButton createDeleteButton() {
		return new JButton(new AbstractAction(ICommonBundle.DELETE) {
			public void actionPerformed(ActionEvent e) {
				// get selected row number
				int no = table.getSelectedRow();
				// getSelectedRow gives -1 when nothing is selected, so the button does nothing
				// then.
				if (no < 0) return;
				// OK_OPTION and YES_OPTION share the value 0 in JOptionPane, so this branch runs
				// on Yes; No or closing the prompt skips it.
				if (JOptionPane.showConfirmDialog(CredentialsDialog.this, "Do you want to delete this row?", ICommonBundle.CONFIRM, JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
					// get authentication data
					AuthenticationTableModel model = (AuthenticationTableModel) table.getModel();
					// The view row is used as the model row; the table is built with a plain
					// JTable and no sorter, so the two match.
					Authentication auth = model.getAuthentication(no);
					// The row is dropped from the model only after the server confirms removal by
					// id; on a false result or an exception the credential stays listed.
					try {
						// remove authentication from server
						if (ProxyMBeanInvoker.INSTANCE.removeAuthenticationByID(auth.getId())) {
							model.removeRow(no);
						}
					} catch (Exception e2) {
						logger.error("remove authentication by id", e2);
					}
				}
			}
		});
	}
	
	/**
	 * create the "Edit" button
	 *
	 */
	private JButton createEditButton() {
		return new JButton(new AbstractAction(ICommonBundle.EDIT) {
			public void actionPerformed(ActionEvent e) {
				// get selected row number
				int no = table.getSelectedRow();
				if (no < 0) return;
				// get authentication
				AuthenticationTableModel model = (AuthenticationTableModel) table.getModel();
				Authentication auth = model.getAuthentication(no);
				
				// show dialog to show/modify authentication info
				CredentialDialog d = new CredentialDialog(CredentialsDialog.this, "Credential", true, auth);
				d.pack();
				d.showCenterOnOwner();

				if (d.isOK()) {
					Authentication newAuth = d.getAuthentication();
					try {
						// modify in server
						if (ProxyMBeanInvoker.INSTANCE.modifyAuthentication(newAuth)) {
							model.setAuthentication(no, newAuth);
						}
					} catch (Exception e2) {
						logger.error("modify authentication", e2);
					}
				}
			}
		});
	}

    /*
     * create the panel of buttons displayed at the bottom
     */
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();

		JButton closeBtn = new JButton(new AbstractAction(ICommonBundle.CLOSE) {
		    public void actionPerformed(ActionEvent e) {
		        // Nothing is left to save, because each change was sent to the server when it was
		        // made.
		        dispose();
		    }
		});
		panel.add(closeBtn);

		return panel;
	}

	// show dialog in the center location
	public void showCenterOnOwner() {
		// The dialog was built as modal, so setVisible(true) blocks the caller until the dialog is
		// disposed.
		SwingUtil.centerOnFrame(getOwner(), this);
		setVisible(true);
	}

	/**
	 * Data model used in table.
	 */
	static class AuthenticationTableModel extends DefaultTableModel {
		private static final String[] columnNames = new String[]{"Username", "Allowed IPs", "Mode"};
		private List authentications;
	
		public AuthenticationTableModel(List authentications) {
			this.authentications = authentications;
		}
	
		public int getColumnCount() {
			return columnNames.length;
		}
	
		public String getColumnName(int col) {
			return columnNames[col];
		}
	
		public int getRowCount() {
			// A null list shows as an empty table.
			if (authentications == null) return 0;
			return authentications.size();
		}
	
		public Object getValueAt(int row, int col) {
			// The row indexes the list directly; column 1 goes through ipList2String, and column 2
			// uses the mode as an index into Authentication.MODES, so a mode outside that array's
			// range throws here.
			Authentication auth = (Authentication) authentications.get(row);
			if (auth != null) {
				switch (col) {
					case 0:
						return auth.getUsername();
					case 1:
						return Authentication.ipList2String(auth.getIpList());
					case 2:
						return Authentication.MODES[auth.getMode()];
				}
			}
			return super.getValueAt(row, col);
		}
	
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	
		public void addAuthentication(Authentication auth) {
			// A model constructed with null gets its list created on the first add.
			if (authentications == null)
				authentications = new ArrayList();
			authentications.add(auth);
			// fireTableDataChanged makes the JTable reread every row, not only the new one.
			fireTableDataChanged();
		}
		
		public Authentication getAuthentication(int no) {
			// A negative index, such as -1 from an empty selection, returns null instead of
			// throwing; an index past the end still throws from List.get.
			if (authentications != null && no >= 0) {
				return (Authentication) authentications.get(no);
			}
			return null;
		}
		
		public void removeRow(int no) {
			if (authentications != null && no >= 0) {
				// no is an int, so List.remove(int) drops by position, and later rows move up by
				// one.
				authentications.remove(no);
				fireTableDataChanged();
			}
		}
		
		public void setAuthentication(int no, Authentication auth) {
			// Callers pass an index just read from the current selection and checked to be
			// non-negative.
			authentications.set(no, auth);
			fireTableDataChanged();
		}
	}
}
