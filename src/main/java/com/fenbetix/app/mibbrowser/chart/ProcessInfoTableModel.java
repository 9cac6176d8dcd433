package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.ProcessEntry;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ProcessInfoTableModel extends AbstractTableModel
{
	private String _columnNames[] = null;
	
	private List _processInfos;

	/**
	 * Constructor
	 *
	 */
	public ProcessInfoTableModel(ProcessInfoPanel pip, List list)
	{
		// Six fixed headers, matching cases 0 to 5 below and the six widths set in
		// ProcessInfoPanel.
		_columnNames = new String[] { "Index", "Name", "Type", "Status", "CPU Time", "Memory( byte )"};
		// The caller's list is kept by reference, but only when getState() is non-null and list is
		// non-null. Otherwise the model starts empty.
		if (FramedPanel.getState() != null)
		{
			_processInfos = list; 
			if (list != null) return;
		}
		_processInfos = new ArrayList();		
	}
	
	/**
	 * (override) AbstractTableModel
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		return _columnNames.length;
	}

	/**
	 * (override) AbstractTableModel
	 * 반환되는 열 이름을 지정한다.
	 * @param column 열 번호
	 * @return 열 이름 
	 */
	public String getColumnName(int column)
	{
		return _columnNames[column];
	}
 
	/**
	 * (override) AbstractTableModel
	 * 표시되는 행 갯수를 반환한다.
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		return _processInfos.size();
	}
	
	/**
	 * (override) AbstractTableModel
	 * Table의 Row와 Column에 맞는 데이타를 가져와 반환한다. 
	 * @param rowIndex Row Number
	 * @param columnIndex Column Number
	 * @return Row Column에 맞는 데이타
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		ProcessEntry processInfo = (ProcessEntry) _processInfos.get(rowIndex);
		
		switch (columnIndex)
		{
			case 0 :
				return Integer.valueOf(processInfo.getIndex());
			case 1 :
				return processInfo.getName();
			case 2 :
				return processInfo.getType();
			case 3 :
				return processInfo.getStatus();
			case 4 :
			{
				String tmp = processInfo.getPerfCPU();
				// An empty string is returned as is, so this column can mix String and Integer.
				// Other text goes to Integer.valueOf, which throws on non-numeric text or values
				// beyond int range.
				if(!tmp.equals("")) //#$ 빈 스트링이 아니면
					return Integer.valueOf(processInfo.getPerfCPU());
				else
					return tmp; 
			}
			case 5 :
			{
				String tmp = processInfo.getPerfMem();
				// Same rule as CPU Time: an empty string stays a String, and other text must parse
				// as int.
				if(!tmp.equals("")) 
					return Integer.valueOf(processInfo.getPerfMem());
				else
					return tmp; 
			}
			default :
				return null;
		}
	}
	
}
