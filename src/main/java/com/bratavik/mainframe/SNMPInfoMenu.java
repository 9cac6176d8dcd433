/*
 * Builds a per-node "SNMP Info" menu whose items query that node over SNMP. The constructor uses a
 * new ConfigureSNMPInfo, so each menu it builds reloads the MIBs and the configuration file. It
 * adds one item per parameter and a separator for every other entry. Clicking an item builds agent
 * properties from the node's read community and its address in the current graph's subnet. It then
 * either opens a table dialog that queries the OID, or runs a getsubtree request on a
 * SnmpRequestThread whose results fill a SysSNMPDialog.
 */
package com.bratavik.mainframe;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpRequestThread;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibNode;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.V3Params;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.mainframe.mibbrowser.SysSNMPDialog;
import com.bratavik.mainframe.mibbrowser.SysTableViewDialog;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.NbBundle;

public class SNMPInfoMenu extends JMenu {

    private NetworkNodeBean node;

    public SNMPInfoMenu(NetworkNodeBean node) {
        super();
        setText(NbBundle.getMessage(SNMPInfoMenu.class, "SNMP_Info"));
        this.node = node;
        List parameters = new ConfigureSNMPInfo().getSNMPInfoParameters();
        addMenuItems(parameters);
    }


    /**
     * Null or empty input adds nothing. Entries that are not SNMPInfoParameter, such as the
     * JSeparator entries from ConfigureSNMPInfo, become menu separators.
     */
    public void addMenuItems(List nodes) {
        int interrupted = Startup.interruptFlag;
        if (nodes == null || nodes.size() == 0) return;
        for (int i = 0, size = nodes.size(); i < size;) {
            if (nodes.get(i) instanceof SNMPInfoParameter) {
                SNMPInfoParameter snmpInfo = (SNMPInfoParameter) nodes.get(i);
                add(createMenuItem(snmpInfo));
                if (interrupted != 0)
                   addSeparator();
            } else {
                addSeparator();
            }
            i++;
            if (interrupted != 0)
               break;
        }
    }

    private JMenuItem createMenuItem(final SNMPInfoParameter parameter) {
        JMenuItem item = new JMenuItem(parameter.getDisplayName());
        item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent clickEvent) {
                        // The settings are passed to the request thread below, so they are loaded first when missing.
                        if (MainFrame.getConfig() == null) {
                            MainFrame.loadConfig();
                        }

                        AgentProperties data = buildAgentProperties();

                        String oid = parameter.getOid();

                        // SysTableViewDialog queries the OID itself, and the return then skips the
                        // getsubtree path below.
                        if (parameter.isTable()) {
                            SysTableViewDialog dialog = new SysTableViewDialog(oid, data);
                            dialog.getContentPane().setCursor(
                                new Cursor(Cursor.WAIT_CURSOR));
                            dialog.doQuery();
                            
                            if(Startup.interruptFlag == 0)
                               return;
                        }

                        MibNode mtn = parameter.getMibTreeNode();
                        if (mtn.isScalarNode() && !mtn.isTableColumnNode()) {
                            oid = oid.substring(0, oid.lastIndexOf("."));
                        }
                        List oids = new ArrayList();
                        oids.add(oid);
                        SnmpRequestThread fromTabDlg =
                            new SnmpRequestThread(com.bratavik.mainframe.Startup.getFrame(),
                                                  "getsubtree", MainFrame.getConfig(),
                                                  data, oids);
                        // The dialog is built around the thread's own result table and scroll
                        // pane, so it displays what the request produces; the thread is started
                        // before the dialog is shown.
                        SysSNMPDialog dialog =
                            new SysSNMPDialog(com.bratavik.mainframe.Startup.getFrame(), true, "getsubtree",
                                              data, oid,
                                              fromTabDlg.getResultTable(),
                                              fromTabDlg.getResultScrollPane());
                        fromTabDlg.start();

                        dialog.showMibResultDialog(fromTabDlg, null, null);
                    }
                });

        return item;
    }

    /**
     * Requires the console to have a current graph, because the node's IP is chosen by that
     * graph's name. The read community's version code maps to an SNMP version: 0 gives 1, 1 gives
     * 2, 3 gives 3, and any other code gives 2. v3 credentials are set only for code 3. The last
     * constructor argument and the last setV3Params argument are empty strings.
     */
    final AgentProperties buildAgentProperties() {
        int interrupted = Startup.interruptFlag;
        AgentProperties data;

        ReadCommunity readCommunity = node.getReadCommunity();

        V3Params v3params = null;

        ConsoleComponent cc = ConsoleComponent.getInstance();
        
        String graphName = cc.getCurrentGraph().getGraphID().getGraphName();

        String ip = node.getIPInSubnet(graphName);

        int snmpVersion;
        switch (readCommunity.getVersion()) {
        case 0:
            snmpVersion = 1;
            if (interrupted == 0)
               break;
        case 1:
            snmpVersion = 2;
            if (interrupted == 0)
               break;
        case 3:
            snmpVersion = 3;
            if (interrupted == 0)
               break;
        default:
            snmpVersion = 2;
        }
        data =
        	new AgentProperties(ip, readCommunity.getPort(), snmpVersion,
                    readCommunity.getCommunity(), "");
        if (readCommunity.getVersion() == 3) {
            v3params = readCommunity.getV3Params();
            data.setV3Params(v3params.getUserName(),
                             v3params.getAuthProtocol(),
                             v3params.getAuthPassword(),
                             v3params.getPrivProtocolView(),
                             v3params.getPrivPassword(), "");
        }
        return data;
    }

}
