package com.bratavik.mainframe.graph.customview;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.TopologyData;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.login.LoginMBeanInvoker;
import com.bratavik.mainframe.util.MultiSelectionPane;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Chooses the organizations a new custom view is granted to. After OK, getSelectedOrgNames gives
 * them and getSelectedBeans the devices of the views already granted to them (every device when
 * one of them holds the topology view).
 */
public class OrgSelectionDialog extends JDialog {
    private static final String TOPOLOGY_VIEW = "Topology View";

    private final MultiSelectionPane selector = new MultiSelectionPane("Organization:");
    private List selectedOrgNames = new ArrayList();
    private boolean ok;

    public OrgSelectionDialog(JDialog owner, boolean modal) {
        super(owner, modal);
        setTitle("Organization Selector");
        selector.setAllListTitle("Optional organizations");
        selector.setSelectedListTitle("Selected organizations");
        RmiResponse response = LoginMBeanInvoker.getOrganizations();
        List orgs = new ArrayList();
        if (response != null && response.getValue() instanceof List) {
            for (Iterator it = ((List) response.getValue()).iterator(); it.hasNext();) {
                orgs.add(String.valueOf(it.next()));
            }
        }
        selector.setAllItems(orgs);

        JButton okButton = new JButton(ICommonBundle.OK);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectedOrgNames = selector.getSelectedItems();
                ok = true;
                dispose();
            }
        });
        JButton cancelButton = new JButton(ICommonBundle.CANCEL);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(selector, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        SwingUtil.dialogBindingESC(this, null);
        setSize(400, 300);
        SwingUtil.centerOnScreen(this);
    }

    public boolean isOK() {
        return ok;
    }

    public List getSelectedOrgNames() {
        return selectedOrgNames;
    }

    /** The devices of the views granted to the chosen organizations. */
    public List getSelectedBeans() {
        List views = new ArrayList();
        boolean topology = false;
        for (Iterator it = selectedOrgNames.iterator(); it.hasNext();) {
            List names = LoginMBeanInvoker.getViewNamesByOrgName((String) it.next());
            for (int i = 0; names != null && i < names.size(); i++) {
                String name = String.valueOf(names.get(i));
                if (TOPOLOGY_VIEW.equals(name)) {
                    topology = true;
                } else {
                    views.add(new GraphID("view", name));
                }
            }
        }
        List beans = new ArrayList();
        TopologyData data = GraphLoader.getInstance().getData();
        if (data == null) {
            return beans;
        }
        for (Iterator it = data.getAllDevices().iterator(); it.hasNext();) {
            NetworkNodeBean bean = (NetworkNodeBean) it.next();
            boolean granted = topology;
            for (int i = 0; !granted && i < bean.getViewGraphCount(); i++) {
                granted = views.contains(bean.getViewGraphIDIndex(i));
            }
            if (granted) {
                beans.add(bean);
            }
        }
        return beans;
    }
}
