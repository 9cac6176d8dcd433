/*
 * Shows installed-software data in an info panel in two stages. The constructor sets a wait cursor
 * and shows a "getting data" message. Later, buildContent replaces that message with a sortable
 * four-column table, or with a no-data message, and restores the default cursor. Each stage puts a
 * fresh JScrollPane into _scroll and passes it to setScroll, which styles it and installs it with
 * setContent.
 */
package com.fenbetix.app.mibbrowser.dialogs;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class InstalledSoftwarePanel extends AbstractInfoPanel
{
	private static final String TITLE = MibBrowserUtil.getString("Installed Software Information");
	private JScrollPane _scroll = null;

	public InstalledSoftwarePanel() throws Exception
	{
		super(TITLE);
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		initContent();
	}

	/**
	 * Works on whatever _scroll currently holds, so the caller must assign it first. The pane
	 * becomes transparent, shows scrollbars only when needed, and gets a 20-pixel empty border at
	 * the bottom.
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
		JPanel msgPanel = new JPanel();
		MibBrowserUtil.showErrorMessage(msgPanel, "<BR>" + MibBrowserUtil.GETTING_DATA + "<BR><BR>");
		_scroll = new JScrollPane(msgPanel);
		setScroll();
	}

	public void buildContent(List swInstallInfos)
	{
		// The list must be non-null: size() is called here, before the table model's own null
		// handling could apply. An empty list shows the no-data message.
		if (swInstallInfos.size() > 0)
		{
			SoftwareInstallTableModel tableModel = new SoftwareInstallTableModel(this, swInstallInfos);
			TableSorter stm = new TableSorter(tableModel);
			InfoTable table = new InfoTable(stm);
			stm.setTableHeader(table.getTableHeader());

			// The widths follow the model's column order: index, name, status, date.
			table.getColumnModel().getColumn(0).setPreferredWidth(80);
			table.getColumnModel().getColumn(1).setPreferredWidth(400);
			table.getColumnModel().getColumn(2).setPreferredWidth(150);
			table.getColumnModel().getColumn(3).setPreferredWidth(250);

			_scroll = new JScrollPane(table);
		} else
		{
			JPanel panel = new JPanel();
			MibBrowserUtil.showErrorMessage(panel, MibBrowserUtil.NO_DATA_AVAILABLE);
			_scroll = new JScrollPane(panel);
		}
		setScroll();
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

}
