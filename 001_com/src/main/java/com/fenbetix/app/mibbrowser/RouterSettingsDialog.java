/*
 * Dialog with IP address and SNMP community fields plus Ok and Cancel buttons. Ok is wired to
 * ArpEntryAddListener and Cancel to CloseDialogListener3; both receive this dialog and can read
 * its package-visible fields. The combo box passed to the constructor is stored in a
 * package-visible field but not used by this class itself.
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

class RouterSettingsDialog extends JDialog
{
    JTextField ipField = new JTextField();
    JTextField communityField = new JTextField();
    JButton okButton = new JButton( MibBrowserUtil.getString("Ok") );
    JButton cancelButton = new JButton( MibBrowserUtil.getString("Cancel") );
    JComboBox comboBox;

    public RouterSettingsDialog(JDialog owner, JComboBox comboBox)
    {
        super(owner);
        this.comboBox = comboBox;
        buildUi();
    }

    private void buildUi()
    {
        setTitle("Router's settings");

        Container container = getContentPane();

        // The three columns are a right-aligned label, a 3dlu gap and a growing field. Seven
        // content rows separated by 3dlu gaps are declared, and only rows 1 and 3 are filled
        // below.
        FormLayout layout =
            new FormLayout(
            "right:pref, 3dlu, pref:grow",
            "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        builder.addLabel(MibBrowserUtil.getString("IP Address"), cc.xy(1, 1));
        builder.add(ipField, cc.xy(3, 1));
        // The field column is sized to its widest component's preferred width, so this 180x25 size
        // sets the form's starting width, and the community field shares it.
        ipField.setPreferredSize(new Dimension(180, 25));

        builder.addLabel(MibBrowserUtil.getString("SNMP Community"), cc.xy(1, 3));
        builder.add(communityField, cc.xy(3, 3));


        JPanel p2 = new JPanel();
        p2.add(okButton);
        p2.add(cancelButton);

        okButton.addActionListener(new ArpEntryAddListener(this));
        cancelButton.addActionListener(new CloseDialogListener3(this) );

        container.setLayout(new BorderLayout());
        container.add(builder.getPanel(), BorderLayout.CENTER);
        container.add(p2, BorderLayout.SOUTH);
        // Pressing Enter in either field triggers Ok through the root pane's default button.
        getRootPane().setDefaultButton(okButton);
    }
}
