/*
 * Shows a titled frame that first holds a "getting data" message and a wait cursor, then swaps in
 * a two-column name/value table once buildContent receives the names and their values.
 * buildContent fills an InfoTable row by row and passes it to displayTable. displayTable wraps the
 * table in a fresh transparent scroll pane, installs it through setContent and restores the
 * default cursor.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class BasicInfoPanel extends FramedPanel
{
	public static final String TITLE = MibBrowserUtil.getString("Basic Information");

	private JScrollPane _scroll = null;

	public BasicInfoPanel()
	{
        super(TITLE);
        // The wait cursor stays until displayTable resets it after a table has been built.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        initContent();
        setContent(_scroll);
	}

	public void initContent()
	{
		JPanel jp = new JPanel();
		MibBrowserUtil.showErrorMessage(jp, "<BR>" + MibBrowserUtil.GETTING_DATA + "<BR><BR>");
		_scroll = new JScrollPane(jp);
		_scroll.getViewport().setOpaque(false);
		_scroll.setOpaque(false);
		_scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		_scroll.setBorder(BorderFactory.createEmptyBorder(0,0,20,0));
	}

	public void buildContent(List nameList, Map snapshotData)
	{
		// Clears the placeholder message from the current scroll pane; the table itself goes into
		// a new scroll pane created in displayTable.
		_scroll.removeAll();
		int count = nameList.size();
		InfoTable jt = new InfoTable(count, 2);
		Logger2[] panelState = FramedPanel.getState();
        
		jt.getColumnModel().getColumn(0).setPreferredWidth(50);
		jt.getColumnModel().getColumn(1).setPreferredWidth(200);
        jt.setShowGrid(true);
        jt.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        jt.setTableHeader(null);

        for(int i = 0; i < count; i++)
		{
			String name = (String)nameList.get(i);
			jt.setValueAt(name, i, 0);
			// A name absent from snapshotData yields a null value cell.
			jt.setValueAt(snapshotData.get(name), i, 1);
			if(panelState == null)return;
		}
		displayTable(jt);
	}

	private void displayTable(JTable jt)
	{
		_scroll = new JScrollPane(jt);
		_scroll.getViewport().setOpaque(false);
		_scroll.setOpaque(false);
		_scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		_scroll.setBorder(BorderFactory.createEmptyBorder(0,0,20,0));
		setContent(_scroll);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));	
	}
}
