/*
 * Provides the single trap receiver panel: a status bar and toolbar on top, and a trap table split
 * above an HTML details pane. Nearly all state is static: table, model, details pane, receiver
 * handler, filter dialog and the start and stop buttons are shared class-wide, so the static
 * methods work only after getInstance has built the UI once. Incoming traps go through
 * addTrapIfMatches, which applies the filter dialog's source, keyword and time conditions before
 * adding to the model; reloadTraps re-runs that filter over the traps already held. access$5500
 * renders a PDU into the details pane.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.SnmpPdu2;
import com.fenbetix.util.Logger;
import com.fenbetix.util.PanelHandler;
import com.fenbetix.util.MibBrowserUtil;
import com.belvario.CToolBar;
import com.valnedor.SwingUtils;
import com.belvario.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

// panel shows received traps
public class TrapReceiverPanel extends MibBasePanel
{
	private static JButton startButton;
	private static JButton stopButton;
	/**
	 * Created by initTable; a further initTable call replaces both table and model.
	 */
	static JTable table;
	static TrapTableModel tableModel;	
	static JEditorPane detailsPane;
	/**
	 * Created on the first startReceiver call and reused by every later call.
	 */
	static TrapReceiverHandler receiver;
	/**
	 * Built when the class is initialized, so its settings persist for as long as the class is
	 * loaded.
	 */
	static TrapFilterDialog filter = new TrapFilterDialog();

	// a singleton: only a single trap receiving panel is allowed in the mib browser
	private static TrapReceiverPanel instance;
	/**
	 * Static even though the constructor sets it; startReceiver hands it to the receiver handler.
	 */
	private static Component parentComponent;
	private TrapStatusBar statusPanel;

	/**
	 * Private, so getInstance is the only way to create the panel.
	 */
	private TrapReceiverPanel(Component parentComponent)
	{
		this.parentComponent = parentComponent;
		buildUi();
	}

	// get a instance of trap panel
	static public TrapReceiverPanel getInstance(Component parentComponent)
	{
		// Later calls return the existing panel and ignore their argument, so parentComponent
		// stays the first one passed.
		if (instance == null)
		{
			instance = new TrapReceiverPanel(parentComponent);
		}
		return instance;
	}

	public String getTitle()
	{
		return "Trap Receiver";
	}

	public PanelHandler createPanel()
	{
		return new EmptyMouseListener(this);
	}
	
	/**
	 * Requires buildUi to have run, because the model and both buttons are handed to the handler
	 * when it is first created; later calls reuse that handler with those same objects. Failures
	 * are logged, not rethrown.
	 */
	public static void startReceiver()
	{
		try {
			if (receiver == null)
			{
				receiver = new TrapReceiverHandler(parentComponent, tableModel, startButton, stopButton);
			} 			
			receiver.startReceiver();
		} catch (Exception e)
		{
			Logger.error(e);
		}
	}
	private void buildUi()
	{
		setLayout(new BorderLayout());

		//tool bar		
		CToolBar toolBar = new CToolBar();		
		toolBar.setBorder(SwingUtils.createOneSidedBorder(new int[]{1}, 0));
		TrapFilterDialog dialog = null;
		
		ToolBarButton button = new ToolBarButton(MibBrowserUtil.getImage("starttrapd.gif"));
		startButton = button;
		button.addActionListener(new StartReceiverListener(this));
		button.setToolTipText(MibBrowserUtil.getString("Start Trap Receiver"));
		toolBar.add(button);
		

		button = new ToolBarButton(MibBrowserUtil.getImage("stoptrapd.gif"));
		stopButton = button;
		// Called only after stopButton is assigned, since setStopEnabled uses it; the stop button
		// starts disabled.
		setStopEnabled(false);
		button.addActionListener(new SessionCloseListener(this));
		button.setToolTipText(MibBrowserUtil.getString("Stop Trap Receiver"));
		toolBar.add(button);


		button = new ToolBarButton(MibBrowserUtil.getImage("cleartable.gif"));
		button.addActionListener(new ClearTableListener(this));
		button.setToolTipText(MibBrowserUtil.getString("Clear Table"));
		toolBar.add(button);


		button = new ToolBarButton(MibBrowserUtil.getImage("filter.gif"));		
		button.addActionListener(new FilterListener(this));
		button.setToolTipText(MibBrowserUtil.getString("Trap Filter"));
		toolBar.add(button);

		button = new ToolBarButton(MibBrowserUtil.getImage("settings.png"));
		button.addActionListener(new OpenDialogListener(this));
		button.setToolTipText("Trap Receiver Settings");
		toolBar.add(button);
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setPreferredSize(new Dimension(600, 300));
		splitPane.setDividerSize(7);
		splitPane.setOneTouchExpandable(true);


		JEditorPane editorPane = new TrapDetailsPane();

		detailsPane = editorPane;
		// The content type is set to HTML before showTrapDetails ever sets text.
		editorPane.setContentType("text/html");
		editorPane.setPreferredSize(new Dimension(500, 200));
 
		// A zero minimum size lets the split pane divider collapse the details pane completely.
		editorPane.setMinimumSize(new Dimension(0, 0));
		editorPane.setEditable(false);		
		
		// Must run before the table is put in the split pane and before the column widths below
		// are set.
		initTable();
		

		splitPane.setTopComponent(new JScrollPane(table));		
		splitPane.setBottomComponent(new JScrollPane(editorPane));
		add(splitPane, BorderLayout.CENTER);
		// A resize weight of 0.5 shares extra height equally between the table and the details
		// pane.
		splitPane.setResizeWeight(0.5);
		
		// getColumn throws if the model has fewer than three columns.
		table.getColumnModel().getColumn(0).setPreferredWidth(300);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);


		//status bar
		JPanel p = new JPanel();
		// A single-column grid stacks the status bar and toolbar, each taking about half of the
		// 57-pixel height.
		p.setLayout(new GridLayout(0, 1));
		p.setPreferredSize(new Dimension(0, 57));

		statusPanel = new TrapStatusBar();
		statusPanel.setOpaque(true);
		p.add(statusPanel);

		p.add(toolBar);
		add(p, BorderLayout.NORTH);
	}

	public TrapStatusBar getStatusPanel()
	{
		return statusPanel;
	}
	
	
	static void initTable()
	{
		tableModel = new TrapTableModel();
		table = new JTable(tableModel);
		tableModel.installHeader(table.getTableHeader());

		ListSelectionModel rowSM = table.getSelectionModel();

		// Single selection means only one row is selected at a time.
		rowSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rowSM.addListSelectionListener(new TrapSelectionListener());

		table.setShowGrid(true);
	}


	private static void showTrapDetails(SnmpPdu2 p)
	{
		detailsPane.setText(TrapReceiverHandler.buildDetailHtml(p));
		// Moving the caret to 0 scrolls the details back to the top for each newly shown trap.
		detailsPane.setCaretPosition(0);
	}

	/**
	 * Takes the held traps, clears the model, then re-adds those that pass the current filter; the
	 * loop sees the old traps only if clear leaves the collection from getTraps intact.
	 */
	public static void reloadTraps()
	{
		boolean b = MainFrame.l;
		Collection c = tableModel.getTraps();
		tableModel.clear();
		for (Iterator it = c.iterator(); it.hasNext(); )
		{
			MibPanelSource source = (MibPanelSource) it.next();			
			TrapReceiverPanel.addTrapIfMatches(source);
			// With MainFrame.l set, the loop stops after the first trap.
			if (b)
			{
				break;
			}
		}
	}

	public static void addTrapIfMatches(MibPanelSource source)
	{
		String	host = source.getHost();
		String msg = TrapTableModel.toText(source.getTrap());
		long ts = source.getTimestamp();
		if (filter.getSources() != null && !filter.getSources().isEmpty() && !filter.getSources().contains(host))
		{
			return;			
		}

		String s = filter.getKeyword();
		// A case-insensitive substring test on the trap text, and a blank keyword matches all;
		// e.g. keyword "link" matches "LinkDown".
		if (s != null && s.trim().length() > 0 && msg.toUpperCase().indexOf(s.toUpperCase()) < 0)
		{
			return;
		}

		// The condition is matched by equals against each label in turn; the N/A label adds at
		// once, and a condition matching no label adds the trap unfiltered.
		if (filter.getCondition().equals(filter.naLabel))
		{
			tableModel.addTrap(source);
			return;
		} else if (filter.getCondition().equals(filter.afterLabel))
		{
			// After is strict: a trap with ts equal to time2 is dropped.
			if (ts <= filter.getTime2())
			{
				return;
			}			
		} else if (filter.getCondition().equals(filter.beforeLabel))
		{
			if (ts >= filter.getTime2())
			{
				return;
			}	
		} else if (filter.getCondition().equals(filter.notBeforeLabel))
		{
			// Not before keeps ts >= time2, so a timestamp equal to time2 passes.
			if (ts < filter.getTime2())
			{
				return;
			}	
		} else if (filter.getCondition().equals(filter.onOrBeforeLabel))
		{
			if (ts > filter.getTime2())
			{
				return;
			}	
		} else if (filter.getCondition().equals(filter.onLabel))
		{
			// On and not-on compare the raw long values for exact equality, with no rounding to
			// any coarser unit.
			if (source.getTimestamp() != filter.getTime2())
			{
				return;
			}	
		} else if (filter.getCondition().equals(filter.notOnLabel))
		{
			if (ts == filter.getTime2())
			{
				return;
			}	
		}		
		tableModel.addTrap(source);
	}

	public static TrapReceiverHandler getReceiver()
	{
		return receiver;
	}
	public static TrapTableModel getTableModel()
	{
		return tableModel;
	}
	public static TrapFilterDialog getFilter()
	{
		return filter;
	}
	
	/**
	 * When enabled, the plain icon is restored. When disabled, the same image is passed through
	 * SwingUtils.getRolloverImage. Requires buildUi to have set startButton.
	 */
	public static void setStartEnabled(boolean b)
	{												
		startButton.setEnabled(b);
		if (b)
		{
			startButton.setIcon(MibBrowserUtil.getImage("starttrapd.gif"));
			// With MainFrame.l set, the enabled state also ends up with the rollover-processed
			// image, like the disabled state.
			if (MainFrame.l)
			{
				Image image = MibBrowserUtil.getImage("starttrapd.gif").getImage();
				startButton.setIcon(SwingUtils.getRolloverImage(image));
			}			
			
		} else
		{
			Image image = MibBrowserUtil.getImage("starttrapd.gif").getImage();
			startButton.setIcon(SwingUtils.getRolloverImage(image));
		}
		// validate and repaint make the icon change show immediately.
		startButton.validate();
		startButton.repaint();
	}

	public static void setStopEnabled(boolean b)
	{
		// Same icon rules as setStartEnabled, applied to the stop button; buildUi must have
		// assigned stopButton first.
		stopButton.setEnabled(b);
		if (b)
		{
			stopButton.setIcon(MibBrowserUtil.getImage("stoptrapd.gif"));
			if (MainFrame.l)
			{
				Image image = MibBrowserUtil.getImage("stoptrapd.gif").getImage();
				stopButton.setIcon(SwingUtils.getRolloverImage(image));				
			}
			
		} else
		{
			Image image = MibBrowserUtil.getImage("stoptrapd.gif").getImage();
			stopButton.setIcon(SwingUtils.getRolloverImage(image));
		}
		stopButton.validate();
		stopButton.repaint();
	}

	/**
	 * Static entry point that forwards to the private showTrapDetails.
	 */
	static void access$5500(SnmpPdu2 p)
	{
		showTrapDetails(p);
	}
}
