/*
 * A framed panel that lists an agent's interfaces in a three-column table. Construction shows a
 * wait cursor and a "getting data" message. buildContent swaps in the table and restores the
 * default cursor. When given an empty list, it adds one entry built from the agent's IP address
 * and, if the ARP table knows it, the matching MAC, so the table always has at least one row.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.InterfaceEntry;
import com.fenbetix.app.mibbrowser.hostinfo.TableModelWrapper;
import com.fenbetix.app.mibbrowser.ArpTableReader;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class InterfaceInformationPanel extends FramedPanel
{
	private static final String TITLE = MibBrowserUtil.getString("Interface Information");
	private JScrollPane _scroll = null;
    /**
     * Supplies the IP address used for the fallback row when no interfaces are reported.
     */
    private AgentProperties _agentProp; 
	public InterfaceInformationPanel(AgentProperties agentProp) throws Exception
	{
		super(TITLE);
		// The wait cursor stays until buildContent reaches its end; if buildContent throws first,
		// it stays set.
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		_agentProp = agentProp; 
		initContent();
	}

	private void initContent()
	{
    	JPanel p = new JPanel();
    	MibBrowserUtil.showErrorMessage(p,"<BR>"+MibBrowserUtil.GETTING_DATA+"<BR><BR>");
    	_scroll = new JScrollPane(p);
    	setScroll();
	}


	public void buildContent(List fields) throws Exception
	{
        // with no interfaces, fall back to an entry for the agent address from the ARP table
        if (fields.size() == 0)
        {
            // runArp comes before the map is read, and the lookup for the agent's address uses
            // that map.
            ArpTableReader.runArp(); 
            
            Map ip2MacMap = ArpTableReader.getIp2MacMap();
            InterfaceEntry iEntry = new InterfaceEntry(); 
            String ip = _agentProp.getIpAddress();
            // Stays empty when there is no map or the map has no entry for the agent's IP.
            String phyAddress = ""; 
            if (ip2MacMap != null)
            {
                if (ip2MacMap.get(ip) != null)
                {
                    phyAddress = ip2MacMap.get(ip).toString();
                }
            }
            iEntry.setIfIndex(""); 
            iEntry.setIPAddress(ip); 
            iEntry.setPhyAddress(phyAddress);
            // Adds to the caller's own list; an unmodifiable list would throw
            // UnsupportedOperationException here.
            fields.add(iEntry); 
        }
        
		InterfaceInfoTableModel ipii = new InterfaceInfoTableModel(this,fields);
        TableModelWrapper tw = new TableModelWrapper(ipii);
        InfoTable table = new InfoTable(tw);
        tw.setTableHeader(table.getTableHeader());
		// Preferred widths 100, 100 and 200 assume the model has at least three columns.
		table.getColumnModel().getColumn(0).setPreferredWidth(100);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
		table.getColumnModel().getColumn(2).setPreferredWidth(200);
		_scroll = new JScrollPane(table);
		setScroll();
        // The cursor is restored only after the table is installed.
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	/**
	 * Styles whatever pane _scroll currently holds and installs it, so every content change goes
	 * through here after _scroll is assigned.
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

}
