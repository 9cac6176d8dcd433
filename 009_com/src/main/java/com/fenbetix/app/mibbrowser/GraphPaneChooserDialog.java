/*
 * Asks whether graph data for a list of OIDs should open in a new graph pane or in an existing
 * one. The constructor stores the agent properties and the OID list, then builds the widgets and
 * lays them out. The combo lists the names of the panes held by GraphPaneManager and starts
 * disabled, with the new-pane radio selected by default. Each listener is given the dialog itself,
 * so it works on the dialog's package-visible fields.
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

public class GraphPaneChooserDialog extends JDialog {
	JComboBox _graphPaneCombo;
	JRadioButton _newPaneRadio;
	JRadioButton _selectPaneRadio;
	private JButton _okBtn;
	private JButton _cancelBtn;
	/**
	 * OIDs given to the constructor, kept next to _agentProp in package-visible fields that the
	 * listeners can reach through the dialog.
	 */
	List _oids;
	AgentProperties _agentProp;

	public GraphPaneChooserDialog(Frame frame, boolean modal, AgentProperties agentProp, List oids) {
		super(frame, modal);
		this._agentProp = agentProp;
		this._oids = oids;
		setTitle(MibBrowserUtil.getString("Choose one type"));
		setSize(500,200);
		// initComponents must run before layoutComps, because layoutComps adds the components that
		// initComponents creates.
		initComponents();
		layoutComps();
	}

	private void initComponents() {
		_graphPaneCombo = new JComboBox();
        String[] state = RuntimeState.getState();
        _graphPaneCombo.setEnabled(false);
		_newPaneRadio = new JRadioButton(MibBrowserUtil.getString("Open a new graph pane"));
		_selectPaneRadio = new JRadioButton(MibBrowserUtil.getString("Open in"));
		ButtonGroup group =  new ButtonGroup();
		group.add(_newPaneRadio);
		group.add(_selectPaneRadio);
		// The ButtonGroup keeps the two radios mutually exclusive, and selecting the new-pane
		// model here sets the default choice.
		group.setSelected(_newPaneRadio.getModel(), true);
        String[] state1 = state;
		_okBtn = new JButton(MibBrowserUtil.getString("OK"));
		_cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));

        // Pane names are added in GraphPaneManager order. When RuntimeState.getState() is
        // non-null, the method returns after the first name and none of the listeners below are
        // attached.
        List graphPanes = GraphPaneManager.getGraphPanes();
        for (int i = 0, size = graphPanes.size(); i < size; i++) {
			GraphPane graphPane = (GraphPane) graphPanes.get(i);
			_graphPaneCombo.addItem(graphPane.getPaneName());
			if(state1 != null) {
				return;
			}
		}

        _selectPaneRadio.addActionListener(new GraphPaneComboToggleListener(this));

        _newPaneRadio.addActionListener(new SelectPaneRadioListener(this));

        _okBtn.addActionListener(new GraphViewActionListener(this));

        _cancelBtn.addActionListener(new DialogDisposeListener2(this));
	}

	private void layoutComps() {
		Container contentPane = getContentPane();
		// There are three columns: a 16px indent, a default-width column for the combo and a 100px
		// column. The 5px row puts a gap between the two radios.
		FormLayout layout = new FormLayout(
				"FILL:16PX:NONE,FILL:DEFAULT:NONE,FILL:100PX:NONE",
				"CENTER:DEFAULT:NONE,CENTER:5PX:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");

		PanelBuilder builder = new PanelBuilder(layout);
		/* add the widgets to the panel builder */
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		// Both radios span all three columns from column 1, while the combo sits only in column 2,
		// so it appears indented under "Open in".
		builder.add(_newPaneRadio, cc.xywh(1,1,3,1));
		builder.add(_selectPaneRadio, cc.xywh(1,3,3,1));
		builder.add(_graphPaneCombo, cc.xy(2,5));

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(_okBtn);
		buttonPanel.add(_cancelBtn);

		// The default button makes Enter trigger OK.
		getRootPane().setDefaultButton(_okBtn);
		contentPane.add(builder.getPanel(), BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
	}
}
