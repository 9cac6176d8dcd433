/*
 * Adapts a list of Probe objects to a read-only three-column table of name, active state and last
 * snapshot time, with headers read from this class's bundle. Each probe is wrapped in a
 * ProbeModelItem that also carries a marked flag, which starts false. Rows can be removed by index
 * or by probe, and refresh replaces every row from a new list; the removals and refresh fire a
 * full table-data event.
 */
package com.bratavik.mainframe.msp.master;

import com.fenbetix.app.mibbrowser.MainFrame;

import com.bratavik.common.msp.Probe;
import com.bratavik.common.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;

public class ProbesTableModel extends AbstractTableModel {
	/**
	 * These are filled by the static getBundleString when the class loads, so the headers are
	 * fixed from then on.
	 */
	private static final String[] columnNames = new String[] {
		getBundleString("ProbesTableModel_column_name"),
		getBundleString("ProbesTableModel_column_active"),
		getBundleString("ProbesTableModel_column_time")
	};
	private List<ProbeModelItem> items = new ArrayList<ProbeModelItem>();
	
	public ProbesTableModel(List list) {
		loadItems(list);
	}
	
	private void loadItems(List list) {
		boolean flag = MainFrame.flowFlag;
		
		// A null list, as after a failed server call, yields no rows.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				items.add(new ProbeModelItem(this,(Probe) list.get(i)));
				if (flag) break;
			}
		}
	}
	
	public String getColumnName(int col) {
		return columnNames[col];
	}
	
	public Class getColumnClass(int col) {
		if (col == 1) {
			// Declaring column 1 as Boolean makes JTable draw the active state as a check box
			// instead of text.
			return Boolean.class;
		}
		return super.getColumnClass(col);
	}
	
	public int getColumnCount() {
		return columnNames.length;
	}
	
	public int getRowCount() {
		return items.size();
	}
	
	public Object getValueAt(int row, int col) {
		ProbeModelItem item = items.get(row);
		switch (col) {
			case 0:
				return item.probe().getName();
			case 1:
				return item.probe().isActive();
			case 2:
				// The snapshot time is passed to java.util.Date as milliseconds since the epoch
				// and formatted with CommonUtil's shared date format.
				long t = item.probe().getLastSnapshot();
				return CommonUtil.getDateFormat().format(new Date(t));
		}
		// Column indexes outside 0 to 2 give null.
		return null;
	}
	
	public boolean isCellEditable(int row, int col) {
		return false; 
	}
	
	public void setValueAt(Object value, int row, int col) {
		// do nothing
	}
	
	public Probe getProbe(int row) {
		return items.get(row).probe();
	}
	
	public boolean isMarked(int row) {
		return items.get(row).marked();
	}
	
	public List<Probe> getMarkedProbes() {
		boolean flag = MainFrame.flowFlag;
		
		List<Probe> lst = new ArrayList<Probe>();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).marked()) {
				lst.add(items.get(i).probe());
			}
			if (flag) break;
		}
		return lst;
	}
	
	public boolean removeProbe(int no) {
		Object obj = items.remove(no);
		fireTableDataChanged();
		// Items are never null and List.remove(int) throws for an out-of-range index, so a
		// returned value is always true.
		return obj != null;
	}
	
	public boolean removeProbe(Probe probe) {
		// A temporary item lets List.remove(Object) match through ProbeModelItem.equals, which
		// compares the wrapped probes with Probe.equals; only the first match is removed.
		boolean flag = items.remove(new ProbeModelItem(this,probe));
		fireTableDataChanged();
		return flag;
	}
	
	public void refresh(List lst) {
		// Clearing first also drops every mark, since reloaded items start unmarked.
		items.clear();
		loadItems(lst);
		
		fireTableDataChanged();
	}
	
	private static String getBundleString(String key) {
		return NbBundle.getMessage(ProbesTableModel.class,key);
	}
	
	static class ProbeModelItem {
		/**
		 * The flag is boxed; it starts as FALSE, and marked() returns it as is.
		 */
		private Boolean marked;
		private Probe probe;
		final ProbesTableModel owner;
		
		public ProbeModelItem(ProbesTableModel owner,Probe probe) {
			this.owner = owner;
			this.probe = probe;
			marked = Boolean.FALSE;
		}
		
		public Probe probe() {
			return probe;
		}
		
		public Boolean marked() {
			return marked;
		}
		
		public void setMarked(boolean flag) {
			marked = flag;
		}
		
		public boolean equals(Object obj) {
			if (obj instanceof ProbeModelItem) {
				return ((ProbeModelItem) obj).probe().equals(probe());
			}
			return false;
		}
	}
}
