package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.timepicker.TrapStore;
import com.fenbetix.server.TrapActionMessage;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;
import com.valnedor.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The trap receiver window: the trap menu bar and tool bar, the table of received traps and the
 * details of the selected trap with its acknowledge / clear actions. Only one exists (a tab of
 * the main window, or the content of the -DisTrapd frame), so its widgets and the running
 * receiver are static and reached by the listeners through the static members.
 */
public class AppContext extends JPanel
{
	private static AppContext _instance;
	static Component _parent;

	/** the running receiver (local trap listener, or the trap service connection) */
	static TrapManager _trapdWindow;
	static TrapTableModel _trapTableModel2;
	static JTable _trapdTable;
	static JEditorPane _trapdInfo;
	/** the trap shown in the details pane, null when none is selected */
	static TrapEntry _activeTrap;
	static TrapFilterDialog _filterFrame;

	private static JButton _startTrapdButton;
	private static JButton _stopTrapdButton;
	private static JButton _ackButton;
	private static JButton _unackButton;
	private static JButton _clearButton;
	/** buttons acting on every selected trap */
	private static List _selectionButtons = new ArrayList();

	private TrapMenuBar _menuBar;

	private AppContext(Component parent)
	{
		_parent = parent;
		buildUI();
	}

	/**
	 * Later calls return the first window and ignore their argument.
	 */
	public static synchronized AppContext getInstance(Component parent)
	{
		if (_instance == null)
		{
			_instance = new AppContext(parent);
		}
		return _instance;
	}

	public String getTitle()
	{
		return MibBrowserUtil.getString("Trap Receiver");
	}

	public TrapMenuBar getMenuBar()
	{
		return _menuBar;
	}

	public CloseListener getCloseListener()
	{
		return new WindowCloseListener(this);
	}

	private void buildUI()
	{
		setLayout(new BorderLayout());

		_menuBar = new TrapMenuBar();

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setBorder(SwingUtils.createOneSidedBorder(new int[]{1}, 0));

		_startTrapdButton = new ToolbarButton(MibBrowserUtil.getImage("starttrapd.gif"));
		_startTrapdButton.setToolTipText(MibBrowserUtil.getString("Start Trap Receiver"));
		_startTrapdButton.addActionListener(new StartReceiverButtonListener(this));
		toolBar.add(_startTrapdButton);

		_stopTrapdButton = new ToolbarButton(MibBrowserUtil.getImage("stoptrapd.gif"));
		_stopTrapdButton.setToolTipText(MibBrowserUtil.getString("Stop Trap Receiver"));
		_stopTrapdButton.addActionListener(new CloseTrapdWindowListener(this));
		_stopTrapdButton.setEnabled(false);
		toolBar.add(_stopTrapdButton);

		JButton button = new ToolbarButton(MibBrowserUtil.getImage("cleartable.gif"));
		button.setToolTipText(MibBrowserUtil.getString("Clear Table"));
		button.addActionListener(new ClearTrapdTableListener(this));
		toolBar.add(button);

		button = new ToolbarButton(MibBrowserUtil.getImage("filter.gif"));
		button.setToolTipText(MibBrowserUtil.getString("Trap Filter"));
		button.addActionListener(new ShowFilterFrameButtonListener(this));
		toolBar.add(button);

		button = new ToolbarButton(MibBrowserUtil.getImage("settings.png"));
		button.setToolTipText(MibBrowserUtil.getString("Options"));
		button.addActionListener(new OpenSettingsDialogListener(this));
		toolBar.add(button);

		toolBar.addSeparator();
		addSelectionButton(toolBar, "Acknowledge Selected", TrapStore.ACTION_ACK);
		addSelectionButton(toolBar, "Unacknowledge Selected", TrapStore.ACTION_UNACK);
		addSelectionButton(toolBar, "Clear Selected", TrapStore.ACTION_CLEAR);
		addSelectionButton(toolBar, "Delete Selected", TrapStore.ACTION_DELETE);

		JPanel north = new JPanel(new BorderLayout());
		north.add(_menuBar, BorderLayout.NORTH);
		north.add(toolBar, BorderLayout.SOUTH);
		add(north, BorderLayout.NORTH);

		_trapTableModel2 = new TrapTableModel();
		TrapTable table = new TrapTable(_trapTableModel2);
		_trapdTable = table;
		_trapTableModel2.setTableHeader(table.getTableHeader());
		table.getColumnModel().getColumn(4).setHeaderRenderer(new TrapSelectAllHeader(table));
		table.setShowGrid(true);
		table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().addListSelectionListener(new TrapSelectionListener());
		table.getColumnModel().getColumn(0).setPreferredWidth(300);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);

		_trapdInfo = new JEditorPane();
		_trapdInfo.setContentType("text/html");
		_trapdInfo.setEditable(false);
		_trapdInfo.setMinimumSize(new Dimension(0, 0));

		JPanel detailButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		_ackButton = new JButton(MibBrowserUtil.getString("Acknowledge"));
		_ackButton.addActionListener(new AckTrapListener());
		detailButtons.add(_ackButton);
		_unackButton = new JButton(MibBrowserUtil.getString("Unacknowledge"));
		_unackButton.addActionListener(new UnackTrapListener());
		detailButtons.add(_unackButton);
		_clearButton = new JButton(MibBrowserUtil.getString("Clear"));
		_clearButton.addActionListener(new ClearDetailListener());
		detailButtons.add(_clearButton);

		JPanel details = new JPanel(new BorderLayout());
		details.add(new JScrollPane(_trapdInfo), BorderLayout.CENTER);
		details.add(detailButtons, BorderLayout.SOUTH);

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setPreferredSize(new Dimension(600, 300));
		splitPane.setOneTouchExpandable(true);
		splitPane.setTopComponent(new JScrollPane(table));
		splitPane.setBottomComponent(details);
		splitPane.setResizeWeight(0.5);
		add(splitPane, BorderLayout.CENTER);

		_filterFrame = new TrapFilterDialog();

		updateSelectionActions();
		updateDetailActions();
	}

	private void addSelectionButton(JToolBar toolBar, String text, String action)
	{
		JButton button = new ToolbarButton(MibBrowserUtil.getString(text));
		button.addActionListener(new PerformSelectedActionListener(action));
		toolBar.add(button);
		_selectionButtons.add(button);
	}

	/**
	 * Starts the receiver of this window; a receiver that is already running is kept. Failures
	 * are only logged.
	 */
	public static void startTrapReceiver()
	{
		try
		{
			if (_trapdWindow == null)
			{
				_trapdWindow = new TrapManager(_parent, _trapTableModel2, _startTrapdButton, _stopTrapdButton);
			}
			_trapdWindow.start();
		}
		catch (Exception e)
		{
			Logger2.error(e);
		}
	}

	public static TrapManager getTrapdGUI()
	{
		return _trapdWindow;
	}

	public static TrapTableModel getTrapTableModel()
	{
		return _trapTableModel2;
	}

	public static JTable getTable()
	{
		return _trapdTable;
	}

	public static TrapFilterDialog getFilterFrame()
	{
		if (_filterFrame == null)
		{
			_filterFrame = new TrapFilterDialog();
		}
		return _filterFrame;
	}

	/**
	 * Puts a received (or imported) trap on top of the table, on the event thread. Does nothing
	 * while no trap window exists.
	 */
	public static void addTrap(final TrapEntry trap)
	{
		final TrapTableModel model = _trapTableModel2;
		if (trap == null || model == null)
		{
			return;
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				model.addNewTrap(trap);
			}
		});
	}

	/**
	 * Shows the trap in the details pane; null clears it.
	 */
	public static void repaintTrapdInfo(TrapEntry trap)
	{
		_activeTrap = trap;
		if (trap == null)
		{
			_trapdInfo.setText("");
			return;
		}
		_trapdInfo.setText(VarBindTranslator.getMessageInHtml(trap));
		_trapdInfo.setCaretPosition(0);
	}

	/**
	 * The selection actions apply only to persisted traps (id greater than zero).
	 */
	public static void updateSelectionActions()
	{
		boolean enabled = getSelectedTrapIds().length > 0;
		for (int i = 0; i < _selectionButtons.size(); i++)
		{
			((JButton) _selectionButtons.get(i)).setEnabled(enabled);
		}
	}

	public static void updateDetailActions()
	{
		TrapEntry trap = _activeTrap;
		boolean persisted = trap != null && trap.getTrapId() > 0;
		_ackButton.setEnabled(persisted && !trap.isAcknowledged());
		_unackButton.setEnabled(persisted && trap.isAcknowledged());
		_clearButton.setEnabled(persisted);
	}

	/**
	 * Applies ACK, UNACK or CLEAR to the trap shown in the details pane. The table changes when
	 * the result arrives (applyTrapActionResult).
	 */
	public static void performDetailAction(String action)
	{
		TrapEntry trap = _activeTrap;
		if (trap == null || trap.getTrapId() <= 0)
		{
			return;
		}
		if (!TrapStore.applyTrapAction(new int[]{trap.getTrapId()}, action))
		{
			Logger2.warn("Trap action " + action + " was not sent.");
		}
	}

	/**
	 * Applies the action to every selected persisted trap.
	 */
	public static void performSelectedAction(String action)
	{
		int[] trapIds = getSelectedTrapIds();
		if (trapIds.length == 0)
		{
			return;
		}
		if (!TrapStore.applyTrapAction(trapIds, action))
		{
			Logger2.warn("Trap action " + action + " was not sent.");
		}
	}

	private static int[] getSelectedTrapIds()
	{
		if (_trapdTable == null)
		{
			return new int[0];
		}
		int[] rows = _trapdTable.getSelectedRows();
		List ids = new ArrayList();
		for (int i = 0; i < rows.length; i++)
		{
			int modelRow = _trapdTable.convertRowIndexToModel(rows[i]);
			if (modelRow < 0 || modelRow >= _trapTableModel2.getRowCount())
			{
				continue;
			}
			int trapId = _trapTableModel2.getTrap(modelRow).getTrapId();
			if (trapId > 0)
			{
				ids.add(new Integer(trapId));
			}
		}
		int[] trapIds = new int[ids.size()];
		for (int i = 0; i < trapIds.length; i++)
		{
			trapIds[i] = ((Integer) ids.get(i)).intValue();
		}
		return trapIds;
	}

	/**
	 * Applies the result of a trap action to the table, or shows its error.
	 */
	public static void applyTrapActionResult(TrapActionMessage result)
	{
		if (result == null)
		{
			return;
		}
		if (!result.isSuccess())
		{
			TrapManager.showErrorMessage(result.getError());
			return;
		}
		_trapTableModel2.applyTrapAction(result.getAction(), result.getTrapIds());
		// A cleared or deleted trap is no longer in the table, so its details go too.
		if (_activeTrap != null && !_trapTableModel2.getTraps().contains(_activeTrap))
		{
			repaintTrapdInfo(null);
		}
		else if (_activeTrap != null)
		{
			repaintTrapdInfo(_activeTrap);
		}
		updateSelectionActions();
		updateDetailActions();
		_trapdTable.getTableHeader().repaint();
	}

	public static void enableStartTrapdButton(boolean enabled)
	{
		if (_startTrapdButton != null)
		{
			_startTrapdButton.setEnabled(enabled);
		}
	}

	public static void enableStopTrapdButton(boolean enabled)
	{
		if (_stopTrapdButton != null)
		{
			_stopTrapdButton.setEnabled(enabled);
		}
	}
}
