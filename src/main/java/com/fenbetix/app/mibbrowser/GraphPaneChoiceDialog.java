/*
 * Lets the user choose whether the OIDs given to the constructor go to a new graph pane or to one
 * of the panes listed by GraphPaneRegistry. The constructor stores the agent properties and OID
 * list, then builds the controls, then lays them out. The two radio buttons share one ButtonGroup,
 * so only one can be selected, and the dialog starts with "Open a new graph pane" chosen and the
 * pane combo disabled. Radio, OK and Cancel handling lives in listener classes that receive this
 * dialog and reach its package-visible fields.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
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

public class GraphPaneChoiceDialog extends JDialog {

    /**
     * Filled with registered pane names in registry order, so item i names the pane at registry
     * position i when the dialog was built; it starts disabled.
     */
    JComboBox _graphPaneCombo;
    JRadioButton _newPaneRadio;
    JRadioButton _selectPaneRadio;
    private JButton _okBtn;
    private JButton _cancelBtn;
    /**
     * Stored as passed in; nothing in this class reads it.
     */
    List _oids;
    AgentProperties _agentProp;

    public GraphPaneChoiceDialog(Frame frame, boolean modal, AgentProperties agentProp, List oids) {
        super(frame, modal);
        _agentProp = agentProp;
        _oids = oids;
        setTitle(MibBrowserUtil.getString("Choose one type"));//$NON-NLS-1$
        setSize(500, 200);
        // initComponents must run first because layoutComps adds the fields it creates; with the
        // order swapped, null components would be added to the form.
        initComponents();
        layoutComps();
    }


    private void initComponents() {
        _graphPaneCombo = new JComboBox();
        _graphPaneCombo.setEnabled(false);
        _newPaneRadio = new JRadioButton(MibBrowserUtil.getString("Open a new graph pane"));
        _selectPaneRadio = new JRadioButton(MibBrowserUtil.getString("Open in"));
        ButtonGroup radioGroup = new ButtonGroup();
        radioGroup.add(_newPaneRadio);
        radioGroup.add(_selectPaneRadio);
        // Matches the disabled combo: a new pane needs no existing pane to be picked.
        radioGroup.setSelected(_newPaneRadio.getModel(), true);
        int mode = BuildMode.getMode();


        _okBtn = new JButton(MibBrowserUtil.getString("OK"));//$NON-NLS-1$
        _cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));//$NON-NLS-1$
        List list = GraphPaneRegistry.getGraphPanes();

        int size = list.size();
        for (int i = 0; i < size; i++) {
            GraphPane graphPane = (GraphPane) list.get(i);
            _graphPaneCombo.addItem(graphPane.getPaneName());
            if (mode == 0) return;
        }


        _selectPaneRadio.addActionListener(new GraphPaneToggleListener(this));
        _newPaneRadio.addActionListener(new GraphPaneToggleListener2(this));
        _okBtn.addActionListener(new GraphDialogOkListener(this));
        _cancelBtn.addActionListener(new GraphDialogCloseListener(this));
    }

    private void layoutComps() {
        Container contentPane = getContentPane();
        // Columns are a 16px indent, a default-width column and a 100px column. Rows are radio,
        // 5px gap, radio, an empty row and the combo, so the combo sits indented under "Open in".
        FormLayout layout = new FormLayout(
                "FILL:16PX:NONE,FILL:DEFAULT:NONE,FILL:100PX:NONE",//$NON-NLS-1$
                "CENTER:DEFAULT:NONE,CENTER:5PX:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");//$NON-NLS-1$
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        // Both radios span all three columns; only the combo is confined to the indented column 2.
        builder.add(_newPaneRadio, cc.xywh(1, 1, 3, 1));
        builder.add(_selectPaneRadio, cc.xywh(1, 3, 3, 1));
        builder.add(_graphPaneCombo, cc.xy(2, 5));

        JPanel btnPanel = new JPanel();
        btnPanel.add(_okBtn);
        btnPanel.add(_cancelBtn);
        // Pressing Enter anywhere in the dialog triggers OK.
        getRootPane().setDefaultButton(_okBtn);
        contentPane.add(builder.getPanel(), BorderLayout.CENTER);
        contentPane.add(btnPanel, BorderLayout.SOUTH);

    }
}
