/*
 * A dialog owned by another dialog, used to enter a router's IP address and SNMP community. The
 * routers combo passed in is stored in _routers. The OK and Cancel listeners receive this dialog,
 * so they act on its package-visible fields. JGoodies Forms lays out two label and field rows
 * above a panel holding the buttons.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

class RouterSettingsDialog extends JDialog{
    JTextField _addressField=new JTextField();
    JTextField _commField=new JTextField();
    JButton _okBtn=new JButton(MibBrowserUtil.getString("Ok"));
    JButton _cancelBtn=new JButton(MibBrowserUtil.getString("Cancel"));
    /**
     * Combo handed over by the owner; init itself never reads it.
     */
    JComboBox _routers;
    public RouterSettingsDialog(JDialog owner,JComboBox routers) {
        super(owner);
        this._routers=routers;
        init();
    }
    private void init(){
        setTitle("Router's settings");
        Container contentPanel=getContentPane();
        // Only rows 1 and 3 get content, so the remaining rows of this row spec stay empty.
        FormLayout layout = new FormLayout(
                "right:pref, 3dlu, pref:grow",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.addLabel(MibBrowserUtil.getString("IP Address"), cc.xy(1,1));
        builder.add(_addressField, cc.xy(3,1));
        // The 180x25 preferred size sets the width of column 3, and the community field in the
        // same column is sized to that width.
        _addressField.setPreferredSize(new Dimension(180,25));
        builder.addLabel(MibBrowserUtil.getString("SNMP Community"), cc.xy(1,3));
        builder.add(_commField, cc.xy(3,3));
        JPanel btnPanel=new JPanel();
        btnPanel.add(_okBtn);
        btnPanel.add(_cancelBtn);
        _okBtn.addActionListener(new AddRouterListener(this));
        _cancelBtn.addActionListener(new DialogCloseListener3(this));
        // BorderLayout is set explicitly before the CENTER and SOUTH constraints are used below.
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(builder.getPanel(),BorderLayout.CENTER);
        contentPanel.add(btnPanel, BorderLayout.SOUTH);
        // The default button makes Enter trigger OK.
        getRootPane().setDefaultButton(_okBtn);
    }
}
