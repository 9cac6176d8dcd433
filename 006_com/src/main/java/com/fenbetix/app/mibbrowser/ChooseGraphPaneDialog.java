/*
 * Modal dialog that lets the user open a graph either in a new pane or in an existing pane picked
 * from a combo box. The constructor builds the controls, then lays them out. The listeners
 * attached to the radios and buttons get the dialog itself and read its private state through the
 * static accessors at the end, which is how the user's choice leaves the dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;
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

public class ChooseGraphPaneDialog extends JDialog
{
	/**
	 * The combo items are filled from GraphPaneManager.getGraphPanes(), not from graphPanes.
	 */
	private JComboBox paneCombo;
	private JRadioButton newPaneRadio;
	private JRadioButton existingPaneRadio;
	private JButton okButton;
	private JButton cancelButton;
	
	/**
	 * The list the caller passed in, kept only so the listeners can read it through getGraphPanes.
	 */
	private List graphPanes;

	private SnmpTarget config;
	
	public ChooseGraphPaneDialog(Frame frame, 
			boolean modal, SnmpTarget config, List paneList)
	{
		super(frame, modal);
		this.config = config;
		graphPanes = paneList;
		setTitle(MibBrowserUtil.getString("Choose one type"));

		setSize(500, 200);
		
		// initControls must run before layoutComponents, which adds the components it creates; in
		// the other order the layout would add null fields.
		initControls();
		layoutComponents();
	}

	private void initControls()
    {
        paneCombo = new JComboBox();        
        // The combo box starts disabled because the new-pane radio is selected by default below.
        paneCombo.setEnabled(false);
        
        newPaneRadio = new JRadioButton(MibBrowserUtil.getString("Open a new graph pane"));
        existingPaneRadio = new JRadioButton(MibBrowserUtil.getString("Open in"));

		ButtonGroup group = new ButtonGroup();
		group.add(newPaneRadio);
		group.add(existingPaneRadio);
		// The ButtonGroup keeps the two radios mutually exclusive, with "new pane" preset.
		group.setSelected(newPaneRadio.getModel(), true);
		
		okButton = new JButton(MibBrowserUtil.getString("OK"));
		cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
		
		List paneList = GraphPaneManager.getGraphPanes();
		int n = paneList.size();
		
        // Each existing pane adds its name in list order, so a combo index matches the same index
        // in GraphPaneManager's list. If there are no panes, the combo box stays empty.
        for(int i = 0; i < n; i++) 
		{
			GraphPane pane = (GraphPane)paneList.get(i);
			paneCombo.addItem(pane.getPaneName());
		}
		
		existingPaneRadio.addActionListener(new ToggleEnableListener(this));
		newPaneRadio.addActionListener(new CompareCheckBoxListener(this));
		okButton.addActionListener(new SelectAddressListener(this));
		cancelButton.addActionListener(new DisposeActionListener3(this));
	}

	private void layoutComponents()
    {
		JPanel buttonPanel = null;
		
		Container container = getContentPane();
	
                // There are three columns: a 16px indent, a default-width column and a 100px
                // column. The rows are a radio, a 5px gap, a radio, an empty row and then the
                // combo box. The radios span all three columns, and the combo box sits in column 2
                // so it is indented under them.
                FormLayout layout = new FormLayout(
                        "FILL:16PX:NONE,FILL:DEFAULT:NONE,FILL:100PX:NONE",
                        "CENTER:DEFAULT:NONE,CENTER:5PX:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
                PanelBuilder upperPanel = new PanelBuilder(layout);
                upperPanel.setDefaultDialogBorder();
                CellConstraints cc = new CellConstraints();
                upperPanel.add(newPaneRadio, cc.xywh(1, 1, 3, 1));
                upperPanel.add(existingPaneRadio, cc.xywh(1, 3, 3, 1));
                upperPanel.add(paneCombo, cc.xy(2, 5));
	
		buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);
		
		container.add(upperPanel.getPanel(), BorderLayout.CENTER);
		container.add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * These static accessors give the package's listeners access to the dialog's private fields.
	 */
	static JRadioButton getExistingPaneRadio(ChooseGraphPaneDialog dialog) {
        return dialog.existingPaneRadio;
    }

    static JComboBox getPaneCombo(ChooseGraphPaneDialog dialog) {
        return dialog.paneCombo;
    }

    static JRadioButton getNewPaneRadio(ChooseGraphPaneDialog dialog) {
        return dialog.newPaneRadio;
    }

    static SnmpTarget getConfig(ChooseGraphPaneDialog dialog) {
        return dialog.config;
    }

    static List getGraphPanes(ChooseGraphPaneDialog dialog) {
        return dialog.graphPanes;
    }
}
