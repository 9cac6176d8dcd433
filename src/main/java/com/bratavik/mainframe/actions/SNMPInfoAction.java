/*
 * Opens an SNMP tool for a network node, either the MIB browser or the switch port mapper, chosen
 * by comparing the action's label with the two label constants. The agent settings are built from
 * the node's read community and from either an explicit target IP or the node's first IP. In the
 * free edition, isEnabled reports both tools as disabled. Any other label opens nothing but still
 * counts as enabled.
 */
package com.bratavik.mainframe.actions;

import com.fenbetix.app.mibbrowser.SwitchPortView2;
import com.fenbetix.util.AgentProperties;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.MibBrowserDialog;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class SNMPInfoAction extends AbstractAction
{
    public static final String SYSTEM_MIB_NAME = "system";

    public static final String IP_ROUTE_TABLE_NAME = "ipRouteTable";

    public static final String IP_ADDRESS_TABLE_NAME = "ipAddressTable";

    public static final String IF_TABLE_NAME = "ifTable";

    public static final String MIB_BROWSER_LABEL = ICommonBundle.MIB_BROWSER;

    public static final String MIB_BROWSER_TITLE = MIB_BROWSER_LABEL;

    public static final String SWITCH_PORT_MAPPER_LABEL = "Switch Port Mapper";

    private NetworkNodeBean node;

    private String actionName;

    private String targetIp;

    /**
     * The field is static, so a single setFreeEditon call affects every instance.
     */
    private static boolean freeEdition = false; // in free edition both MIB browser and Switch Port Mapper are disabled

    public SNMPInfoAction(String actionName, NetworkNodeBean node)
    {
        super(actionName);
        this.actionName = actionName;
        this.node = node;
    }

    public SNMPInfoAction(String actionName, NetworkNodeBean node, String targetIp)
    {
        super(actionName);
        this.actionName = actionName;
        this.node = node;
        this.targetIp = targetIp;
    }

    static public void setFreeEditon(boolean isFreeEdition)
    {
        freeEdition = isFreeEdition;
    }

    public boolean isEnabled()
    {
        // Labels are compared with equals, so an action created with any other name is always
        // enabled.
        if ((actionName.equals(MIB_BROWSER_LABEL) || actionName.equals(SWITCH_PORT_MAPPER_LABEL)))
        {
            return !freeEdition;
        }
        return true;
    }

    public void actionPerformed(ActionEvent e)
    {
        // shared flag that cuts loops short
        boolean E = FindNodeAction.breakLoops;
        int version = 2;
        ReadCommunity rc = node.getReadCommunity();
        AgentProperties paragent = null;
        String lip = null;
        // An explicit target IP, given through the three-argument constructor, takes priority over
        // the node's first address.
        if (targetIp != null)
        {
            lip = targetIp;
        }
        else
        {
            lip = node.getFirstIp();
        }
        // Maps the community's version code to the SNMP version passed on: 0 gives 1, 1 gives 2, 3
        // gives 3, and anything else gives 2. With the shared flag set, each case falls through to
        // default, so the result is 2 whatever the code.
        switch (rc.getVersion())
        {
            case 0:
                version = 1;
                if (!E)
                    break;
            case 1:
                version = 2;
                if (!E)
                    break;
            case 3:
                version = 3;
                if (!E)
                    break;
            default:
                version = 2;
        }
        paragent = new AgentProperties(lip, rc.getPort(), version, rc.getCommunity(), "");

        if (actionName.equals(MIB_BROWSER_LABEL))
        {
            JPanel commonMbPanel = new JPanel();
            JButton closeButton = new JButton(ICommonBundle.CLOSE);
            commonMbPanel.add(closeButton);
            MibBrowserDialog mbDialog = new MibBrowserDialog();
            mbDialog.open(paragent, Startup.getFrame(), true, true, false, commonMbPanel, closeButton, null, null, null, null, null, true);
            // Without the shared flag, the method ends after the browser opens. With the flag set,
            // control continues to the port-mapper check below.
            if (!E)
            {
                return;
            }
        }
        if (actionName.equals(SWITCH_PORT_MAPPER_LABEL))
        {
            try
            {
                // The dialog is modal, so setVisible blocks until it closes. Any exception raised
                // while building or showing it is caught and ignored, with no message.
                JDialog dlg = new JDialog(Startup.getFrame(), true);
                dlg.setContentPane(new SwitchPortView2(paragent));
                dlg.setTitle("Switch Port Mapper - For mapping ports of network switches");
                dlg.setSize(750, 600);
                com.belvario.SwingUtils.centerOnFrame(Startup.getFrame(), dlg);
                dlg.setVisible(true);
            }
            catch (Exception ex)
            {
            }
        }
    }
}
