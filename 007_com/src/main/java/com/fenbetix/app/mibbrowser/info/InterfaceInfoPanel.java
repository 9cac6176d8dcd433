package com.fenbetix.app.mibbrowser.info;

import com.fenbetix.app.mibbrowser.ArpTableReader;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;

import java.awt.Cursor;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
* Panel to display Interface Information.
*  
*/
public class InterfaceInfoPanel extends InfoPanel{
    private static final String TITLE = AppUtils.getMessage("Interface Information");
    private AgentProperties properties;
    private JScrollPane scrollPane = null;
    private Cursor defaultCursor = null;   
    
    public InterfaceInfoPanel (AgentProperties p ) throws Exception {
       super(TITLE);
       // The original cursor is kept before switching to the wait cursor, so the show method can
       // restore it.
       defaultCursor = getCursor();
       setCursor(new Cursor (Cursor.WAIT_CURSOR ));
       properties = p;
       showPlaceholder();
    }
       
    private void showPlaceholder(){
      //this is just a place holder, shown prior to the Real InformationTable is retrieved.
      JPanel placeholder = new JPanel();
      AppUtils.addTitleHeader(placeholder, "<BR>" + AppUtils.msgGettingData + "<BR><BR>");      
      scrollPane = new JScrollPane(placeholder);      
      
      applyScrollStyle();
    }
    
    private void applyScrollStyle(){
      scrollPane.getViewport().setOpaque(false);
      scrollPane.setOpaque(false);
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);  
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);        
      scrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,20,0));  
      
      setContent(scrollPane);
    }

    /**
     * According to the interface info list, this method create table model and
     * show them in the info panel
     * 
     * @param list
     *            the interface info list
     * @throws Exception
     */
    public void showInterfaces(List list) throws Exception {
        // The list must be non-null and modifiable, because the fallback entry is appended to the
        // caller's list. An unmodifiable list would throw UnsupportedOperationException here.
        if (list.size() == 0) {
            // no interfaces: fall back to a single entry for the agent's address
            ArpTableReader.executeArpCommand();
            Map ipToMacMap = ArpTableReader.getIpToMacMap();
            InterfaceEntry ie = new InterfaceEntry();

            String ipAddress = properties.getIpAddress();
            String ethernetAddress = "";
            // The MAC address stays empty when there is no map or no entry for the agent's IP
            // address.
            if (ipToMacMap != null && ipToMacMap.get(ipAddress) != null) {
                ethernetAddress = ipToMacMap.get(ipAddress).toString();
            }
            ie.setInterfaceName("");
            ie.setIpAddress(ipAddress);
            ie.setMacAddress(ethernetAddress);
            list.add(ie);
        }
        InterfaceTableModel model = new InterfaceTableModel(this, list);
        TableHeaderSorter sorter = new TableHeaderSorter(model);
        MibTable table = new MibTable(sorter);
        sorter.setTableHeader(table.getTableHeader());
        
        // Columns 0 to 2 must exist in InterfaceTableModel. With fewer columns, getColumn throws
        // ArrayIndexOutOfBoundsException.
        table.getColumnModel().getColumn(0).setPreferredWidth(100);
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
        table.getColumnModel().getColumn(2).setPreferredWidth(200);
        
        //set the scrollPane
        scrollPane = new JScrollPane(table);
        // The table replaces the placeholder, and the wait cursor set in the constructor is
        // cleared only after that.
        applyScrollStyle();
        setCursor(defaultCursor); 
    }    
}
