/*
 * Lets a user edit an HTTP request in a dialog: a URL, a choice of GET or POST, and a table of
 * name/value form parameters. The dialog can start from an existing commons-httpclient method. The
 * constructor first creates the widgets in initComponents, then lays them out and fills them in
 * fillFromMethod. Add and Modify open the nested modal FormTableEditDialog, which writes straight
 * into the shared table model, and Delete removes the selected row. A caller shows the dialog,
 * checks isOK, and then calls getHttpMethod, which builds a new method from the current widgets on
 * each call.
 */
package com.bratavik.mainframe.trapreceiver;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.util.FormUtils;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

public class TrapEventHttpDialog extends JDialog implements ActionListener {

	private final static Logger logger = Logger.getLogger(TrapEventHttpDialog.class.getName());
	
	private JTextField urlField;
	
	private JComboBox methodBox;
	
	private JTable paramTable;
	
	private JButton addButton;
	
	private JButton deleteButton;
	
	private JButton modifyButton;
	
	private JButton okButton;
	
	private JButton cancelButton;
	
	/**
	 * Set only by onOk after validation passes; Cancel or closing the window leaves it false, and
	 * isOK reports it.
	 */
	private boolean confirmed;

	public TrapEventHttpDialog(Dialog parent, boolean modal, HttpMethod method) {
		super(parent, modal);
		setTitle(NbBundle.getMessage(TrapEventHttpDialog.class, "TrapEventHttpDialog_title"));
		initComponents();
		fillFromMethod(method);
	}

	private void fillFromMethod(HttpMethod method) {
		
		Container c = getContentPane();
		
		JPanel mainPane = createMainPanel();
		c.add(mainPane, BorderLayout.CENTER);
		
		JPanel okPane = createButtonPanel();
		c.add(okPane, BorderLayout.SOUTH);
		
		getRootPane().setDefaultButton(okButton);
		
		// This start value remains when method is null or its URI cannot be read.
		urlField.setText("http://");
		
		if (method == null) {
			return;
		}
		
		String name = method.getName();
		// The name selects the matching combo item; GET and POST are the only items.
		methodBox.setSelectedItem(name);
		
		try {
			String urlString = method.getURI().getURI();
			urlField.setText(urlString);
		} catch (Exception e) {
			logger.error("", e);
			JOptionPane.showMessageDialog(this, NbBundle.getMessage(TrapEventHttpDialog.class, "Message_Invalid_url"));
		}
		
		// Only a POST's parameters are copied into the table, one row per pair, in order; the
		// return below only skips this loop, since it is the last step.
		if ("POST".equals(name)) {
			NameValuePair[] pairs = ((org.apache.commons.httpclient.methods.PostMethod)method).getParameters();
			if (pairs == null) {
				return;
			}
			
			FormTableModel ftm = (FormTableModel) paramTable.getModel();
			for (int i = 0; i < pairs.length; i++) {
				String n = pairs[i].getName();
				String v = pairs[i].getValue();
				ftm.addRow(new Object[] {n, v});			
			}
		}
		
	}
	
	private JPanel createMainPanel() {
		
		JPanel panel = new JPanel();
		
		// Nine columns by sixteen rows; only column 5 has a fixed width of 200 pixels, which sets
		// the width of the URL field and the method box.
		FormLayout layout = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:200PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE","CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		
		panel.setLayout(layout);
		
		JLabel urlLabel = new JLabel();
		urlLabel.setText(NbBundle.getMessage(TrapEventHttpDialog.class, "TrapEventHttpDialog_label_url"));
		panel.add(urlLabel, cc.xy(3, 3));
		
		JLabel formLabel = new JLabel();
		formLabel.setText(NbBundle.getMessage(TrapEventHttpDialog.class, "TrapEventHttpDialog_label_form"));
		panel.add(formLabel, cc.xywh(3, 7, 3, 1));
		
		panel.add(addButton, cc.xy(7, 9));
		
		panel.add(deleteButton, cc.xy(7, 11));
		
		panel.add(modifyButton, cc.xy(7, 13));
		
		JScrollPane sp = new JScrollPane();
		sp.setViewportView(paramTable);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// xywh(3, 8, 3, 7) spans columns 3 to 5 and rows 8 to 14. The table therefore sits beside
		// the Add, Delete and Modify buttons, which are in column 7 at rows 9, 11 and 13.
		panel.add(sp, cc.xywh(3, 8, 3, 7));
		
		panel.add(urlField, cc.xy(5, 3));
		
		JLabel methodLabel = new JLabel();
		methodLabel.setText(NbBundle.getMessage(TrapEventHttpDialog.class, "TrapEventHttpDialog_label_method"));
		panel.add(methodLabel, cc.xy(3, 5));
		panel.add(methodBox, cc.xy(5, 5));
		
		FormUtils.addFillComponents(panel, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 },
				new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,11, 12, 13, 14, 15, 16 });
		
		return panel;
	}
	
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		
		// Fixed 70 by 25 sizes make OK and Cancel the same size whatever their labels.
		okButton.setPreferredSize(new Dimension(70,25));
		cancelButton.setPreferredSize(new Dimension(70,25));
		
		panel.add(okButton);
		panel.add(cancelButton);
		return panel;
	}
	
	private void initComponents() {
		
		urlField = new JTextField();
		methodBox = new JComboBox();
		// These exact strings are compared in getHttpMethod and fillFromMethod; GET, the first
		// item added, is selected by default.
		methodBox.addItem("GET");
		methodBox.addItem("POST");
		
		// The casts to FormTableModel elsewhere in the dialog rely on the table keeping this
		// model.
		paramTable = SwingUtil.createJTable(new FormTableModel(null));
		
		addButton = new JButton(ICommonBundle.ADD);
		
		deleteButton = new JButton(ICommonBundle.DELETE);
		
		modifyButton = new JButton(ICommonBundle.MODIFY);
		
		okButton = new JButton(ICommonBundle.OK);
		
		cancelButton = new JButton(ICommonBundle.CANCEL);
		
		addButton.addActionListener(this);
		deleteButton.addActionListener(this);
		modifyButton.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
	}
	
	/**
	 * Compares the event source by identity with each button; the buttons are distinct objects, so
	 * at most one handler runs per event.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		
		if (source == okButton) {
			onOk();
		}
		if (source == cancelButton) {
			onCancel();
		}
		if (source == addButton) {
			onAdd();
		}
		if (source == deleteButton) {
			onDelete();
		}
		if (source == modifyButton) {
			onModify();
		}
		
	}
	
	private void onOk() {
		if (!validateInput()) {
			return;
		}
		confirmed = true;
		dispose();
	}
	
	private void onCancel() {
		dispose();
	}
	
	private void onAdd() {
		// The edit dialog is modal, so setVisible blocks until it closes; by then it has already
		// added any new row to paramTable's model itself.
		Dialog d = new FormTableEditDialog(this, paramTable, true);
		d.pack();
		
		SwingUtil.centerOnFrame(this, d);
		d.setVisible(true);	
	}
	
	private void onDelete() {
		int row = paramTable.getSelectedRow();
		FormTableModel ftm = (FormTableModel) paramTable.getModel();
		// getSelectedRow returns -1 when nothing is selected.
		if (row == -1) {
			showSelectPrompt();
			return;
		}
		ftm.removeRow(row);
	}
	
	private void onModify() {
		int row = paramTable.getSelectedRow();
		if (row == -1) {
			showSelectPrompt();
			return;
		}
		// false puts the edit dialog in modify mode, where it reads and updates the row selected
		// here.
		Dialog d = new FormTableEditDialog(this, paramTable, false);
		d.pack();
		
		SwingUtil.centerOnFrame(this, d);
		d.setVisible(true);
	}

	private void showSelectPrompt() {
		JOptionPane.showMessageDialog(this, NbBundle.getMessage(TrapEventHttpDialog.class, "TrapEventHttpDialog_msg_selectPrompt"));
	}
	
	private boolean validateInput() {
		
		String urlstr = urlField.getText();
		if (urlstr.length() == 0) {
			JOptionPane.showMessageDialog(this, NbBundle.getMessage(TrapEventHttpDialog.class, "TrapEventHttpDialog_msg_urlMustGiven"));
			return false;
		}
		
		if (!urlstr.startsWith("http://")) {
			JOptionPane.showMessageDialog(this, NbBundle.getMessage(TrapEventHttpDialog.class, "Message_Invalid_url"));
			return false;
		}
		
		// Builds a throwaway method from the current fields inside the try, so an exception from
		// the constructor or from getURI shows the same invalid-URL message.
		try {
			getHttpMethod().getURI();	
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, NbBundle.getMessage(TrapEventHttpDialog.class, "Message_Invalid_url"));
			return false;
		}
		return true;
	}
	
	public boolean isOK() {
		return confirmed;
	}
	
	/**
	 * Builds a new object from the widgets as they are at the time of the call, so a call after
	 * dispose returns what the user confirmed.
	 */
	public HttpMethod getHttpMethod() {
		String urlstr = urlField.getText();
		String method = (String) methodBox.getSelectedItem();
		
		NameValuePair[] pairs = buildNameValuePairs();
		
		HttpMethod httpMethod = null;
		
		// methodBox holds only GET and POST, so one branch always runs. For GET, rows (a, 1) and
		// (b, 2) are set as the query string a=1&b=2. For POST, the same rows are added as form
		// parameters.
		if (method.equals("GET")) {
			httpMethod = new GetMethod(urlstr);
			if (pairs != null) {
				httpMethod.setQueryString(pairs);
			}
		} else if (method.equals("POST")) {
			httpMethod = new PostMethod(urlstr);
			if (pairs != null) {
				((org.apache.commons.httpclient.methods.PostMethod)httpMethod).addParameters(pairs);
			}
		}
		
		return httpMethod;
	}
	
	private NameValuePair[] buildNameValuePairs() {
		FormTableModel ftm = (FormTableModel)paramTable.getModel();
		int rowCount = ftm.getRowCount();
		// An empty table yields null rather than an empty array, which is why getHttpMethod checks
		// for null.
		if (rowCount <= 0) {
			return null;
		}
		NameValuePair[] pairs = new NameValuePair[rowCount];
		for (int i = 0; i < pairs.length; i++) {
			// Column 0 holds the name and column 1 the value. Cells are filled only from text
			// fields or from NameValuePair strings, so the casts hold.
			String n = (String) ftm.getValueAt(i, 0);
			String v = (String) ftm.getValueAt(i, 1);
			
			pairs[i] = new NameValuePair(n, v);
		}
		
		return pairs;
	}

	/**
	 * The form parameters of TrapEventHttpDialog: one row per name and value sent with the request;
	 * rows are edited through the dialog's buttons, not in the cells.
	 */
	static class FormTableModel extends DefaultTableModel {

	    /** owner is not used (the dialog creating it). */
	    FormTableModel(Object owner) {
	        // Two columns, name then value, with no rows; this order matches the indexes 0 and 1
	        // used when rows are read and edited.
	        super(new Object[] { NbBundle.getMessage(TrapEventHttpDialog.class, "TrapEventHttpDialog_column_name"),
	                NbBundle.getMessage(TrapEventHttpDialog.class, "TrapEventHttpDialog_column_value") }, 0);
	    }

	    public boolean isCellEditable(int row, int column) {
	        return false;
	    }
	}

	/**
	 * Modal editor for one form parameter row. In new mode it appends the typed name and value;
	 * otherwise it shows the row selected in the shared table and changes only that row's value.
	 */
	@SuppressWarnings("unchecked")
	static class FormTableEditDialog extends JDialog implements ActionListener {
	
		private JTextField nameField;
	
		private JTextField valueField;
	
		private JTable table;
	
		private boolean newEntry;
	
		private JButton okButton;
	
		private JButton cancelButton;
	
		/**
		 * initComponent must run before initContent, which places and fills the fields it creates;
		 * the default button lets Enter act as OK.
		 */
		public FormTableEditDialog(Dialog parent, JTable table, boolean newEntry) {
			super(parent, true);
			this.table = table;
			this.newEntry = newEntry;
			initComponent();
			initContent();
			getRootPane().setDefaultButton(okButton);
		}
	
		public void initComponent() {
			nameField = new JTextField();
			valueField = new JTextField();
		
			okButton = new JButton(ICommonBundle.OK);
			cancelButton = new JButton(ICommonBundle.CANCEL);
		
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
		}
	
		public void initContent() {
		
			Container c = getContentPane();
		
			JPanel centerPanel = createCenterPane();
			c.add(centerPanel, BorderLayout.CENTER);
		
			JPanel okPane = createOkPane();
			c.add(okPane, BorderLayout.SOUTH);
		
			if (!newEntry) {
				// If no row is selected the fields stay empty; the caller opens modify mode only
				// when a row is selected.
				int row = table.getSelectedRow();
				if (row != -1) {
					String n = (String) table.getValueAt(row, 0);
					String v = (String) table.getValueAt(row, 1);
				
					nameField.setText(n);
					valueField.setText(v);
				}
			}
		
			//如果不是新条目，name字段设置为不可编辑
			nameField.setEnabled(newEntry);
		}
	
		/**
		 * Labels sit in column 3 and fields in column 5 on rows 3 and 5; the fixed 200-pixel width
		 * of column 5 sets the field width.
		 */
		public JPanel createCenterPane() {
			JPanel panel = new JPanel();
			FormLayout layout = new FormLayout(
					"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:200PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
					"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
			CellConstraints cc = new CellConstraints();
		
			panel.setLayout(layout);

			JLabel nameLabel = new JLabel();
			nameLabel.setText(ICommonBundle.NAME);
			panel.add(nameLabel, cc.xy(3, 3));

			panel.add(nameField, cc.xy(5, 3));

			JLabel valueLabel = new JLabel();
			valueLabel.setText(ICommonBundle.VALUE);
			panel.add(valueLabel, cc.xy(3, 5));

			panel.add(valueField, cc.xy(5, 5));
		
			FormUtils.addFillComponents(panel, new int[] { 1, 2, 3, 4, 5, 6, 7 },
					new int[] { 1, 2, 3, 4, 5, 6, 7 });
		
			return panel;
		}
	
		public JPanel createOkPane() {
			JPanel panel = new JPanel();
			okButton.setPreferredSize(new Dimension(70,25));
			cancelButton.setPreferredSize(new Dimension(70,25));
			panel.add(okButton);
			panel.add(cancelButton);
		
			return panel;
		}
	
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
		
			// The dialog closes only after both checks pass, so an empty name leaves it open.
			// Names are not compared with existing rows, so two rows may share a name.
			if (source == okButton) {
				if (!validateName()) {
					return;
				}
				if (!validateValue()) {
					return;
				}
			
				if (newEntry) {
					addRowFromFields();
				} else {
					updateSelectedRow();
				}

				dispose();
			}
			if (source == cancelButton) {
				dispose();
			}
		
		}
	
		private boolean validateName() {
			String name = nameField.getText();
			// Only the empty string is refused; a name made of spaces passes.
			if (name.length() == 0) {
				JOptionPane.showMessageDialog(this, NbBundle.getMessage(TrapEventHttpDialog.class, "TrapEventHttpDialog_msg_nameMustGiven"));
				return false;
			}
			return true;
		}
	
		@SuppressWarnings("unused")
		private boolean validateValue() {
			// Accepts every value, including an empty one, so only the name is required.
			return true;
		}
	
		/**
		 * Appends at the end of the model, so the new pair is sent last.
		 */
		private void addRowFromFields() {
		
			((FormTableModel)table.getModel()).addRow(new Object[] {nameField.getText(), valueField.getText()});
		}
	
		private void updateSelectedRow() {
			// Reads the selection again; the modal dialog blocks the parent table, so this is the
			// row shown in the fields. Only column 1 is written, in line with the disabled name
			// field.
			int row = table.getSelectedRow();
			if (row != -1) {
				FormTableModel ftm = (FormTableModel)table.getModel();
				ftm.setValueAt(valueField.getText(), row, 1);
			}
		}
	
	}
}
