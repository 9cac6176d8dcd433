/*
 * Dialog for entering a router's IP address and SNMP community, laid out as a JGoodies form above
 * an Ok/Cancel button row. Ok is handled by ArpLookupListener and Cancel by CloseListener2, and
 * each is given this dialog. The combo box passed to the constructor is only stored.
 */
package com.fenbetix.app.mibbrowser;

class RouterSettingsDialog extends javax.swing.JDialog {
    javax.swing.JTextField _addressField = new javax.swing.JTextField();
    javax.swing.JTextField _commField = new javax.swing.JTextField();
    javax.swing.JButton _okBtn = new javax.swing.JButton(com.fenbetix.util.MibBrowserUtil.getString("Ok"));
    javax.swing.JButton _cancelBtn = new javax.swing.JButton(com.fenbetix.util.MibBrowserUtil.getString("Cancel"));
    /**
     * Set from the constructor; no code in this class reads it.
     */
    javax.swing.JComboBox _routers;

    public RouterSettingsDialog(javax.swing.JDialog dialog, javax.swing.JComboBox routers) {
        super(dialog);
        _routers = routers;
        init();
    }

    private void init() {
        setTitle("Router's settings");
        java.awt.Container contentPane = getContentPane();
        // The columns are right-aligned labels, a 3dlu gap and a growing field column. Thirteen
        // rows are declared but only rows 1 and 3 hold components, so the remaining rows add only
        // spacing.
        com.jgoodies.forms.layout.FormLayout layout = new com.jgoodies.forms.layout.FormLayout("right:pref, 3dlu, pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
        com.jgoodies.forms.builder.PanelBuilder builder = new com.jgoodies.forms.builder.PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        com.jgoodies.forms.layout.CellConstraints constraints = new com.jgoodies.forms.layout.CellConstraints();
        builder.addLabel(com.fenbetix.util.MibBrowserUtil.getString("IP Address"), constraints.xy(1, 1));
        builder.add(_addressField, constraints.xy(3, 1));
        // The fixed 180×25 preferred size gives column 3 its preferred width, since the field
        // starts empty.
        _addressField.setPreferredSize(new java.awt.Dimension(180, 25));
        builder.addLabel(com.fenbetix.util.MibBrowserUtil.getString("SNMP Community"), constraints.xy(1, 3));
        builder.add(_commField, constraints.xy(3, 3));
        javax.swing.JPanel buttonPanel = new javax.swing.JPanel();
        buttonPanel.add(_okBtn);
        buttonPanel.add(_cancelBtn);
        _okBtn.addActionListener(new com.fenbetix.app.mibbrowser.ArpLookupListener(this));
        _cancelBtn.addActionListener(new com.fenbetix.app.mibbrowser.CloseListener2(this));
        contentPane.setLayout(new java.awt.BorderLayout());
        contentPane.add(builder.getPanel(), "Center");
        contentPane.add(buttonPanel, "South");
        // Pressing Enter in either text field fires the Ok button.
        getRootPane().setDefaultButton(_okBtn);
    }
}
