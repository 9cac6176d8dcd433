/*
 * Handles the add-watch dialog's buttons. On "ok" it checks the OID, name and threshold fields and
 * builds a WatchItem for the agent currently chosen in the operation bar. It stores the item
 * through WatchItemDao and shows it in the shared WatchPanel, first opening the watch tab if it is
 * closed. An item that matches an existing one updates that record instead of creating another.
 * Any other command, and any handled error, ends with the dialog disposed.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.app.mibbrowser.ClosableTabbedPane;
import com.fenbetix.app.mibbrowser.MibTreeController;
import com.fenbetix.app.mibbrowser.OperationBar;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class AddWatchOkListener implements ActionListener
{
	public AddWatchOkListener(JDialog dialog, JTextField oidTf, JTextField nameTf, JComboBox operatorCbx,
			JTextField thresholdTf, JTextField threshold2Tf, JComboBox condition)
	{
		_dialog = dialog;
		_oidTf = oidTf;
		_operatorCbx = operatorCbx;
		_thresholdTf = thresholdTf;
		_threshold2Tf = threshold2Tf;
		_condition = condition;
		_nameTf = nameTf;
	}

	/**
	 * A failed check returns before the final dispose, so the dialog stays open for correction.
	 */
	public void actionPerformed(ActionEvent e)
	{
		WatchItem w;		
		// handle the ok button
		if ("ok".equalsIgnoreCase(e.getActionCommand()))
		{	
			SnmpTarget target = MibTreeController.getAgentProp(OperationBar.getAddressCombo());
			
			String oid = _oidTf.getText().trim();
			String name = _nameTf.getText().trim();
			
			if (!isNotEmpty(oid))
			{
				JOptionPane.showMessageDialog(_dialog, MibBrowserUtil.getString("OID and name can not be empty!"),
						"Error", JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (!isNotEmpty(name))
			{
				JOptionPane.showMessageDialog(_dialog, MibBrowserUtil.getString("OID and name can not be empty!"),
						"Error", JOptionPane.WARNING_MESSAGE);
				return;
			}	
			
			//check thresh
			String threshold = null; 
			// A condition whose text contains "between" needs both bounds, joined with a dash: 10
			// and 20 give "10-20". Other conditions use only the first field, which is not checked
			// here.
			if (_condition.getSelectedItem().toString().indexOf("between") > -1)
			{
				if (!isNotEmpty(_thresholdTf.getText().trim()))
				{
					JOptionPane.showMessageDialog(_dialog, MibBrowserUtil.getString("Threshold can not be empty!"),
							"Error", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (!isNotEmpty(_threshold2Tf.getText().trim()))
				{
					JOptionPane.showMessageDialog(_dialog, MibBrowserUtil.getString("Threshold can not be empty!"),
							"Error", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				threshold = _thresholdTf.getText().trim() + "-" + _threshold2Tf.getText().trim();
			}
			else
			{
				threshold = _thresholdTf.getText().trim();
			}

			try
			{		
				ClosableTabbedPane _pane = MibTreeController.getMainTabbedPane();	
				int _tabIndex = _pane.indexOfComponent(WatchPanel.getInstance());
				
				//add Watch component to main tab
				if(_tabIndex < 0)
				{
					_pane.addTab(WatchPanel.WATCH_TITLE, WatchPanel.getInstance(),
							WatchPanel.getInstance().getCloseListener());
					WatchPanel.getInstance().wait2();
				}	
				_pane.setSelectedComponent(WatchPanel.getInstance());

				
				
				w = new WatchItem();
			
				w.setOid(oid);
				w.setName(name);
				w.setOperation(WatchConverter.convertOperationToInt(_operatorCbx.getSelectedItem().toString()));
				w.setThreshold(threshold);
				w.setCondition(WatchConverter.convertConditionToInt(_condition.getSelectedItem().toString()));
				w.setAgentProperties(target);
			
				int id;
				WatchItem same; 
				// The panel changes only when the DAO returns a positive id. For a matching item,
				// the existing record is updated under the old id, and its row is replaced.
				if (!WatchPanel.getInstance().hasSameWatchItem(w))
				{
					if ((id = WatchItemDao.saveWatchItem(w)) > 0)
					{
						w.setID(id);
						WatchPanel.getInstance().addWatchItem(w);
					}
				}
				else if ((same = WatchPanel.getInstance().getSameWatchItem(w)) != null)
				{
					if ((id = WatchItemDao.updateWatchItem(w, same.getID())) > 0)
					{
						w.setID(id);
						WatchPanel.getInstance().updateWatchItem(w, same.getID());
					}
	
				}
				
				// Selects and scrolls to the last row. This is skipped when there is no table or
				// it has no rows, since last_row is then -1.
				JTable jt = WatchPanel.getWatchTable();
				if (null != jt)
				{
					//select the last row
					int last_row = jt.getRowCount() - 1;
					if (last_row > -1)
					{
						WatchPanel.getWatchTable().setRowSelectionInterval(last_row, last_row);
						Rectangle lastRect = WatchPanel.getWatchTable().getCellRect(last_row, 0, true);
						WatchPanel.getWatchTable().scrollRectToVisible(lastRect);
					}
				}
			}
			catch (Exception ex)
			{
				// Errors from the panel or the DAO are only logged, and the dialog is still
				// disposed below.
				Logger2.error(ex);
			}
		}
		//dispose current dialog on all actions
		_dialog.dispose();
	}
	
	/**
	 * Treats null and whitespace-only text as empty.
	 */
	private boolean isNotEmpty(String str)
	{
		if (null == str)
		{
			return false;
		}
		str = str.trim();
		if (str.length() == 0)
		{
			return false;
		}

		return true;
	}
	
	private JDialog _dialog;
	private JTextField _oidTf;
	private JTextField _nameTf;
	private JTextField _threshold2Tf;
	private JTextField _thresholdTf;
	private JComboBox _operatorCbx;
	private JComboBox _condition;
}
