package com.bratavik.mainframe.discovery;

import com.bratavik.common.discovery.VlanData;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

/**
 * Window listing the VLANs the last discovery found, each with the devices that are members of
 * it (by their display names in the loaded topology). Constructing it shows it.
 */
public class VlanManager extends JDialog {

    private static final Logger logger = Logger.getLogger(VlanManager.class.getName());

    public VlanManager() {
        super(Startup.getFrame(), NbBundle.getMessage(VlanManager.class, "VlanManager_title"), true);
        VlanData data;
        try {
            data = TopoDiscoveryMBeanInvoker.getVlanData();
        } catch (Exception e) {
            logger.error("getVlanData", e);
            JOptionPane.showMessageDialog(Startup.getFrame(), "Exception occurs. ");
            return;
        }
        Map names = new HashMap();
        for (Iterator it = GraphLoader.getInstance().getAllBeans().iterator(); it.hasNext();) {
            NetworkNodeBean bean = (NetworkNodeBean) it.next();
            names.put(bean.getID(), bean.getDisplayName());
        }
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("VLAN");
        if (data != null) {
            for (Iterator it = data.getVlans().entrySet().iterator(); it.hasNext();) {
                Map.Entry vlan = (Map.Entry) it.next();
                DefaultMutableTreeNode vlanNode = new DefaultMutableTreeNode(vlan.getKey());
                for (Iterator m = ((List) vlan.getValue()).iterator(); m.hasNext();) {
                    Object id = m.next();
                    vlanNode.add(new DefaultMutableTreeNode(names.containsKey(id) ? names.get(id) : id));
                }
                root.add(vlanNode);
            }
        }
        JButton closeButton = new JButton(ICommonBundle.CLOSE);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(closeButton);
        getContentPane().add(new JScrollPane(new JTree(root)), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(400, 450);
        SwingUtil.centerOnFrame(Startup.getFrame(), this);
        setVisible(true);
    }
}
