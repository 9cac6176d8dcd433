/*
 * Shows installed software. The constructor puts up a waiting message under a wait cursor, and
 * buildContent replaces it with a table of the entries or a no-data message, then restores the
 * default cursor. setScroll styles whichever scroll pane is current and hands it to the framed
 * panel.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.TableModelWrapper;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SoftwareInfoPanel extends FramedPanel
{
	private final static String TITLE = MibBrowserUtil.getString("Installed Software Information");

	private JScrollPane _scroll = null;
	 

	public SoftwareInfoPanel() throws Exception
	{
		super(TITLE); 

		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		initContent();

	}

	/**
	 * Must follow every replacement of _scroll, since setContent receives whatever pane _scroll
	 * holds; called with _scroll null it would throw.
	 */
	public void setScroll()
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

	public void buildContent(List pList)
	{
		

		// A null list throws here; an empty one gets the no-data message.
		if (pList.size() > 0  )
		{ 
			SoftwareInfoTableModel model = new SoftwareInfoTableModel(this, pList);

			TableModelWrapper tw = new TableModelWrapper(model);
			InfoTable table = new InfoTable(tw);
			// The header is passed to the wrapper once the table exists. The widths below cover
			// the four columns Index, Name, Status and Date.
			tw.setTableHeader(table.getTableHeader());

			//#$ 새로준 tablecolumn의 prefer width
			//#$ --------------------------------
			table.getColumnModel().getColumn(0).setPreferredWidth(80);
			table.getColumnModel().getColumn(1).setPreferredWidth(400);
			table.getColumnModel().getColumn(2).setPreferredWidth(150);
			table.getColumnModel().getColumn(3).setPreferredWidth(250);
			//#$ --------------------------------
			
			_scroll = new JScrollPane(table);
		}
		else if (pList.size() == 0 )
		{
			JPanel p = new JPanel();
						 
			MibBrowserUtil.showErrorMessage(p, MibBrowserUtil.NO_DATA_AVAILABLE);
	
			_scroll = new JScrollPane(p);
		}	
		
		setScroll();

		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));		
	}
}
