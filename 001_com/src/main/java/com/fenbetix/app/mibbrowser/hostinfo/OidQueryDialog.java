/*
 * Collects an OID or name, a query operation and a display name for one custom query row, either
 * creating a new QueryItem or editing an existing one. The three-argument constructor opens in add
 * mode with blank fields. The four-argument one takes the item to edit and fills the fields from
 * it. OkListener uses the editing flag to choose between addRow and modify, and both write
 * straight into the CustomDataTableModel given to the constructor.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.CommandBar;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OidQueryDialog extends JDialog
{
    public static final String TITLE = MibBrowserUtil.getString("Additional OIDs to query");
    private JButton okButton = new JButton(MibBrowserUtil.getString("Ok"));
	private JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
    /**
     * Set only by the edit constructor; OkListener reads it through isEditing.
     */
    private boolean editing = false;
    private JTextField nameField;
    private JTextField displayNameField;
    private JComboBox operationBox;
    private CustomDataTableModel model;
    /**
     * Null in add mode; in edit mode it is the caller's object, which modify changes in place.
     */
    private QueryItem item;

    public OidQueryDialog(Frame frame, boolean modal, CustomDataTableModel itemModel)
    {
        super(frame, modal);
        this.model = itemModel;
        setTitle(TITLE);
        setSize(500, 170);
        // initValues must come first because layoutComponents places the fields it creates.
        initValues();
        layoutComponents();
    }

    public OidQueryDialog(Frame frame, boolean modal, CustomDataTableModel itemModel, QueryItem varBinding)
    {
        super(frame, modal);
        this.model = itemModel;
        this.item = varBinding;
        this.editing = true;
        setTitle(TITLE);
        setSize(500, 170);
        initValues();
        layoutComponents();
    }

    private void initValues()
    {
        okButton.addActionListener(new OkListener(this));
        cancelButton.addActionListener(new CancelListener(this));
        nameField = new JTextField();
        displayNameField = new JTextField();

        operationBox = new JComboBox();
        // The chosen entry is later saved as its toString text.
        operationBox.addItem(CommandBar.GET);
        operationBox.addItem(CommandBar.GETNEXT);
        operationBox.addItem(CommandBar.GETSUBTREE);
        // In add mode with state 0 the fields stay blank; in edit mode they are filled from item.
        if (MainFrame.state == 0)
        {
            if (!editing)
                return;

            nameField.setText(item.getName());
            // If the stored operation is none of the three entries, the non-editable box keeps its
            // first entry selected.
            operationBox.setSelectedItem(item.getOperation());
        }
        displayNameField.setText(item.getDisplayName());
    }

    private void layoutComponents()
    {
        Container container = getContentPane();
        // Two columns, right-aligned labels and a growing field column, split by a 3dlu gap. Seven
        // rows alternate content and 3dlu gaps, and row 1 stays empty since the first label goes
        // on row 3.
        FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p");
        PanelBuilder panelBuilder = new PanelBuilder(layout);
        panelBuilder.setDefaultDialogBorder();
        CellConstraints constraints = new CellConstraints();

        panelBuilder.addLabel(MibBrowserUtil.getString("OID/Name "), constraints.xy(1, 3));
        panelBuilder.add(nameField, constraints.xy(3, 3));

        panelBuilder.addLabel(MibBrowserUtil.getString("Operation "), constraints.xy(1, 5));
        panelBuilder.add(operationBox, constraints.xy(3, 5));

        panelBuilder.addLabel(MibBrowserUtil.getString("DisplayName "), constraints.xy(1, 7));
        panelBuilder.add(displayNameField, constraints.xy(3, 7));

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // Pressing Enter in a field fires OK.
        this.getRootPane().setDefaultButton(okButton);
        container.add(panelBuilder.getPanel(), BorderLayout.CENTER);
        container.add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Appends a new QueryItem built from the fields only when check passes; a false result keeps
     * the dialog open.
     */
    private boolean addRow()
    {
        boolean valid = check();
        if (MainFrame.state == 0)
        {
            if (valid)
            {
                String name = nameField.getText();
                String operation = operationBox.getSelectedItem().toString();
                String dispName = displayNameField.getText();
                QueryItem varBinding = new QueryItem();
                varBinding.setName(name);
                varBinding.setOperation(operation);
                varBinding.setDisplayName(dispName);
                model.addRow(varBinding);
                return true;
            }
            valid = false;
        }
        return valid;
    }

    /**
     * Writes the fields into the existing item rather than replacing it, so the model sees no
     * change by itself and fireTableDataChanged is needed to refresh the table.
     */
    public boolean modify()
    {
        boolean valid = check();
        if (MainFrame.state == 0)
        {
            if (valid)
            {
                String name = nameField.getText();
                String operation = operationBox.getSelectedItem().toString();
                String dispName = displayNameField.getText();
                item.setName(name);
                item.setOperation(operation);
                item.setDisplayName(dispName);

                model.fireTableDataChanged();
                return true;
            }
            valid = false;
        }
        return valid;
    }

    /**
     * With state 0, a name that trims to empty, such as three spaces, shows a message, focuses the
     * name field and returns false. Otherwise the display name gets the same test, and the result
     * becomes true only when both are non-empty.
     */
    public boolean check()
    {
        int j = MainFrame.state;
        String name = nameField.getText();
        String dispName = displayNameField.getText();
        int i = name.trim().length();
        if (j == 0)
        {
            if (i == 0)
            {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("oid/name is empty."));
                nameField.requestFocus();
                return false;
            }
            i = dispName.trim().length();
        }
        if (j == 0)
        {
            if (i == 0)
            {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("value is empty."));
                displayNameField.requestFocus();
                return false;
            }
            i = 1;
        }
        return (i & 1) != 0;
    }

    /**
     * Package-level accessor so OkListener can read the private editing flag.
     */
    static boolean isEditing(OidQueryDialog oidquerydialog)
    {
        return oidquerydialog.editing;
    }

    /**
     * Lets OkListener reach the private addRow.
     */
    static boolean submitNew(OidQueryDialog oidquerydialog)
    {
        return oidquerydialog.addRow();
    }
}
