/*
 * Dialog asking whether to open a new graph pane or reuse an existing one; the combo of existing
 * panes lists the titles of the GraphDialog windows in ViewerRegistry. The radio buttons and the
 * OK and Cancel buttons are wired to listener classes that receive this dialog, so the
 * package-visible fields targetCombo, newPaneRadio, existingRadio, agent and items are the state
 * those listeners work on. Controls must be created before layout, because layoutComponents adds
 * the components initControls built.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ChooseTypeDialog extends JDialog {
    /**
     * Titles of registered graph dialogs; the combo starts disabled while the new-pane option is
     * selected.
     */
    JComboBox targetCombo;
    JRadioButton newPaneRadio;
    JRadioButton existingRadio;
    private JButton okButton;
    private JButton cancelButton;
    List items;
    AgentProperties agent;

    /**
     * Dialog letting the user choose between opening a new graph pane and an existing one.
     */
    public ChooseTypeDialog(Frame parent, boolean modal, AgentProperties agent, List items) {
        // call superclass constructor to set modality toggle
        super(parent, modal);

        // save reference
        this.agent = agent;
        this.items = items;
        this.setTitle(AppUtils.getMessage("Choose one type"));
        this.setSize(500, 200);

        // initialize dialog controls
        this.initControls();

        // layout dialog components
        this.layoutComponents();
    }

    // create the controls and add their listeners
    private void initControls() {
        int i = 0;
        targetCombo = new JComboBox();
        targetCombo.setEnabled(false);

        newPaneRadio = new JRadioButton(AppUtils.getMessage("Open a new graph pane"));
        existingRadio = new JRadioButton(AppUtils.getMessage("Open in"));
        ButtonGroup bg = new ButtonGroup();
        bg.add(newPaneRadio);
        bg.add(existingRadio);
        // The group keeps the two options exclusive, with the new-pane option selected at start.
        bg.setSelected(newPaneRadio.getModel(), true);
        okButton = new JButton(AppUtils.getMessage("OK"));
        cancelButton = new JButton(AppUtils.getMessage("Cancel"));

        // add available graph pane titles to combo
        List graphDialogs = ViewerRegistry.getRegistered();
        int occurrences = graphDialogs.size();
        // Each registry entry is cast to GraphDialog, so the registry must hold only GraphDialog
        // objects; while MainFrame.controlFlag is nonzero, only the first title is added.
        while (i < occurrences) {
            GraphDialog dialog = (GraphDialog) graphDialogs.get(i);
            targetCombo.addItem(dialog.getWindowTitle());
            i++;
            if (MainFrame.controlFlag != 0) {
                break;
            }
        }

        // add action listeners appropriately
        this.existingRadio.addActionListener(new CheckboxEnableListener(this));
        this.newPaneRadio.addActionListener(new EnableToggleListener(this));
        this.okButton.addActionListener(new ExportConfirmListener(this));
        this.cancelButton.addActionListener(new CloseDialogListener2(this));
    }

    // layout the dialog components
    private void layoutComponents() {

        Container dialogContentPane = this.getContentPane();

        // panels to hold the controls
        PanelBuilder panelBuilder;
        // Three columns: a 16 px indent, a default-width column and a 100 px column. Rows 1 and 3
        // hold the radios, row 5 holds the indented combo, row 2 is a 5 px gap and row 4 stays
        // empty.
        FormLayout layout = new FormLayout("FILL:16PX:NONE,FILL:DEFAULT:NONE,FILL:100PX:NONE", "CENTER:DEFAULT:NONE,CENTER:5PX:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        panelBuilder = new PanelBuilder(layout);
        panelBuilder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        panelBuilder.add(this.newPaneRadio, cc.xywh(1, 1, 3, 1));
        panelBuilder.add(this.existingRadio, cc.xywh(1, 3, 3, 1));
        panelBuilder.add(this.targetCombo, cc.xy(2, 5));

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(this.okButton);
        buttonPanel.add(this.cancelButton);
        // Pressing Enter in the dialog triggers OK.
        this.getRootPane().setDefaultButton(this.okButton);

        // add components to dialog content pane
        dialogContentPane.add(panelBuilder.getPanel(), BorderLayout.CENTER);
        dialogContentPane.add(buttonPanel, BorderLayout.SOUTH);
    }
}
