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

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

/**
 * Modal editor for an HTTP action: a URL, a GET or POST choice and a table of name/value
 * parameters. isOK tells whether the user confirmed, and getHttpMethod builds the result from the
 * current fields.
 */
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
	
	private boolean confirmed;

	public TrapEventHttpDialog(Dialog parent, boolean modal, HttpMethod method) {
		super(parent, modal);
		setTitle(NbBundle.getMessage(TrapEventHttpDialog.class, "TrapEventHttpDialog_title"));
		// This must run before fillFromMethod, which lays out the buttons, fields and table
		// created here.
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
		
		urlField.setText("http://");
		
		if (method == null) {
			return;
		}
		
		String name = method.getName();
		// The box holds only "GET" and "POST", so any other name leaves the current selection in
		// place.
		methodBox.setSelectedItem(name);
		
		try {
			String urlString = method.getURI().getURI();
			urlField.setText(urlString);
		} catch (Exception e) {
			logger.error("", e);
			JOptionPane.showMessageDialog(this, NbBundle.getMessage(TrapEventHttpDialog.class, "Message_Invalid_url"));
		}
		
		// Only POST parameters are copied into the table.
		if ("POST".equals(name)) {
			NameValuePair[] pairs = ((org.apache.commons.httpclient.methods.PostMethod)method).getParameters();
			if (pairs == null) {
				return;
			}
			
			// The cast relies on the model installed in initComponents.
			TrapEventHttpDialog$FormTableModel ftm = (TrapEventHttpDialog$FormTableModel) paramTable.getModel();
			for (int i = 0; i < pairs.length; i++) {
				String n = pairs[i].getName();
				String v = pairs[i].getValue();
				ftm.addRow(new Object[] {n, v});			
			}
		}
		
	}
	
	private JPanel createMainPanel() {
		
		JPanel panel = new JPanel();
		
		// The layout is 9 columns by 16 rows. Labels sit in column 3, inputs in the fixed 200px
		// column 5, and the row buttons in column 7.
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
		// The table spans rows 8 to 14, so the buttons at rows 9, 11 and 13 line up beside it.
		panel.add(sp, cc.xywh(3, 8, 3, 7));
		
		panel.add(urlField, cc.xy(5, 3));
		
		JLabel methodLabel = new JLabel();
		methodLabel.setText(NbBundle.getMessage(TrapEventHttpDialog.class, "TrapEventHttpDialog_label_method"));
		panel.add(methodLabel, cc.xy(3, 5));
		panel.add(methodBox, cc.xy(5, 5));
		
		// These lists name every column (1 to 9) and row (1 to 16) of the layout above. Keep them
		// in step if the spec changes.
		FormUtils.addFillComponents(panel, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 },
				new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,11, 12, 13, 14, 15, 16 });
		
		return panel;
	}
	
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		
		okButton.setPreferredSize(new Dimension(70,25));
		cancelButton.setPreferredSize(new Dimension(70,25));
		
		panel.add(okButton);
		panel.add(cancelButton);
		return panel;
	}
	
	private void initComponents() {
		
		urlField = new JTextField();
		methodBox = new JComboBox();
		methodBox.addItem("GET");
		methodBox.addItem("POST");
		
		paramTable = SwingUtil.createJTable(new TrapEventHttpDialog$FormTableModel(null));
		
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
	
	/**
	 * confirmed is set only after validation passes. Cancel or closing the window leaves isOK
	 * false.
	 */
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
		// The edit dialog writes straight into paramTable. It is modal, so setVisible blocks until
		// it closes.
		Dialog d = new TrapEventHttpDialog$FormTableEditDialog(this, paramTable, true);
		d.pack();
		
		SwingUtil.centerOnFrame(this, d);
		d.setVisible(true);	
	}
	
	private void onDelete() {
		int row = paramTable.getSelectedRow();
		TrapEventHttpDialog$FormTableModel ftm = (TrapEventHttpDialog$FormTableModel) paramTable.getModel();
		// getSelectedRow returns -1 when no row is selected.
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
		Dialog d = new TrapEventHttpDialog$FormTableEditDialog(this, paramTable, false);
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
	 * Returns null only for a method name other than GET or POST. With an empty table no
	 * parameters are set.
	 */
	public HttpMethod getHttpMethod() {
		String urlstr = urlField.getText();
		String method = (String) methodBox.getSelectedItem();
		
		NameValuePair[] pairs = buildNameValuePairs();
		
		HttpMethod httpMethod = null;
		
		if (method.equals("GET")) {
			httpMethod = new GetMethod(urlstr);
			if (pairs != null) {
				// GET parameters go into the query string. POST parameters go into the request
				// body.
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
	
	/**
	 * Returns null rather than an empty array when there are no rows. Rows map to pairs in table
	 * order, e.g. rows (a,1),(b,2) become [a=1, b=2]. Columns 0 and 1 are assumed to hold Strings.
	 */
	private NameValuePair[] buildNameValuePairs() {
		TrapEventHttpDialog$FormTableModel ftm = (TrapEventHttpDialog$FormTableModel)paramTable.getModel();
		int rowCount = ftm.getRowCount();
		if (rowCount <= 0) {
			return null;
		}
		NameValuePair[] pairs = new NameValuePair[rowCount];
		for (int i = 0; i < pairs.length; i++) {
			String n = (String) ftm.getValueAt(i, 0);
			String v = (String) ftm.getValueAt(i, 1);
			
			pairs[i] = new NameValuePair(n, v);
		}
		
		return pairs;
	}

}
