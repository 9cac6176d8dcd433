package com.bratavik.mainframe.actions;

import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.mainframe.SNMPInfoMenu;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;

/**
 * Explorer tree popup of an SNMP-enabled device: the "SNMP Info" submenu of queries the graph's
 * popup offers (SNMPInfoMenu). The entry itself does nothing; its items act.
 */
public class TreeNodeSNMPInfoAction extends AbstractAction implements Presenter.Popup {

    private final NetworkNodeBean bean;

    public TreeNodeSNMPInfoAction(NetworkNodeBean bean) {
        super(NbBundle.getMessage(SNMPInfoMenu.class, "SNMP_Info"));
        this.bean = bean;
    }

    public void actionPerformed(ActionEvent e) {
    }

    public JMenuItem getPopupPresenter() {
        return new SNMPInfoMenu(bean);
    }
}
