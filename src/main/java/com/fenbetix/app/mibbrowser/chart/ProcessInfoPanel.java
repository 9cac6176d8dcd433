/*
 * Shows process information. The constructor puts up a waiting message under a wait cursor, and
 * buildContent later replaces it with a process table or a no-data message and restores the
 * default cursor. Every content change passes through setScroll.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.TableModelWrapper;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ProcessInfoPanel extends FramedPanel
{
	private final static String TITLE = MibBrowserUtil.getString("Process Information");

	private JScrollPane _scroll = null;
	 

	public ProcessInfoPanel() throws Exception
	{
		super(TITLE); 

		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		initContent();

	}

	/**
	 * Makes the scroll pane and its viewport transparent and adds a 20-pixel bottom margin. It
	 * must run after _scroll is replaced, because setContent receives the current pane.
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
		
	
		JPanel p = new JPanel();
		MibBrowserUtil.showErrorMessage(p, "<BR>"+MibBrowserUtil.GETTING_DATA+"<BR><BR>");
		
		_scroll = new JScrollPane(p);
		setScroll();		 
	}

	public void buildContent(List pList, boolean pMultiprocessor)
	{
		

		if (pList.size() > 0)
		{
			ProcessInfoTableModel model = new ProcessInfoTableModel(this, pList);

			TableModelWrapper tw = new TableModelWrapper(model);
			InfoTable table = new InfoTable(tw);
			// The wrapper gets the header only after InfoTable has been built on it. The widths
			// below assume ProcessInfoTableModel's six columns, Index through Memory.
			tw.setTableHeader(table.getTableHeader());

			//#$ 새로준 tablecolumn의 prefer width
			//#$ --------------------------------
			table.getColumnModel().getColumn(0).setPreferredWidth(80);
			table.getColumnModel().getColumn(1).setPreferredWidth(250);
			table.getColumnModel().getColumn(2).setPreferredWidth(180);
			table.getColumnModel().getColumn(3).setPreferredWidth(120);
			table.getColumnModel().getColumn(4).setPreferredWidth(100);
			table.getColumnModel().getColumn(5).setPreferredWidth(150);
			//#$ --------------------------------

			
			_scroll = new JScrollPane(table);
		}
		else if (pList.size() == 0 || !pMultiprocessor)
		{
			JPanel p = new JPanel();
			// Only an empty list reaches here; a false pMultiprocessor appends the load-MIB hint
			// to the no-data text.
			if (!pMultiprocessor)
			{
				MibBrowserUtil.showErrorMessage(p, "<BR>"+MibBrowserUtil.NO_DATA_AVAILABLE+"<BR>"+DeviceSnapshotPanel.LOADMIB_MSG);
			}
			else
			{
				MibBrowserUtil.showErrorMessage(p, MibBrowserUtil.NO_DATA_AVAILABLE);
			}
			
			_scroll = new JScrollPane(p);
		}	
		
		setScroll();

		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));		
	}
}
