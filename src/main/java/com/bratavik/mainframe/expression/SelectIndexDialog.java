package com.bratavik.mainframe.expression;

import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpTableModel;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import org.openide.util.NbBundle;

/**
 * dialog used to select row index from a table.
 *
 */
public class SelectIndexDialog extends JDialog implements ActionListener{
	String indexString; 			// selected row index
	JTable table;					// table to display rows
	SnmpTableModel tableModel;		// data model for above table
	String baseOid;

	/**
	 * Modal: the constructor returns after the dialog closes. getIndexString() is null if the
	 * dialog was cancelled or closed.
	 */
	public SelectIndexDialog(Dialog parent, SnmpVarBind[] rows, SnmpTableModel tableModel, String baseOid){
		super(parent, true);
		this.tableModel=tableModel;
		this.baseOid=baseOid;
		this.setTitle(NbBundle.getMessage(SelectIndexDialog.class, "TITLE_select_index"));
		this.setContentPane(buildContent(rows, tableModel));
		this.setSize(700, 400);
		SwingUtil.centerOnFrame(parent, this);
		this.setVisible(true);
	}

	/**
	 * build dialog content panel
	 */
	private JPanel buildContent(SnmpVarBind[] rows, SnmpTableModel tableModel){
		//flag is used for controlling the branches below
		int flag=ManageExpressionDialog.flag;
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		//show the given rows as name/value pairs if present, otherwise the table model
		if (rows != null){
			int nRow = rows.length;
			int r = 0;
			Object[][] data = new Object[nRow][2];
			//fill name and value of each row
			for (; r < rows.length;){
				data[r][0] = rows[r].getName();
				data[r][1] = rows[r].getValue();
				r++;
				if(flag != 0)
				break;
			}
			table = SwingUtil.createJTable(data,
					new Object[]{ICommonBundle.NAME, ICommonBundle.VALUE});
		}
		if (rows == null || flag != 0){
			table=SwingUtil.createJTable(tableModel);
			
			// Auto-resize is off so each column keeps its 100-pixel width and the table scrolls
			// sideways.
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			//the model of the column
			TableColumnModel columnModel = table.getColumnModel();
			//get number of columns
			int nCol = columnModel.getColumnCount();
			//set preferred width of every column
			int c = 0;
			for(;c<nCol;){
				columnModel.getColumn(c).setPreferredWidth(100);
				c++;
				if(flag != 0)
				break;
			}
		}
		contentPanel.add(new JScrollPane(table), BorderLayout.CENTER);
		//panel for OK and Cancel buttons
		JPanel bottonPanel = new JPanel();
		JButton okButton = new JButton(ICommonBundle.OK);
		JButton cancelButton = new JButton(ICommonBundle.CANCEL);
		bottonPanel.add(okButton);
		bottonPanel.add(cancelButton);
		contentPanel.add(bottonPanel,BorderLayout.SOUTH);
		okButton.addActionListener(this);
		//cancel closes the dialog
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		return contentPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int selectedRow = table.getSelectedRow();
		// Without a selected row, a message is shown and the dialog stays open.
		if (selectedRow < 0){
			JOptionPane.showMessageDialog(this, NbBundle.getMessage(SelectIndexDialog.class, "MSG_select_row"));
			return;
		}
		// Without a table model, the index comes from the name in column 0 and the component count
		// of baseOid, for example 10 for a 10-component baseOid.
		if(tableModel == null){
			String selectedRowValue=table.getValueAt(selectedRow, 0).toString();
			indexString=tail(new SnmpOID(selectedRowValue), new SnmpOID(baseOid).getLength()).toString();
			if(ManageExpressionDialog.flag != 0){
				int oidLength = tableModel.getTableOID().getLength();
				indexString = tail(tableModel.get(selectedRow, 0).getName(), oidLength + 2).toString();
			}
		}else{
			// With a table model, the length passed is that of getTableOID() plus 2. A 9-component getTableOID() gives
			// 11.
			int oidLength = tableModel.getTableOID().getLength();
			indexString = tail(tableModel.get(selectedRow, 0).getName(), oidLength + 2).toString();
		}
		dispose();
	}

	public String getIndexString() {
		return indexString;
	}

	/** The sub-identifiers of the OID from index start on (the instance part after a prefix). */
	private static SnmpOID tail(SnmpOID oid, int start) {
		return oid.suboid(start, oid.getLength());
	}
}
