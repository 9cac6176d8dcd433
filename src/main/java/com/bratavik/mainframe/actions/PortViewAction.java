package com.bratavik.mainframe.actions;

import com.fenbetix.util.AgentProperties;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.mainframe.mibbrowser.PortViewComponent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.NbBundle;

/**
 * Graph and explorer tree popup of an SNMP-enabled device: opens a window with the device's
 * ports, queried over SNMP with the node's read community.
 */
public class PortViewAction extends AbstractAction {

    private final NetworkNodeBean bean;

    public PortViewAction(NetworkNodeBean bean) {
        super(NbBundle.getMessage(PortViewAction.class, "actions_port_view"));
        this.bean = bean;
    }

    public void actionPerformed(ActionEvent e) {
        ReadCommunity rc = bean.getReadCommunity();
        // community versions 0, 1 and 3 stand for SNMP v1, v2c and v3, as in SNMPInfoAction
        int version = rc.getVersion() == 0 ? 1 : rc.getVersion() == 3 ? 3 : 2;
        AgentProperties props = new AgentProperties(bean.getFirstIp(), rc.getPort(), version, rc.getCommunity(), "");
        PortViewComponent component = new PortViewComponent(bean, props);
        component.doQuery();
        component.open();
        component.requestActive();
    }
}
