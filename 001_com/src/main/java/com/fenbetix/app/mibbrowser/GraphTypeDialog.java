/*
 * Modal-capable dialog that lets the user choose between opening a new graph pane and reusing an
 * existing one picked from a combo box. The constructor builds the controls and then lays them
 * out. The OK, cancel and radio-button listeners are handed the dialog itself and reach its
 * private controls and state through the static accessors at the end of the class. The combo is
 * filled from GraphPaneManager's pane list, while the list passed to the constructor is only kept
 * for the listeners.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.Frame;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class GraphTypeDialog extends JDialog
{
    /**
     * initControls must run before layoutControls, because the layout adds the fields that
     * initControls creates; in the other order they would still be null.
     */
    public GraphTypeDialog(Frame parent, boolean modal, AgentProperties properties, List graphPanes)
    {
        super(parent, modal);
        this.properties = properties;
        this.graphPanes = graphPanes;
        this.setTitle(MibBrowserUtil.getString("Choose one type"));


        this.setSize(500, 200);
        initControls();
        layoutControls();
    }

    private void initControls()
    {
        paneCombo = new JComboBox();
        // The combo starts disabled to match the default choice of a new pane; the listener on the
        // existing-pane radio is what enables it.
        paneCombo.setEnabled(false);
        newPaneRadio = new JRadioButton(com.fenbetix.util.MibBrowserUtil.getString("Open a new graph pane"));
        existingPaneRadio = new JRadioButton(com.fenbetix.util.MibBrowserUtil.getString("Open in"));
        ButtonGroup group = new ButtonGroup();
        group.add(newPaneRadio);
        group.add(existingPaneRadio);
        // The ButtonGroup keeps the two radios mutually exclusive, and "new pane" is the initial
        // selection.
        group.setSelected(newPaneRadio.getModel(), true);
        okButton = new JButton(MibBrowserUtil.getString("OK"));
        cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
        // The pane names come from GraphPaneManager's static list, not from the graphPanes
        // argument, so the combo reflects the panes open at construction time.
        List gp = GraphPaneManager.getGraphPanes();

        for (int i = 0, count = gp.size(); i < count; i++)
        {
            GraphPane grpha = (GraphPane) gp.get(i);
            paneCombo.addItem(grpha.getPaneName());
            if (MainFrame.flowFlag)
            {
                return;
            }
        }
        // Each listener gets this dialog and reads its controls through the static getters below.
        existingPaneRadio.addActionListener(new EnableToggleListener(this));
        newPaneRadio.addActionListener(new CheckBoxEnabler(this));
        okButton.addActionListener(new AddressSelectListener(this));
        cancelButton.addActionListener(new DisposeDialogListener(this));
    }

    private void layoutControls()
    {
        Container contentPane = getContentPane();
        // Columns are a 16px indent, a default-width column and a 100px column; rows are: new-pane
        // radio, a 5px gap, existing-pane radio, an empty row, then the combo.
        FormLayout layout = new FormLayout("FILL:16PX:NONE,FILL:DEFAULT:NONE,FILL:100PX:NONE", "CENTER:DEFAULT:NONE,CENTER:5PX:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        // Both radios span all three columns, while the combo sits only in column 2, so it appears
        // indented 16px beneath "Open in".
        builder.add(newPaneRadio, cc.xywh(1, 1, 3, 1));
        builder.add(existingPaneRadio, cc.xywh(1, 3, 3, 1));
        builder.add(paneCombo, cc.xy(2, 5));
        JPanel buttonPane = new JPanel();
        buttonPane.add(okButton);
        buttonPane.add(cancelButton);
        // Pressing Enter anywhere in the dialog triggers OK.
        this.getRootPane().setDefaultButton(okButton);


        contentPane.add(builder.getPanel(), "Center");
        contentPane.add(buttonPane, "South");
    }

    private JComboBox paneCombo;
    private JRadioButton newPaneRadio;
    private JRadioButton existingPaneRadio;
    private JButton okButton;
    private JButton cancelButton;
    private List graphPanes;
    private AgentProperties properties;

    /**
     * Package-level static accessors through which the listener classes read this dialog's private
     * fields.
     */
    static JRadioButton getExistingPaneRadio(GraphTypeDialog dialog)
    {
        return dialog.existingPaneRadio;
    }

    static JComboBox getPaneCombo(GraphTypeDialog dialog)
    {
        return dialog.paneCombo;
    }

    static JRadioButton getNewPaneRadio(GraphTypeDialog dialog)
    {
        return dialog.newPaneRadio;
    }

    static AgentProperties getProperties(GraphTypeDialog dialog)
    {
        return dialog.properties;
    }

    static List getGraphPanes(GraphTypeDialog dialog)
    {
        return dialog.graphPanes;
    }
}
