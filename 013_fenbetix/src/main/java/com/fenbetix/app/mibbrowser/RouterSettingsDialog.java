/*
 * Builds a dialog for a router's IP address and SNMP community. The constructor creates the two
 * text fields and the OK and Cancel buttons and keeps the given combo box. buildLayout then places
 * labels and fields in a JGoodies form, puts the buttons in a panel below it, and wires OkAction
 * and CancelAction to this dialog.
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

class RouterSettingsDialog extends JDialog {

    JTextField ipAddressField;
    JTextField communityField;
    JButton okButton;
    JButton cancelButton;
    JComboBox routerCombo;

    public RouterSettingsDialog(JDialog parent, JComboBox routerCombo) {
        super(parent);
        ipAddressField = new JTextField();
        communityField = new JTextField();
        okButton = new JButton(MibBrowserUtil.getString("Ok"));
        cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
        this.routerCombo = routerCombo;
        buildLayout();
    }

    private void buildLayout() {
        setTitle("Router's settings");
        Container mainContainer = getContentPane();
        // Column 1 holds right-aligned labels and column 3 holds the fields that take any extra
        // width; odd rows hold content and even rows are 3dlu gaps.
        FormLayout layout = new FormLayout(
                "right:pref, 3dlu, pref:grow",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();
        builder.addLabel(MibBrowserUtil.getString("IP Address"), cc.xy(1, 1));
        builder.add(ipAddressField, cc.xy(3, 1));
        // Because the field column starts at its preferred width, this 180 by 25 size sets the
        // column's base width.
        ipAddressField.setPreferredSize(new Dimension(180, 25));

        builder.addLabel(MibBrowserUtil.getString("SNMP Community"), cc.xy(1, 3));
        builder.add(communityField, cc.xy(3, 3));

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        okButton.addActionListener(new OkAction(this));
        cancelButton.addActionListener(new CancelAction(this));

        mainContainer.setLayout(new BorderLayout());
        mainContainer.add(builder.getPanel(), BorderLayout.CENTER);
        mainContainer.add(buttonPanel, BorderLayout.SOUTH);

        // Pressing Enter anywhere in the dialog triggers the OK button.
        getRootPane().setDefaultButton(okButton);
    }
}
