/*
 * Displays process data in an info panel in two steps. Construction sets the wait cursor and shows
 * a "getting data" message. Later, buildContent swaps in a sortable six-column process table, or a
 * no-data message, and resets the cursor. Both steps put a new JScrollPane into _scroll and hand
 * it to setScroll, which styles it and makes it the panel's content.
 */
package com.fenbetix.app.mibbrowser.dialogs;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ProcessInfoPanel extends AbstractInfoPanel
{

	private static final String TITLE = MibBrowserUtil.getString("Process Information");

	private JScrollPane _scroll = null;


	public ProcessInfoPanel() throws Exception
	{
		super(TITLE);
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		initContent();
	}

	/**
	 * Styles whatever _scroll currently holds, so callers assign it first. The pane becomes
	 * transparent, scrollbars appear only as needed, and a 20-pixel empty border is added below.
	 */
	private void setScroll()
	{
		_scroll.getViewport().setOpaque(false);
		_scroll.setOpaque(false);
		_scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		_scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		_scroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
		setContent(_scroll);
	}

	private void initContent() throws Exception
	{
		JPanel msgPanel = new JPanel();
		MibBrowserUtil.showErrorMessage(msgPanel, "<BR>" + MibBrowserUtil.GETTING_DATA + "<BR><BR>");
		_scroll = new JScrollPane(msgPanel);
		setScroll();
	}

	public void buildContent(List processInfoList, boolean isXml)
	{
		// processInfoList must be non-null, because size() is called before ProcessTableModel's
		// own null check.
		if (processInfoList.size() > 0)
		{
			ProcessTableModel tableModel = new ProcessTableModel(this, processInfoList);
			TableSorter stm = new TableSorter(tableModel);
			InfoTable table = new InfoTable(stm);
			stm.setTableHeader(table.getTableHeader());

			// The widths match ProcessTableModel's column order: index, name, type, status, CPU
			// time, memory.
			table.getColumnModel().getColumn(0).setPreferredWidth(80);
			table.getColumnModel().getColumn(1).setPreferredWidth(250);
			table.getColumnModel().getColumn(2).setPreferredWidth(180);
			table.getColumnModel().getColumn(3).setPreferredWidth(120);
			table.getColumnModel().getColumn(4).setPreferredWidth(100);
			table.getColumnModel().getColumn(5).setPreferredWidth(150);

			_scroll = new JScrollPane(table);
		} else
		{
			JPanel panel = new JPanel();
			// When isXml is true, only the plain no-data text is shown, without the load-MIB hint
			// used in the other branch.
			if (isXml)
			{
				MibBrowserUtil.showErrorMessage(panel, MibBrowserUtil.NO_DATA_AVAILABLE);
			} else
			{
				// Without data, suggest loading the MIB
				MibBrowserUtil.showErrorMessage(panel, "<BR>" + MibBrowserUtil.NO_DATA_AVAILABLE + "<BR>" + DeviceSnapshotPanel.LOADMIB_MSG);
			}
			_scroll = new JScrollPane(panel);
		}
		setScroll();
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

}
