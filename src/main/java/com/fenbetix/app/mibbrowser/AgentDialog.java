package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.timepicker.Database;
import com.fenbetix.server.PollUpdateMessage;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * Create or modify a poll: a name, a polling interval, the agents to poll and the variables
 * (name, OID, GET or GET-NEXT) read from each agent. Ok sends the poll to the server as a
 * PollUpdateMessage; isOk() tells the caller afterwards.
 */
public class AgentDialog extends JDialog implements ActionListener
{
	private static final Logger LOGGER = Logger.getLogger(AgentDialog.class.getName());

	public static final String POLL_TABLE_NAME = "pm_poll";
	public static final String POLL_VARS_TABLE_NAME = "pm_poll_vars";
	public static final String COLUMN_POLL_NAME = "poll_name_c";
	private final static String MESSAGE_POLL_NAME = "The first character of poll name should be a letter";

	private JButton _addAgent, _clearAgents;
	private JButton _addVar, _modify, _delete;
	private JButton _ok, _cancel;
	private JTextField _pollName;
	private JTextField _interval;

	/** Agents of the poll; AddAgentAction/ConfirmAgentAction add to it, ClearAgentsAction clears it. */
	ArrayList<AgentProperties> _agents = new ArrayList<AgentProperties>();
	JTextArea _agentsText;
	/** Address combo of the "Add Agent" dialog built by layoutAgentPanel. */
	JComboBox _address1Combo;

	private JTable _varTable;
	private DefaultTableModel _model;
	private Vector _columnName;

	private boolean _isOk;
	private boolean _isModify;
	private PollingGroup _poll;

	public AgentDialog(Frame frame) {
		super(frame, true);
		_isModify = false;
		initPollDialog();
	}

	public AgentDialog(JDialog dialog, boolean isModify) {
		super(dialog, true);
		_isModify = isModify;
		initPollDialog();
	}

	private void initPollDialog() {
		setTitle(_isModify ? "Modify Poll" : "Create Poll");
		initComponent();
		pack();
	}

	private void initComponent() {
		addWindowListener(new ConfigDialogCloseAdapter(this));

		_addAgent = new JButton("Add Agent");
		_addAgent.addActionListener(new AddAgentAction(this));
		_clearAgents = new JButton("Clear Agents");
		_clearAgents.addActionListener(new ClearAgentsAction(this));

		_addVar = new JButton("Add Variable");
		_addVar.addActionListener(this);
		_modify = new JButton("Modify");
		_modify.addActionListener(this);
		_delete = new JButton("Delete");
		_delete.addActionListener(this);

		_ok = new JButton("Ok");
		_ok.addActionListener(this);
		_cancel = new JButton("Cancel");
		_cancel.addActionListener(this);

		_pollName = new JTextField(40);
		_interval = new JTextField(10);

		_agentsText = new JTextArea(3, 40);
		_agentsText.setEditable(false);
		_agentsText.setLineWrap(true);

		_columnName = new Vector();
		_columnName.addElement("Variable Name");
		_columnName.addElement("Variable OID");
		_columnName.addElement("Operation");
		_model = new DefaultTableModel(null, _columnName);

		_varTable = new ReadOnlyTable(this, _model);
		_varTable.setRowHeight(MainFrame.getConfig().getTableRowHeight());
		_varTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane varPane = new JScrollPane(_varTable);
		varPane.setBorder(BorderFactory.createEtchedBorder());
		varPane.setPreferredSize(new Dimension(200, 300));

		JScrollPane agentsPane = new JScrollPane(_agentsText);
		agentsPane.setBorder(BorderFactory.createEtchedBorder());

		JPanel agentButtons = new JPanel();
		agentButtons.add(_addAgent);
		agentButtons.add(_clearAgents);

		JPanel varButtons = new JPanel();
		varButtons.add(_addVar);
		varButtons.add(_modify);
		varButtons.add(_delete);

		FormLayout layout = new FormLayout("left:pref,5dlu,pref,5dlu,pref:grow",
				"p,5dlu,p,5dlu,p,5dlu,p,5dlu,p,5dlu,p,5dlu,p");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();

		builder.addLabel("Poll Name:", cc.xy(1, 1));
		builder.add(_pollName, cc.xywh(3, 1, 3, 1));
		builder.addLabel("Interval (seconds):", cc.xy(1, 3));
		builder.add(_interval, cc.xy(3, 3));
		builder.addLabel("Agents:", cc.xy(1, 5));
		builder.add(agentsPane, cc.xywh(3, 5, 3, 1));
		builder.add(agentButtons, cc.xywh(3, 7, 3, 1));
		builder.addSeparator("All variables of the poll:", cc.xywh(1, 9, 5, 1));
		builder.add(varButtons, cc.xywh(1, 11, 5, 1));
		builder.add(varPane, cc.xywh(1, 13, 5, 1));

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(builder.getPanel(), BorderLayout.CENTER);
		JPanel okPanel = new JPanel();
		okPanel.add(_ok);
		okPanel.add(_cancel);
		mainPanel.add(okPanel, BorderLayout.SOUTH);
		setContentPane(mainPanel);
	}

	/**
	 * Content of the modal "Add Agent" dialog: the address combo (known agents, editable) with
	 * Ok (ConfirmAgentAction adds the agent) and Cancel.
	 */
	JPanel layoutAgentPanel(JDialog dialog) {
		_address1Combo = new JComboBox();
		_address1Combo.setEditable(true);
		MibBrowserUtil.addToAddressCombo(_address1Combo, AgentRegistry.getInstance().getAgents());

		JButton ok = new JButton("Ok");
		ok.addActionListener(new ConfirmAgentAction(this, dialog));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new CloseDialogAction(this, dialog));

		JPanel comboPanel = new JPanel(new BorderLayout(5, 5));
		comboPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		comboPanel.add(new JLabel(MibBrowserUtil.getString("Address:")), BorderLayout.WEST);
		comboPanel.add(_address1Combo, BorderLayout.CENTER);

		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(comboPanel, BorderLayout.NORTH);
		panel.add(buttons, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Fills the dialog from an existing poll, which Ok then updates (a new name is set on it).
	 */
	public void loadFrom(PollingGroup poll) {
		_poll = poll;
		_pollName.setText(poll.getName());
		_interval.setText(String.valueOf(poll.getInterval()));
		_agents.clear();
		if (poll.getAgents() != null)
			_agents.addAll(poll.getAgents());
		_agentsText.setText(_agents.toString());
		Vector data = new Vector();
		for (OidOperation var : poll.getVars()) {
			Vector row = new Vector();
			row.add(var.name);
			row.add(var.oid);
			row.add(var.op == 0 ? "GET" : "GET-NEXT");
			data.add(row);
		}
		_model.setDataVector(data, _columnName);
	}

	/**
	 * Selected variable row: name, OID, operation. A row must be selected.
	 */
	public Vector getCurrentVar() {
		Vector result = new Vector();
		int row = _varTable.getSelectedRow();
		result.addElement(_varTable.getValueAt(row, 0));
		result.addElement(_varTable.getValueAt(row, 1));
		result.addElement(_varTable.getValueAt(row, 2));
		return result;
	}

	public Vector getAllVarName() {
		Vector result = new Vector();
		for (int i = 0; i < _varTable.getRowCount(); i++) {
			result.addElement(_varTable.getValueAt(i, 0));
		}
		return result;
	}

	public void addVar(Vector newRow) {
		_model.addRow(newRow);
	}

	public void modifyVar(Vector newRow) {
		int row = _varTable.getSelectedRow();
		_model.setValueAt(newRow.get(0), row, 0);
		_model.setValueAt(newRow.get(1), row, 1);
		_model.setValueAt(newRow.get(2), row, 2);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		Object src = evt.getSource();
		if (src == _addVar) {
			new VariableDialog(this, "Add Variable", true);
		}
		else if (src == _modify) {
			if (_varTable.getSelectedRow() != -1)
				new VariableDialog(this, "Modify", false);
			else
				JOptionPane.showMessageDialog(this, "Choose a row of variables first");
		}
		else if (src == _delete) {
			if (_varTable.getSelectedRow() != -1)
				_model.removeRow(_varTable.getSelectedRow());
			else
				JOptionPane.showMessageDialog(this, "Choose a row of variables first");
		}
		else if (src == _ok) {
			doOk();
		}
		else if (src == _cancel) {
			dispose();
		}
	}

	private void doOk() {
		String name = _pollName.getText().trim();
		if (name.length() == 0 || !Character.isLetter(name.charAt(0))) {
			JOptionPane.showMessageDialog(this, MESSAGE_POLL_NAME);
			return;
		}
		int interval;
		try {
			interval = Integer.parseInt(_interval.getText().trim());
		} catch (NumberFormatException e) {
			interval = 0;
		}
		if (interval <= 0) {
			JOptionPane.showMessageDialog(this, "Interval should be a positive number of seconds");
			return;
		}
		if (_agents.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Add at least one agent");
			return;
		}
		if (_model.getRowCount() == 0) {
			JOptionPane.showMessageDialog(this, "Add at least one variable");
			return;
		}

		PollingGroup poll = new PollingGroup(name, interval, new ArrayList<AgentProperties>(_agents));
		Vector rows = _model.getDataVector();
		for (int i = 0; i < rows.size(); i++) {
			Vector row = (Vector) rows.get(i);
			int op = "GET".equals(row.get(2)) ? 0 : 1;
			poll.addVar(new OidOperation(row.get(0).toString().trim(), row.get(1).toString().trim(), op));
		}

		ServerConnection client = ServerConnection.getInstance();
		try {
			client.connect();
		} catch (IOException e) {
			LOGGER.error("updatePoll", e);
			JOptionPane.showMessageDialog(this, "Failed to update", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// A renamed poll is removed under its old name before the new one is saved.
		if (_poll != null && !_poll.getName().equals(name)) {
			ExpressionDialog.deletePoll(_poll.getName());
		}
		client.send(new PollUpdateMessage(poll));
		if (_poll != null)
			_poll.setName(name);
		_isOk = true;
		dispose();
	}

	public boolean isOk() {
		return _isOk;
	}

	/**
	 * Deletes the poll's variable rows, then the poll row; the cached poll list is reset either
	 * way. A SQLException yields false.
	 */
	public static boolean doDeletePoll(String pollName) {
		try {
			Database.delete(POLL_VARS_TABLE_NAME, COLUMN_POLL_NAME, pollName);
			return Database.delete(POLL_TABLE_NAME, COLUMN_POLL_NAME, pollName);
		} catch (SQLException ex) {
			return false;
		} finally {
			ExpressionPollRegistry.resetPolls();
		}
	}
}
