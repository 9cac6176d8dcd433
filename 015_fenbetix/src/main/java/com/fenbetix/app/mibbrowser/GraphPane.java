/*
 * Builds a Swing pane that plots polled values over time, with a toolbar, a chart area, an
 * interval row and a table, and routes button and field events through actionPerformed. Each
 * constructor checks the OIDs, sets the default interval, builds the toolbar and the chart, names
 * the pane, and then calls init. init builds the table, starts the _update poller, lays out the
 * content and applies the interval. _chartPanel is the shared hub: its connector feeds the table
 * model, the CSV writer and the poller, and its dataset is what export, import, restart and the
 * axis toggles act on. Export either copies the writer's temporary file or writes the dataset out,
 * while import stops live polling and rebuilds the dataset from a CSV file.
 */
package com.fenbetix.app.mibbrowser;

import com.a.ad;
import com.a.ed;
import com.a.td;
import com.a.zb;
import com.fenbetix.app.mibbrowser.e.r;
import com.fenbetix.c.a.tc;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.fb;
import com.fenbetix.util.hb;
import com.fenbetix.util.hg;
import com.fenbetix.util.qb;
import com.fenbetix.util.sd;
import com.fenbetix.util.Logger2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.SeriesChangeEvent;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;

/**
 * Mainly to draw graph
 * 
 */
public class GraphPane extends kp implements ActionListener, r {
	/** chart tool bar. */
	private JToolBar _toolBar = null;

	/** save data to file. */
	private ad _btn_export = null;

	/** Restart or reset chart and table data. */
	private ad _btn_restart = null;

	/** start or pause getting data. */
	private ad _btn_pause = null;

	/** display part or whole chart. */
	private ed _btn_switch = null;

	/** Toggle to show or hide trace. */
	private ed _btn_trace = null;

	/** Toggle to show or hide grid. */
	private ed _btn_grid = null;

	/**
	 * Loads a CSV file into the chart and table through doImport(), which replaces the live
	 * series.
	 */
	private ad _btn_import = null;

	/** save graph as png */
	private ad _btn_save_as_png = null;

	/** print graph. */
	private ad _btn_print = null;

	/** chart panel(graph). */
	private qp _chartPanel;

	/**
	 * The text passed to getString carries HTML markup, so the label shows a bold caption.
	 */
	private JLabel _intervalLabel = new JLabel(MibBrowserUtil
			.getString("<html><b>Interval:</b> "));

	/** interval text field. */
	private JTextField _intervalField = new JTextField();

	/** JLabel(second). */
	private JLabel _secondLabel = new JLabel(MibBrowserUtil.getString("second"));

	/** Button set interval. */
	private JButton _setInterval = new JButton(MibBrowserUtil.getString("Apply"));

	/** sign pause/continue. */
	boolean _pause_flag = false;

	/** display data. */
	private JTable _table = null;

	/**
	 * Assigned only by the second constructor, so it stays null in panes built with the first one.
	 */
	private hg _addressCombo; 

	/**
	 * Set by setPaneName, and only when props is non-null, so it stays null otherwise; later panes
	 * compare their own names against it.
	 */
	private String _paneName;

	/**
	 * Created and started in initUpdate. doPause, importSetData and setUpdateGo pause or resume
	 * it, endAllSessions and removeData end it, and doSetInterval gives it a period in
	 * milliseconds.
	 */
	private fn _update;

	/** writer for the csv data file. */
	private ac _csvFileWriter;

	/**
	 * Used both to write export timestamps and to parse imported ones, so exported files read back
	 * in. The pattern stops at seconds, so milliseconds are dropped on export and imported points
	 * fall on whole seconds.
	 */
	static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"MM/dd/yy-HH:mm:ss");

	/**
	 * Constructor
	 * 
	 * @param props
	 * @param oid
	 * @param showShape
	 * @throws Exception
	 */
	public GraphPane(AgentProperties props, String oid, boolean showShape) throws Exception {
		// A null oid leaves this list empty, and the empty list is still handed to initChart.
		List oidList = new ArrayList(); 
		if (oid != null) {
			oidList.add(oid);
			// Throws before any component is built if a known OID has no syntax.
			this.checkOID(oidList);
		}

		// Default interval in seconds; doSetInterval later turns "5" into 5000 ms.
		this._intervalField.setText(String.valueOf(5));
		this._intervalField.setColumns(4);

		this.initToolBar();
		// Must run before setPaneName and init, because both read _chartPanel.getConnector().
		this.initChart(props, oidList, showShape);
		if (props != null) {
			this.setPaneName(props);
		}
		// Passing props as obj means that the IP row is shown and doSwitch runs only when props is
		// non-null.
		this.init(props);
	}
	

	/**
	 * 
	 * @param addressCombo
	 * @param props
	 * @param oidList
	 * @throws Exception
	 */
	public GraphPane(hg addressCombo,
			AgentProperties props, List oidList) throws Exception {		
		// A null list skips validation but is still passed to the chart.
		if (oidList != null) {
			this.checkOID(oidList);
		}
		this._addressCombo = addressCombo;
		this._intervalField.setText(String.valueOf(5));
		this._intervalField.setColumns(4);
		this.initToolBar();
		// Uses the two-argument initChart, so no show-shape flag is given here.
		this.initChart(props, oidList);
		if (props != null) {
			this.setPaneName(props);
		}

		if (addressCombo != null) {
			// initIpPanel reads only a String or an AgentProperties; any other selected item shows
			// "null" as the IP.
			this.init(addressCombo.getSelectedItem());
		} else {
			this.init(null);
		}
	}

	/**
	 * Valid only after a bq model has been installed by initTable or setModel; on JTable's default
	 * model the cast throws ClassCastException.
	 */
	public bq getTableModel() {
		return (bq) this._table.getModel();
	}

	public void setModel(bq model) {
		this._table.setModel(model);
	}

	/**
	 * init files...
	 */
	public void initFileWriter() throws IOException {
		// Delegates to the writer created in initUpdate, so it works only after construction has
		// finished.
		_csvFileWriter.initFileWriter();
	}

	/**
	 * write name.
	 */
	public void writeName() throws IOException {
		_csvFileWriter.writeName();
	}

	/**
	 * Looks each OID up with sd.get and falls back to sd.searchOther. An OID found by neither
	 * lookup passes silently, and an empty list passes.
	 */
	private void checkOID(List oidList) {
		int size = oidList.size();
		
		String oid = null;
		for (int i = 0; i < size; i++) {
			oid = oidList.get(i).toString();
			hb mibNode = sd.get(oid);
			if (mibNode == null) {
				// try to search others
				mibNode = sd.searchOther(new tc(oid));
			}
			// Only a node that was found but has a null syntax rejects the whole list; for
			// example, two valid OIDs plus one such node still throw.
			if (mibNode != null && mibNode.getSyntax() == null) {
				throw new RuntimeException("Can't plot graph for this OID.");
			}
		}
	}

	/**
	 * init.
	 */
	private void init(Object obj) {
		// Order matters: the table needs the chart's connector, and doSetInterval calls _update,
		// so initUpdate must come before it.
		this.initTable();
		this.initUpdate();
		this.initContentPane(obj);
		this.doSetInterval();
		// With the switch button initially false, this sets the fixed auto range to 0, showing the
		// whole series.
		if (obj != null) {
			this.doSwitch();
		}

	}

	/**
	 * init toolBar.
	 */
	private void initToolBar() {
		// init buttons.
		this._btn_export = new ad(MibBrowserUtil.getImage("save.gif"));
		this._btn_import = new ad(MibBrowserUtil.getImage("open.gif"));
		this._btn_pause = new ad(MibBrowserUtil.getImage("pause.gif"));
		this._btn_restart = new ad(MibBrowserUtil.getImage("reload.png"));
		this._btn_switch = new ed(null, MibBrowserUtil.getImage("switch.png"));
		this._btn_save_as_png = new ad(MibBrowserUtil.getImage("chart.png"));
		this._btn_print = new ad(MibBrowserUtil.getImage("print.gif"));
		this._btn_trace = new ed(null, MibBrowserUtil.getImage("trace.png"));
		this._btn_grid = new ed(null, MibBrowserUtil.getImage("grid.png"), true);

		// add actionlistener.
		this._btn_export.addActionListener(this);
		// Each of these buttons is told apart in actionPerformed by source identity; the rate
		// button is not registered here.
		this._btn_pause.addActionListener(this);
		this._btn_restart.addActionListener(this);
		this._btn_switch.addActionListener(this);
		this._btn_save_as_png.addActionListener(this);
		this._btn_print.addActionListener(this);
		this._btn_trace.addActionListener(this);
		this._btn_grid.addActionListener(this);
		this._btn_import.addActionListener(this);

		this._toolBar = new JToolBar();

		// add buttons.
		this._toolBar.setFloatable(false);
		this._toolBar.add(this._btn_export);
		this._toolBar.add(this._btn_import);
		this._toolBar.add(this._btn_save_as_png);
		this._toolBar.add(this._btn_print);
		this._toolBar.addSeparator();
		this._toolBar.add(this._btn_restart);
		this._toolBar.add(this._btn_pause);
		this._toolBar.add(this._btn_switch);
		this._toolBar.add(this._btn_trace);
		this._toolBar.add(this._btn_grid);
		// Its behaviour comes from the action object set in createRateButton, not from
		// actionPerformed.
		ed rate = this.createRateButton();
		this._toolBar.add(rate);

		// set ToolTips.
		this._btn_export.setToolTipText(MibBrowserUtil
				.getString("Export to CSV file"));
		this._btn_import.setToolTipText(MibBrowserUtil
				.getString("Import from CSV file"));
		this._btn_pause.setToolTipText(MibBrowserUtil.getString("Pause"));
		this._btn_restart.setToolTipText(MibBrowserUtil.getString("Restart"));
		this._btn_switch.setToolTipText(MibBrowserUtil
				.getString("Switch between whole and part"));
		this._btn_save_as_png.setToolTipText(MibBrowserUtil
				.getString("Save chart as png file"));
		this._btn_print.setToolTipText(MibBrowserUtil
				.getString("Print the chart"));
		this._btn_trace.setToolTipText(MibBrowserUtil
				.getString("Display the trace or not"));
		this._btn_grid.setToolTipText(MibBrowserUtil
				.getString("Display the grid or not"));
		// As the formula reads, samples of 100 at 5 s and 130 at 15 s give (130 - 100) / (15 - 5)
		// = 3.
		rate.setToolTipText(MibBrowserUtil.getString("grahpRate",
				"Rate or delta value. Value = (Data2 - Data1) / (Time2 - Time1)"));

		// set default seletion.
		this._btn_switch.setState(false);
		this._btn_grid.setState(false);
	}

	private ed createRateButton() {
		final ed rate = new ed(null, MibBrowserUtil
				.getImage("rate.gif"));
		// The action receives both this pane and the button, so it can act on the pane and read
		// the toggle.
		rate.setAction(new in(this, rate));

		return rate;
	}

	/**
	 * init TimeSeriesPane.
	 */
	private void initChart(AgentProperties props, List oidList) throws Exception {

		// Preferred size is 500 by 350 pixels; the two initChart overloads differ only in the
		// showShape argument.
		this._chartPanel = new qp(props, oidList);
		this._chartPanel.setPreferredSize(new Dimension(500, 350));
	}

	private void initChart(AgentProperties props, List oidList,boolean showShape) throws Exception {
		_chartPanel = new qp(props, oidList, showShape);
		_chartPanel.setPreferredSize(new Dimension(500, 350));
	}

	/**
	 * Builds "address - connection name" and appends "(n)", where n counts the open panes whose
	 * names contain that base. For example, with "A - x" and "A - x(1)" already open, the new pane
	 * becomes "A - x(2)".
	 */
	private void setPaneName(AgentProperties props) {
		int count = 0;
		if (props == null) {
			this._paneName = this._addressCombo.getCurrentURL() + " - "
					+ this._chartPanel.getConnector().getConnectName();
		} else {
			this._paneName = props.getIpAddress() + " - "
					+ this._chartPanel.getConnector().getConnectName();
		}

		// Every element is cast to GraphPane, and each pane's name must be non-null for indexOf to
		// work.
		List panelList = pf.getGraphPanes();
		
		int size = panelList.size();
		for (int i = 0; i < size; i++ ){
			String name = ((GraphPane) panelList.get(i)).getPaneName();
			int index = name.indexOf(this._paneName);
			if ( index > -1 ){
				count++;
			}
		}

		if (count > 0) {
			this._paneName += "(" + count + ")";
		}
	}

	/**
	 * The same writer instance is given to the poller, so the temporary file it fills is the one
	 * doExport later checks.
	 */
	private void initUpdate() {
		// This file is used to store data in a certain period.
		_csvFileWriter = new ac(this._chartPanel.getConnector(), null);

		// Initialize _update
		this._update = new fn(this, this._chartPanel, 
				this._chartPanel.getConnector(), _csvFileWriter);

		// Started only after it is fully wired to the chart, connector and writer.
		this._update.start();
	}

	/**
	 * Returns null rather than throwing when the chart has not yet been built.
	 */
	public xb getConnector() {
		return (this._chartPanel == null) ? null : this._chartPanel
				.getConnector();
	}

	private void initTable() {
		this._table = new JTable();
		this._table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		bq model = null;
		xb stateBean = getConnector();
		if (stateBean != null) {
			// Without a connector no model is set, so the table keeps JTable's default model and
			// getTableModel would fail.
			List varList = stateBean.getNames();
			model = new bq(varList, this._chartPanel);
		}

		if (model != null) {
			this._table.setModel(model);
			// Column 0 is narrowed to 40 pixels; setRowsVisible writes Boolean values into this
			// column.
			TableColumn tc1 = this._table.getColumnModel().getColumn(0);
			tc1.setPreferredWidth(40);

			// JTable preferredScrollableSize.
			int countRows = this._table.getModel().getRowCount();

			// Viewport height follows the row count: 1 row gives 16 px and 2 rows give 32 px,
			// while 0 or 3 or more rows give 48 px, so longer lists scroll.
			switch (countRows) {
			case 1:
				this._table.setPreferredScrollableViewportSize(new Dimension(
						500, 16));
				break;
			case 2:
				this._table.setPreferredScrollableViewportSize(new Dimension(
						500, 32));
				break;
			default:
				this._table.setPreferredScrollableViewportSize(new Dimension(
						500, 48));
			}
		}

		// The header renderer is replaced even when no model was set.
		hq table = new hq();
		this._table.getTableHeader().setDefaultRenderer(table);
	}

	/**
	 * Toolbar goes north; the center is a split with the chart above the table; the interval row
	 * and the Select All/Clear buttons sit under the chart.
	 */
	private void initContentPane(Object obj) {
		this.setLayout(new BorderLayout());
		this.add(this._toolBar, BorderLayout.NORTH);

		JPanel graphPanel = new JPanel(new BorderLayout());

		// JLabel, TextField and JButton.
		JPanel operationPanel = new JPanel(new FlowLayout());

		// The IP row appears only when init was given a non-null object.
		if (obj != null) {
			operationPanel.add(this.initIpPanel(obj));
		}
		operationPanel.add(this._intervalLabel);
		operationPanel.add(this._intervalField);
		operationPanel.add(this._secondLabel);
		operationPanel.add(this._setInterval);

		graphPanel.add(this._chartPanel, BorderLayout.CENTER);

		// SplitPanelPanel
		td splitPanelPanel = new td(false);
		splitPanelPanel.setDividerSize(5);
		splitPanelPanel.addFirst(new JScrollPane(graphPanel), 9f);
		splitPanelPanel.addLast(new JScrollPane(this._table), 1f);
		this.add(splitPanelPanel, BorderLayout.CENTER);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(operationPanel, BorderLayout.CENTER);
		JPanel btnPanel = new JPanel();
		JButton btnSelectAll = new JButton("Select All");
		JButton btnClear = new JButton("Clear");
		btnPanel.add(btnSelectAll);
		btnPanel.add(btnClear);

		panel.add(btnPanel, BorderLayout.WEST);
		graphPanel.add(panel, BorderLayout.SOUTH);
		// Both the Apply button and Enter in the field lead to doSetInterval.
		this._setInterval.addActionListener(this);
		this._intervalField.addActionListener(this);

		// action for two buttons.
		btnSelectAll.addActionListener(new lf(this));
		btnClear.addActionListener(new mf(this));
	}

	/**
	 * actions for two buttons: select all, clear.
	 * 
	 * @param ticked
	 */
	private void setRowsVisible(Boolean ticked) {
		// Writes the same Boolean into column 0 of every row, then fires one table change; an
		// empty table still fires.
		bq model = this.getTableModel();
		int rows = model.getRowCount();

		for (int i = 0; i < rows; i++) {
			model.setValueAt(ticked, i, 0);
		}
		model.fireTableDataChanged();
	}

	/**
	 * 用来创建显示IP地址和形状选项的JPanel
	 */
	private JPanel initIpPanel(Object obj) {
		// ip stays null for objects that are neither String nor AgentProperties, and the label
		// then reads "IP: null.".
		JPanel ipPanel = new JPanel(new BorderLayout());

		String ip = null;
		if (obj instanceof String) {
			ip = String.valueOf(obj);
		}

		if (obj instanceof AgentProperties) {
			ip = ((AgentProperties) obj).getIpAddress();
		}
		ipPanel.add(new JLabel("<html><b>IP:</b> " + ip + "." + "  "),
				BorderLayout.WEST);

		final JCheckBox shape = new JCheckBox("Show shape.");
		// Starts selected; its handler gets both the pane and the box.
		shape.setSelected(true);
		shape.addActionListener(new nf(this, shape));

		ipPanel.add(shape, BorderLayout.EAST);
		return ipPanel;
	}

	/**
	 * Dispatches by comparing the event source with each field; sources not listed are ignored.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == this._btn_pause) {
			this.doPause(); // 暂停和继续.
		} else if (event.getSource() == this._btn_restart) {
			this.doRestart(); // 重新开始.
		} else if (event.getSource() == this._btn_export) {
			this.doExport();
		} else if (event.getSource() == this._btn_switch) {
			this.doSwitch();
		} else if (event.getSource() == this._btn_save_as_png) {
			this.doSaveAsPng();
		} else if (event.getSource() == this._btn_print) {
			this.doPrint();
		} else if (event.getSource() == this._btn_trace) {
			this.doTrace();
		} else if (event.getSource() == this._btn_grid) {
			this.doGrid();
		} else if (event.getSource() == this._setInterval
				|| event.getSource() == this._intervalField) {
			this.doSetInterval();
		} else if (event.getSource() == this._btn_import){
			this.doImport();
		}
	}

	private void doExport() {
		String file = null;

		// On Mac an AWT FileDialog is used, and a null file name means the user cancelled.
		if (MainFrame.IS_MAC) {
			FileDialog fd = com.fenbetix.util.wb.createFileChooser(
					MainFrame.getFrame(), true);
			fd.setVisible(true);
			file = fd.getFile();
			if (file == null)
				return;
			file = fd.getDirectory() + file;
		} else {
			JFileChooser fc = com.fenbetix.util.wb
					.createJFileChooser();

			if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				file = fc.getSelectedFile().getAbsolutePath();
			} else {
				return;
			}
		}
		
		// The ".csv" check is case-sensitive and matches anywhere in the path: "report" becomes
		// "report.csv", while "X.CSV" becomes "X.CSV.csv".
		int index = file.lastIndexOf(".csv");
		if (index == -1){
			file+=".csv";
		}

		// If there's data, copy it into the csv file.
		try {
			// Prefers the writer's temporary file, which holds the polled data; otherwise it
			// rebuilds the CSV from the series in the chart.
			if (this._csvFileWriter.tempFileExists()) {
				qb.copy(this._csvFileWriter
						.getTempFilePath(), file);
			} else { // If there is none, copy from the chart result.
					// get data and write them to csv file.
				this.exportFromChart(file);
			}
		} catch (IOException e) {
			Logger2.error(e);
			JOptionPane
					.showMessageDialog(
							this,
							MibBrowserUtil
									.getString("Failed to export to csv file (I/O error). Please check if disk is full or destination directory is unwriteable."));
		} catch (Exception e) {
			// Any other failure, such as an empty dataset in exportFromChart, ends here with the
			// general message.
			Logger2.error(e);
			JOptionPane.showMessageDialog(this, MibBrowserUtil
					.getString("Failed to export to csv file"));
		}
	}

	// get data and write them to csv file, using the time points of the first series.
	private void exportFromChart(String file) throws IOException {
		// Writes a header of "Date-Time" plus each series key, then one row per item of the first
		// series. Other series are read at the same index, so all of them must have at least as
		// many items as the first.
		FileWriter out = new FileWriter(file);
		TimeSeriesCollection tsc = this._chartPanel.getDataset();
		List dataList = tsc.getSeries();
		int len = dataList.size();
		TimeSeries tempTs[] = new TimeSeries[len];

		for (int i = 0; i < len; i++) {
			tempTs[i] = (TimeSeries) dataList.get(i);
		}

		out.write("Date-Time");
		for (int i = 0; i < len; i++) {
			out.write(","
					+ (tempTs[i].getKey()));
		}

		out.write("\r\n");

		// With no series, tempTs[0] throws ArrayIndexOutOfBoundsException, which doExport reports
		// as a general failure.
		for (int i = 0; i < tempTs[0].getItemCount(); i++) {
			// The timestamp comes from the start of the first series' period, formatted to whole
			// seconds.
			out.write(DATE_FORMAT.format(tempTs[0].getTimePeriod(i)
					.getStart()));
			for (int j = 0; j < len; j++) {
				out.write("," + tempTs[j].getValue(i));
			}

			out.write("\r\n");
		}

		out.flush();
		out.close();
	}

	private void doImport() {
		String file = null;

		if (MainFrame.IS_MAC) {
			FileDialog fd = com.fenbetix.util.wb.createFileChooser(
					MainFrame.getFrame(), false);
			fd.setVisible(true);
			file = fd.getFile();
			if (file == null)
				return;
			file = fd.getDirectory() + file;
		} else {
			tn filter = new tn(this);
			// Non-Mac import uses a plain chooser prefilled with "*.csv" and the tn filter, not
			// the wb helper used for export.
			JFileChooser fc = new JFileChooser();
			fc.setSelectedFile(new File("*.csv"));
			fc.setFileFilter(filter);

			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				file = fc.getSelectedFile().getAbsolutePath();
			} else {
				return;
			}
		}

		if (file != null) {
			this.doImport(new File(file));
		}
	}

	public void doImport(File file) {
		// A missing file only shows a message; nothing is cleared.
		if (file.exists() == false) {
			JOptionPane.showMessageDialog(this, MibBrowserUtil
					.getString("File does not exist."));
			return;
		}

		try {
			// In the loaded grid, row 0 holds the header and column 0 holds the timestamps; data
			// starts at row 1, column 1.
			zb grid = new fb(false,true).load(file
					.getAbsolutePath());
			// Runs before parsing the values, so live polling stops and old series are gone even
			// if parsing later fails.
			this.importSetData();

			TimeSeriesCollection dataset = this._chartPanel.getDataset();
			TimeSeries timeSeries = null;
			// Counts exclude the header: a file with "Date-Time,a,b" and 10 data rows gives
			// columns 2 and rows 10.
			int columns = grid.getColumnCount()-1;
			int rows = grid.getRowCount()-1;

			List varNames = new ArrayList();
			for (int k = 1; k <= columns; k++) {
				varNames.add(grid.getValueAt(0, k).toString());
			}
			// A fresh model built from the header names replaces the live one.
			bq model = new bq(varNames, _chartPanel);
			this.setModel(model);
			
			for (int i = 1; i <= columns; i++) {
				String key = grid.getValueAt(0, i).toString();
				this.getTableModel().fireTableDataChanged();
				// Uses Millisecond periods to match the items built by createTimeSeriesDataItem.
				timeSeries = new TimeSeries(key, Millisecond.class);

				for (int j = 1; j <= rows; j++) {
					String date = grid.getValueAt(j, 0).toString();
					Object cell = grid.getValueAt(j, i);
					String value = cell == null ? "" : cell.toString().trim();
					// A missing value (the gap an exported row leaves) adds no point.
					if (value.length() == 0) continue;
					// An unparsable date yields a null item that is skipped. A non-numeric value
					// throws NumberFormatException, which aborts the rest of the import but keeps
					// the series already added.
					TimeSeriesDataItem item = createTimeSeriesDataItem(date, Double.valueOf(value));
					if (item == null) continue;
	                timeSeries.add(item);
					model.update(key, Double.parseDouble(value), false);
				}

				// Each series is both added to the dataset and registered under its header key in
				// the chart's map.
				dataset.addSeries(timeSeries);
				this._chartPanel.getTimeSeriesMap().put(key, timeSeries);
			}
		} catch (IOException | NumberFormatException e) {
			JOptionPane.showMessageDialog(this, MibBrowserUtil
					.getString("Failed to import dta from csv file."));
		}
	}

	/**
	 * Returns null when the date does not match DATE_FORMAT; the caller skips such rows.
	 */
	private TimeSeriesDataItem createTimeSeriesDataItem(String date,Number number) {
		TimeSeriesDataItem item = null;

		try {
			Date temp = DATE_FORMAT.parse(date);
			RegularTimePeriod period = new Millisecond(temp);
			item = new TimeSeriesDataItem(period, number);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return item;
	}

	private void doSaveAsPng() {
		String file = null;

		if (MainFrame.IS_MAC) {
			FileDialog fd = com.fenbetix.util.wb.createFileChooser(
					MainFrame.getFrame(), true);
			fd.setVisible(true);
			file = fd.getFile();
			if (file == null)
				return;
			file = fd.getDirectory() + file;
		} else {
			// No ".png" suffix is added; a cancelled non-Mac dialog leaves file null, so nothing
			// is saved.
			un filter = new un(this);
			JFileChooser fc = new JFileChooser();
			fc.setSelectedFile(new File("*.png"));
			fc.setFileFilter(filter);
			if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				file = fc.getSelectedFile().getAbsolutePath();
			}
		}

		if (file != null) {
			try {
				// The image uses the chart panel's current on-screen width and height.
				ChartUtilities.saveChartAsPNG(new File(file), this._chartPanel
						.getChart(), this._chartPanel.getWidth(),
						this._chartPanel.getHeight());
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this, e);
			}
		}
	}

	// Pause and continue: update situation---start or stop continuing getting
	// data.
	private void doPause() {
		// The flag records the paused state, and the icon and tooltip then show the next action
		// the button will take.
		if (!this._pause_flag) {
			this._btn_pause.setIcon(MibBrowserUtil.getImage("continue.gif"));
			this._btn_pause.setToolTipText(MibBrowserUtil.getString("Continue"));
			this._pause_flag = true;
			this._update.pause();
		} else {
			this._btn_pause.setIcon(MibBrowserUtil.getImage("pause.gif"));
			this._btn_pause.setToolTipText(MibBrowserUtil.getString("Pause"));
			this._pause_flag = false;
			this._update.go();
		}
	}

	private void doGrid() {
		XYPlot plot = this._chartPanel.getChart().getXYPlot();
		// Gridlines are shown exactly when the button state is false, so the initial false state
		// leaves them visible.
		if (this._btn_grid.getState()) {
			plot.setDomainGridlinesVisible(false);
			plot.setRangeGridlinesVisible(false);
		} else {
			plot.setDomainGridlinesVisible(true);
			plot.setRangeGridlinesVisible(true);
		}
	}

	// print.
	private void doPrint() {
		PrinterJob printjob = PrinterJob.getPrinterJob();
		PageFormat pf = printjob.defaultPage();
		// pageDialog returns the same PageFormat object when cancelled, so the identity check
		// detects a cancel and stops printing.
		PageFormat pf2 = printjob.pageDialog(pf);
		if (pf2 != pf) { // show page setup dialog.
			printjob
					.setPrintable(
							this._chartPanel
									.getChartPanel(), pf2);
		} else {
			return;
		}

		// print dialog.
		if (printjob.printDialog() == false){
			return;   
		}

		try {
			printjob.print();
		} catch (PrinterException pe) {
			JOptionPane.showMessageDialog(this, pe);
		}
	}

	private void doRestart() {
		// Clears the chart and resets the table data; the CSV writer and the poller are left
		// running.
		this._chartPanel.clear();
		bq model = (bq) this._table.getModel();
		model.initData();
		model.fireTableDataChanged();
	}

	// Partial or whole chart
	private void doSwitch() {
		ValueAxis axis = this._chartPanel.getChart().getXYPlot()
				.getDomainAxis();
		// A fixed auto range of 0 shows the whole series, while 60000 ms limits the domain axis to
		// the latest 60 seconds.
		if (!this._btn_switch.getState()) {
			axis.setFixedAutoRange(0);
		} else {
			axis.setFixedAutoRange(60000);
		}

		TimeSeriesCollection tsc = this._chartPanel.getDataset();
		// Fires a series change so the chart redraws with the new axis range without waiting for
		// new data.
		SeriesChangeEvent event = new SeriesChangeEvent(tsc);
		tsc.seriesChanged(event);
	}

	// show or hide the axis trace.
	private void doTrace() {
		if (this._btn_trace.getState()) {
			this._chartPanel.getChartPanel().setHorizontalAxisTrace(false);
			this._chartPanel.getChartPanel().setVerticalAxisTrace(false);
		} else {
			this._chartPanel.getChartPanel().setHorizontalAxisTrace(true);
			this._chartPanel.getChartPanel().setVerticalAxisTrace(true);
		}
	}

	// time between requests
	private void doSetInterval() {
		try {
			// The input is whole seconds: "5" gives 5000 ms, while "0", "-3", "1.5" or "abc" show
			// the error. On error the previous interval stays in force.
			long interval = Long.parseLong(this._intervalField.getText());
			if (interval <= 0L) {
				JOptionPane 
						.showMessageDialog(
								this.getRootPane().getParent(),
								MibBrowserUtil
										.getString("msgIntervalInvalidNumber",
												"Invalid value.\nInterval should be a positive number."),
								MibBrowserUtil.getString("Error"),
								JOptionPane.ERROR_MESSAGE);
				return;
			}
			this._update.setInterval(interval * 1000L);
		} catch (NumberFormatException e) {
			JOptionPane
					.showMessageDialog(
							this.getRootPane().getParent(),
							MibBrowserUtil
									.getString("msgIntervalInvalidNumber",
											"Invalid value.\nInterval should be a positive number."),
							MibBrowserUtil.getString("Error"),
							JOptionPane.ERROR_MESSAGE);
		}
	}

	// getters..
	public qp getChartPane() {
		return this._chartPanel;
	}

	// Implemented abstract classes and methods in super class.
	public void endAllSessions() {
		// Ends only the poller; the writer and the connector are left as they are.
		_update.end();
	}

	public com.fenbetix.util.s getCloseListener() {
		// Creates a new listener object on each call.
		return new of(this);
	}

	public void removeData() {
		// Stops the poller first so nothing more is written, then deregisters the pane, closes the
		// writer and stops the connector.
		this._update.end();
		this.removeGraphPane();

		// finalize
		if (this._csvFileWriter != null) {
			this._csvFileWriter.close();
		}
		if (this._chartPanel.getConnector() == null)
			return;
		else
			this._chartPanel.getConnector().stopAction();
	}

	/**
	 * Initialize contents in dataset.
	 */
	private void importSetData() {
		// Closes the writer and pauses polling, then hides pause/restart, because imported data
		// has no live source.
		this._csvFileWriter.close();
		this._update.pause();
		this._btn_pause.setVisible(false);
		this._btn_restart.setVisible(false);

		if (this._table.getModel() instanceof bq) {
			// Clears the variable names of the current model, but only if it is a bq.
			this.getTableModel().getVarNames().clear();
		}

		if (this._chartPanel == null) {
			return;
		} else {
			if (this._chartPanel.getDataset() != null) {
				this._chartPanel.getDataset().removeAllSeries();
			}

			if (this._chartPanel.getTimeSeriesMap() != null) {
				this._chartPanel.getTimeSeriesMap().clear();
			}
		}

		if (this._chartPanel.getConnector() == null)
			return;
		else
			this._chartPanel.getConnector().stopAction();
	}

	/**
	 * Undoes importSetData's pause and hidden buttons and sets the running-state icon; it does not
	 * change _pause_flag or reopen the writer.
	 */
	public void setUpdateGo() {
		this._update.go();
		this._btn_pause.setVisible(true);
		this._btn_restart.setVisible(true);
		this._btn_pause.setIcon(MibBrowserUtil.getImage("pause.gif"));
	}

	// remove yourself from the application.
	public void removeGraphPane() {
		// Removes this pane from the list that setPaneName counts against.
		pf.removeGraphPane(this);
	}

	public String getPaneName() {
		return this._paneName;
	}

	protected String getAction() {
		return gf.GRAPH;
	}

	protected AgentProperties getAgentProperties() {
		return this.getConnector().getAgentProperties();
	}

	protected List getOIDs() {
		return this.getConnector().getOIDs();
	}
}
