/*
 * Shows a host's network interfaces as a three-column table in a titled framed panel. The
 * constructor keeps the agent properties, sets the wait cursor and shows a "getting data" message.
 * buildContent then builds the table from the given entries. When the list is empty, it first runs
 * the ARP helper and adds one entry built from the agent's IP address and any MAC found for it, so
 * the table is never empty. Each content swap goes through applyScrollPaneStyle, which installs
 * the current scrollPane.
 */
package com.fenbetix.app.mibbrowser.hostinfo;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.ArpThread;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class InterfaceInfoPanel extends FramedPanel{

    private static final String title = MibBrowserUtil.getString("Interface Information");
    /**
     * Read only when the entry list is empty, to get the agent's IP address for the fallback row.
     */
    private AgentProperties agentProperties;
    private JScrollPane scrollPane = null;

    public InterfaceInfoPanel(AgentProperties agentProperties) throws Exception {
        super(title);
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        this.agentProperties = agentProperties;
        showLoadingPanel();
    }

    private void showLoadingPanel(){
        JPanel loadingPanel = new JPanel();
        MibBrowserUtil.showErrorMessage(loadingPanel,"<BR>"
                +  MibBrowserUtil.GETTING_DATA+"<BR><BR>");
        scrollPane = new JScrollPane(loadingPanel);
        applyScrollPaneStyle();
    }

    /**
     * entriesList must be mutable, because the fallback entry is added to it in place.
     */
    public void buildContent(List entriesList) throws Exception {

        int s = MainFrame.flag;
        if(entriesList.size() == 0){
            //get macIP if MAC is not available
            ArpThread.runArp();
            Map macIPMap = ArpThread.getIp2MacMap();

            InterfaceEntry interfaceEntry = new InterfaceEntry();
            String ip = agentProperties.getIpAddress();
            // Stays empty when there is no map or the map has no entry for this IP.
            String mac = "";
            // When MainFrame.flag is not 0, the new entry is still added, but with none of its
            // fields set.
            if(s == 0){
                if(macIPMap != null){
                    Object value = macIPMap.get(ip);
                    if(s == 0){
                        if(value != null){
                            value = macIPMap.get(ip);
                            mac = value.toString();

                        }
                    }else{
                        mac = value.toString();
                    }
                }
                interfaceEntry.setIfIndex("");
                interfaceEntry.setIPAddress(ip);
                interfaceEntry.setPhyAddress(mac);
            }
            // After this the list holds exactly one row.
            entriesList.add(interfaceEntry);
        }

        InterfaceTableModel interfaceTableModel = new InterfaceTableModel(this, entriesList);
        ModelTable modelTable = new ModelTable(interfaceTableModel);
        OidTable oidTable = new OidTable(modelTable);
        modelTable.setTableHeader(oidTable.getTableHeader());

        // Widths 100/100/200 assume the model exposes at least three columns.
        oidTable.getColumnModel().getColumn(0).setPreferredWidth(100);
        oidTable.getColumnModel().getColumn(1).setPreferredWidth(100);
        oidTable.getColumnModel().getColumn(2).setPreferredWidth(200);

        scrollPane = new JScrollPane(oidTable);  

        applyScrollPaneStyle();

        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    }

    /**
     * Makes the viewport and pane transparent, fixes the scroll bar policies, adds a 20-pixel
     * bottom margin and installs the pane as the frame content. scrollPane must already hold the
     * new pane.
     */
    private void applyScrollPaneStyle(){
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setOpaque(false);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        Border  b = BorderFactory.createEmptyBorder(0, 0, 20, 0);
        scrollPane.setBorder(b);

        this.setContent(scrollPane);
    }

}
