/*
 * A framed panel that first shows a "getting data" message, then, when buildContent is called, a
 * three-column table of device fields or a no-data message. Each content change creates a new
 * scroll pane, and setScroll styles it and installs it as the frame's content.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.TableModelWrapper;
import com.fenbetix.util.MibBrowserUtil;

import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Create device information panel. 
 */
public class DeviceInformationPanel extends FramedPanel
{
	/**
	 * Looked up once, when the class is loaded, and shared by every instance.
	 */
	private static final String TITLE = MibBrowserUtil.getString("Device Information");
	private JScrollPane _scroll = null;
	public DeviceInformationPanel() throws Exception
	{
		super(TITLE);
		initContent();
	}

	/**
	 * Works on whatever _scroll holds, so callers assign the new pane before calling it.
	 */
	private void setScroll()
	{
		_scroll.getViewport().setOpaque(false);
		_scroll.setOpaque(false);
		_scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		_scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		_scroll.setBorder(BorderFactory.createEmptyBorder(0,0,20,0));
		setContent(_scroll);
	}

	private void initContent() throws Exception
	{
    	JPanel p = new JPanel();
    	MibBrowserUtil.showErrorMessage(p,"<BR>"+MibBrowserUtil.GETTING_DATA+"<BR><BR>");
    	_scroll = new JScrollPane(p);
    	setScroll();
	}
	
	/**
	 * Create content of device information panel.
	 * @param fields
	 * @param hasMib
	 * @void
	 */
	public void buildContent(List fields,boolean hasMib)
	{
		// A non-empty list becomes a table; the model is also handed this panel along with the
		// fields.
		if (fields.size() > 0)
		{
			DeviceInfoTableModel deii = new DeviceInfoTableModel(this,fields);
	        TableModelWrapper tw = new TableModelWrapper(deii);
	        InfoTable table = new InfoTable(tw);
	        tw.setTableHeader(table.getTableHeader());
			// Sets preferred widths of 350, 50 and 30, which assumes the model has at least three
			// columns.
			table.getColumnModel().getColumn(0).setPreferredWidth(350);
			table.getColumnModel().getColumn(1).setPreferredWidth(50);
			table.getColumnModel().getColumn(2).setPreferredWidth(30);
			_scroll = new JScrollPane(table);
			setScroll();
		}
		else
		{
			JPanel p = new JPanel();
			// hasMib false adds the hint text from DeviceSnapshotPanel.LOADMIB_MSG below the
			// no-data message.
			if (hasMib)
			{
                MibBrowserUtil.showErrorMessage(p,"<BR>"+MibBrowserUtil.NO_DATA_AVAILABLE+"<BR><BR>");
			}
			else
			{
                MibBrowserUtil.showErrorMessage(p,"<BR>"+MibBrowserUtil.NO_DATA_AVAILABLE+"<BR>"+DeviceSnapshotPanel.LOADMIB_MSG+"<BR>");
			}
			_scroll = new JScrollPane(p);
			setScroll();
		}
	}
	
	}
