/*
 * Shows SNMP values polled for a set of OIDs as a live time-series chart over a per-series table,
 * with toolbar actions for pausing, restarting, exporting, importing, printing and PNG saving. The
 * constructor validates the OIDs, builds the toolbar and chart, then init builds the table, starts
 * a ChartDataThread and lays out the panel. The thread, the TimeSeriesChartPanel, its SnmpRequest
 * connector and a CsvFileWriter share the polled data. Toolbar events reach actionPerformed, which
 * dispatches on the event source. Importing a CSV pauses polling, clears the chart and table and
 * refills both from the file; setUpdateGo resumes polling.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.chart.PortUtilSessionHost;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.CsvTable;
import com.valnedor.MultiSplitPane;
import com.valnedor.BorderedToggleButton;
import com.valnedor.ToolbarButton;
import com.fenbetix.util.UrlComboBox;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.valnedor.TableData;
import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibNodeIndex;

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
import java.util.Iterator;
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
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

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
 * Provide two ways(Table view and Graph view) to display the retrieve data.
 */
public class GraphPane extends BaseTablePanel implements ActionListener, PortUtilSessionHost
{
	/**
	 * Used by CSV export to write each row's time and by import to parse it back, so a file
	 * exported here re-imports with the same times. Its precision is whole seconds, so imported
	 * points carry a zero millisecond part.
	 */
	final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yy-HH:mm:ss");
	private JToolBar _toolBar = null;
	
	private ToolbarButton _btn_export = null;
	private ToolbarButton _btn_restart = null;
	private ToolbarButton _btn_pause = null;
	private BorderedToggleButton _btn_switch = null;
	private BorderedToggleButton _btn_trace = null;
	private BorderedToggleButton _btn_grid = null;
	private ToolbarButton _btn_import = null;
	private ToolbarButton _btn_save_as_png = null;
	private ToolbarButton _btn_print = null;

	/**
	 * Holds the chart, the dataset and the SnmpRequest connector; most actions below work through
	 * it.
	 */
	TimeSeriesChartPanel _chartPanel = null;
	private JLabel _intervalLabel = new JLabel(MibBrowserUtil.getString("<html><b>Interval:</b> "));
	private JTextField _intervalField = new JTextField();
	private JLabel _secondLabel = new JLabel(MibBrowserUtil.getString("second"));
	private JButton _setInterval = new JButton(MibBrowserUtil.getString("Apply"));
	/**
	 * Tracks whether polling is paused, so the single pause button can flip between its pause and
	 * continue forms.
	 */
	boolean _pause_flag = false;

	private JTable _table = null;
	private UrlComboBox _addressCombo;
	private String _paneName;
	/**
	 * Polling thread started in initUpdate; pause, go, setInterval and end are called on it from
	 * the UI.
	 */
	ChartDataThread _update;
	
	/**
	 * Receives polled data from the thread; when its temp file exists, export copies that file
	 * instead of rebuilding CSV from the chart.
	 */
	private CsvFileWriter _csvFileWriter;
	
	public GraphPane(UrlComboBox addr_combo, AgentProperties props, List oids) throws Exception
	{
		// Stored before anything else because setPaneName may read the combo's current URL.
		_addressCombo = addr_combo;
		if(oids != null)
		{
			checkOID(oids);
		}
		
		_intervalField.setText("5"); // default interval value
		_intervalField.setColumns(4);
		
		// The toolbar must exist before init, since initContentPane adds it to the panel.
		initToolBar();			
		
		// The chart must exist before init, because initTable and initUpdate both read its
		// connector.
		initChart(props, oids);
		
		if(props != null)
			setPaneName(props);
		
		// The combo's selected item becomes the IP label text and also turns on the domain-axis
		// setup in init; with no combo, neither the IP row nor doSwitch is applied.
		if(addr_combo != null)
			init(addr_combo.getSelectedItem());	
		else
			init(null);
	}
	
	/**
	 * Plots a single OID; the flag is passed on to the chart panel as its random-data switch. The
	 * AgentProperties object itself goes to init, and initIpPanel shows its IP address.
	 */
	public GraphPane(AgentProperties props, String oid, boolean flag) throws Exception
	{
		List oids = new ArrayList();
		if(oid != null)
		{
			oids.add(oid);
			checkOID(oids);
		}
		
		_intervalField.setText("5"); // default interval value
		_intervalField.setColumns(4);
		initToolBar();			
		
		initChart(props, oids, flag);	
		
		if(props != null)
			setPaneName(props);
		
		init(props);
	}

	public SeriesTableModel getTableModel()
	{
		return (SeriesTableModel) _table.getModel();
	}
	
	public void setModel(SeriesTableModel tableModel)
	{
		_table.setModel(tableModel);
	}
	
	public void initFileWriter() throws IOException
	{
		_csvFileWriter.initFileWriter();
	}
	public void writeName() throws IOException
	{
		_csvFileWriter.writeName();
	}
	
	/*
	 * If a given oid is known but has no syntax, then throw exception
	 */
	private void checkOID(List oids)
	{
		Iterator iter = oids.iterator();
		while(iter.hasNext())
		{
			String oid = iter.next().toString();
			MibNode node = MibNodeIndex.get(oid);
			if(node == null)
			{
				// try to search in other mode
				Oid oidObj = new Oid(oid);
				node = MibNodeIndex.searchOther(oidObj);
			}
			
			if(node != null && node.getSyntax() == null)
				throw new RuntimeException("Can't plot graph for this OID.");
		}
	}

	private void init(Object ip)
	{	
		// The table is built before the update thread and the layout, because initContentPane
		// places the table in the split pane.
		initTable();		
		initUpdate();
		
		initContentPane(ip);		

		// Runs after initUpdate because it calls setInterval on _update. With the default field
		// text of "5", the thread gets 5000 ms.
		doSetInterval();//init internal timer
		if(ip != null)
		{
			// Applies the switch button's initial state (false) to the domain axis, which sets a
			// fixed auto range of 0.
			doSwitch();
		}
	}
	
	private void initToolBar()
	{
		_btn_export = new ToolbarButton(MibBrowserUtil.getImage("save.gif"));
		_btn_import = new ToolbarButton(MibBrowserUtil.getImage("open.gif")); 
		_btn_pause = new ToolbarButton(MibBrowserUtil.getImage("pause.gif"));
		_btn_restart = new ToolbarButton(MibBrowserUtil.getImage("reload.png"));
		_btn_switch = new BorderedToggleButton(null, MibBrowserUtil.getImage("switch.png"));
		_btn_save_as_png = new ToolbarButton(MibBrowserUtil.getImage("chart.png"));
		_btn_print = new ToolbarButton(MibBrowserUtil.getImage("print.gif"));
		_btn_trace = new BorderedToggleButton(null, MibBrowserUtil.getImage("trace.png"));
		_btn_grid = new BorderedToggleButton(null, MibBrowserUtil.getImage("grid.png"), true);

		_btn_export.addActionListener(this);
		_btn_pause.addActionListener(this);
		_btn_restart.addActionListener(this);
		_btn_switch.addActionListener(this);
		_btn_save_as_png.addActionListener(this);
		_btn_print.addActionListener(this);
		_btn_trace.addActionListener(this);
		_btn_grid.addActionListener(this);
		_btn_import.addActionListener(this);
		
		_toolBar = new JToolBar();
		_toolBar.setFloatable(false);
		
		_toolBar.add(_btn_export);
		_toolBar.add(_btn_import);
		_toolBar.add(_btn_save_as_png);
		_toolBar.add(_btn_print);
		_toolBar.addSeparator();
		_toolBar.add(_btn_restart);
		_toolBar.add(_btn_pause);
		_toolBar.add(_btn_switch);
		_toolBar.add(_btn_trace);
		_toolBar.add(_btn_grid);
		
		// The rate button's action is a RestartToggleAction bound to this pane, so clicks on it
		// never reach actionPerformed.
		BorderedToggleButton rateButton =  createRateButton();
		_toolBar.add(rateButton);
		
		_btn_export.setToolTipText(MibBrowserUtil.getString("Export to CSV file"));
		_btn_import.setToolTipText(MibBrowserUtil.getString("Import from CSV file"));
		_btn_pause.setToolTipText(MibBrowserUtil.getString("Pause"));
		_btn_restart.setToolTipText(MibBrowserUtil.getString("Restart"));
		_btn_switch.setToolTipText(MibBrowserUtil.getString("Switch between whole and part"));
		_btn_save_as_png.setToolTipText(MibBrowserUtil.getString("Save chart as png file"));
		_btn_print.setToolTipText(MibBrowserUtil.getString("Print the chart"));
		_btn_trace.setToolTipText(MibBrowserUtil.getString("Display the trace or not"));
		_btn_grid.setToolTipText(MibBrowserUtil.getString("Display the grid or not"));
		rateButton.setToolTipText(MibBrowserUtil.getString("grahpRate", "Rate or delta value. Value = (Data2 - Data1) / (Time2 - Time1)"));
		
		/*
		 * init state 
		 */
		_btn_switch.setState(false);
		// The switch and grid toggles begin in the off state; doSwitch and doGrid read this state
		// when they run.
		_btn_grid.setState(false);
	}
	
	private BorderedToggleButton createRateButton()
	{
		BorderedToggleButton toggleButton = new BorderedToggleButton(null, MibBrowserUtil.getImage("rate.gif"));
		RestartToggleAction action = new RestartToggleAction(this, toggleButton);
		toggleButton.setAction(action);
		return toggleButton;
	}
	
	private void initChart(AgentProperties props, List oids) throws Exception
	{
		_chartPanel = new TimeSeriesChartPanel(props, oids);
		_chartPanel.setPreferredSize(new Dimension(500, 350));
	}
	
	private void initChart(AgentProperties props, List oids, boolean isRandom) throws Exception
	{
		_chartPanel = new TimeSeriesChartPanel(props, oids, isRandom);
		_chartPanel.setPreferredSize(new Dimension(500, 350));
	}
	
	private void setPaneName(AgentProperties props)
	{	
		if(props == null)
		{
			// Labels the pane as address plus connector name. Because the check on pane names is a
			// substring match, a name that already appears inside an earlier pane's name is
			// counted too. Example: with panes "A - B" and "A - B(1)" registered, the count is 2,
			// so the new pane becomes "A - B(2)".
			_paneName = _addressCombo.getCurrentURL() +  " - " + _chartPanel.getConnector().getConnectName();
		}
		else
		{
			_paneName = props.getIpAddress() + " - " + _chartPanel.getConnector().getConnectName();
		}
		
		List graphPanes = GraphPaneRegistry.getGraphPanes();
		
		int duplicateNameIndex = 0;
		int len = graphPanes.size();
		for ( int i = 0; i < len; ++i )
		{
			GraphPane pane = (GraphPane) graphPanes.get(i);
			String paneName = pane.getPaneName();
			if ( paneName.indexOf(_paneName)> -1)
			{                                   
				++duplicateNameIndex;
			}
		}
		
		if(duplicateNameIndex > 0)
			_paneName += "(" + duplicateNameIndex + ")"; 
	}
	
	private void initUpdate()
	{
		//create the csv file writer before the ChartDataThread that uses it
		_csvFileWriter = new CsvFileWriter(_chartPanel.getConnector(), null);
		_update = new ChartDataThread(this, _chartPanel, _chartPanel.getConnector(), _csvFileWriter);
		
		// Polling begins before the interval is set; doSetInterval supplies the interval right
		// after layout.
		_update.start();
	}
	
	public SnmpRequest getConnector()
	{
		// Returns null while the chart is not built yet, so initTable can skip the model.
		if(_chartPanel == null)
			return null;
		
		return _chartPanel.getConnector();
	}
	
	private void initTable()
	{
		_table = new JTable();
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		SeriesTableModel tableModel = null;
		SnmpRequest request = getConnector();
		if(request != null)
		{
			List varNames = request.getNames();
			// One table row per variable name reported by the connector; the model shares the
			// chart panel so row changes can reach the series.
			tableModel = new SeriesTableModel( varNames, _chartPanel);
		}
		
		if(tableModel != null)
		{
			_table.setModel(tableModel);
			TableColumnModel colModel = _table.getColumnModel();
			TableColumn col = colModel.getColumn(0);
			col.setPreferredWidth(40);
			int rowCount = _table.getModel().getRowCount();
			// Viewport height follows row count at 16 pixels per row, capped at three rows: 1 row
			// gives 16, 2 rows give 32, and any other count, including 0, gives 48.
			switch(rowCount)
			{
			case 1:
				_table.setPreferredScrollableViewportSize(new Dimension(500, 16));
				break;
			case 2:
				_table.setPreferredScrollableViewportSize(new Dimension(500, 32));
				break;
			default:
				_table.setPreferredScrollableViewportSize(new Dimension(500, 48));
			}
			
		}
		
		_table.getTableHeader().setDefaultRenderer(new HeaderCellRenderer2());		
	}
	
	private void initContentPane(Object ip)
	{
		this.setLayout(new BorderLayout());
		this.add(_toolBar, BorderLayout.NORTH);

		// top chart and interval controls
		JPanel chartPane = new JPanel(new BorderLayout());
		JPanel intervalPane = new JPanel(new FlowLayout());

		if(ip != null)
			intervalPane.add(initIpPanel(ip));
		intervalPane.add(_intervalLabel);
		intervalPane.add(_intervalField);
		intervalPane.add(_secondLabel);
		intervalPane.add(_setInterval);
		
		chartPane.add(_chartPanel, BorderLayout.CENTER);

		MultiSplitPane sp = new MultiSplitPane(false);
		sp.setDividerSize(5);
		
		// The split gives the chart about nine tenths of the height and the table one tenth.
		sp.addFirst(new JScrollPane(chartPane), 9.0F);
		sp.addLast(new JScrollPane(_table), 1.0F);
		this.add(sp, BorderLayout.CENTER);
		
		// bottom interval
		JPanel controlPane = new JPanel();
		controlPane.setLayout(new BorderLayout());
		controlPane.add(intervalPane,BorderLayout.CENTER);
		        
        JPanel buttonPanel = new JPanel();
        JButton selectAllButton = new JButton("Select All");
        JButton clearButton = new JButton("Clear");
        buttonPanel.add(selectAllButton);
        buttonPanel.add(clearButton);
        controlPane.add(buttonPanel,BorderLayout.WEST);
        
        chartPane.add(controlPane, BorderLayout.SOUTH);

		_setInterval.addActionListener(this);
		// Pressing Enter in the interval field applies the interval the same way the Apply button
		// does.
		_intervalField.addActionListener(this);
		
        selectAllButton.addActionListener(new ShowRowsAction(this));
        clearButton.addActionListener(new HideRowsAction(this));
	}

	// check/uncheck all items of table
	final void setRowsVisible(Boolean bool)
	{        		
		SeriesTableModel s = getTableModel();
		int len = s.getRowCount();
		for(int i = 0; i < len; i++){
			s.setValueAt(bool, i, 0);//modify value in row(i) of table
		}
		s.fireTableDataChanged();
	}
	   
    private JPanel initIpPanel(Object ip)
    {
		JPanel ipPanel = new JPanel(new BorderLayout());

		// The ip argument is either the combo's selected item (a String) or an AgentProperties;
		// for any other type the label shows "null".
		String m = null;
		if(ip instanceof String)
			m = String.valueOf(ip);
		else if(ip instanceof AgentProperties)	
			m = ((AgentProperties) ip).getIpAddress();
		ipPanel.add(new JLabel("<html><b>IP:</b> " + m + ".  "), BorderLayout.WEST);

		JCheckBox selectedShow = new JCheckBox("Show shape.");
		selectedShow.setSelected(true);
		ShapeVisibilityAction showShape = new ShapeVisibilityAction(this, selectedShow);
		selectedShow.addActionListener(showShape);

		ipPanel.add(selectedShow, BorderLayout.EAST);
		return ipPanel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Dispatch compares the event source by identity with each control; the rate button,
		// Select All, Clear and the shape checkbox use their own listeners.
		if(e.getSource() == _btn_pause)
		{
			doPause();
		}
		else if(e.getSource() == _btn_restart)
		{
			doRestart();
		}
		else if(e.getSource() == _btn_export)
		{
			doExport();
		}
		else if(e.getSource() == _btn_switch)
		{
			doSwitch();
		}
		else if(e.getSource() == _btn_save_as_png)
		{
			doSaveAsPng();
		}
		else if(e.getSource() == _btn_print)
		{
			doPrint();
		}  
		else if(e.getSource() == _btn_trace)
		{
			doTrace();
		}  
		else if(e.getSource() == _btn_grid)
		{
			doGrid();
		}
		else if(e.getSource() == _setInterval || e.getSource() == _intervalField)
		{
			doSetInterval();
		} 
		else if(e.getSource() == _btn_import)
		{
			doImport();
		} 
	}
	
	private void doExport(){
    	String csvFilePath = null;
    	// On Mac a native FileDialog is used; a null file name means the user cancelled.
    	if(MainFrame.IS_MAC){
    		FileDialog fd = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
    		fd.setVisible(true);
    		String file = fd.getFile();
    		if (file == null)              
    			return;
    		csvFilePath = fd.getDirectory() + file;
    	}
    	else{ 
    		JFileChooser chooser = FileChoosers.createJFileChooser();	
	    	if(chooser.showSaveDialog(this)==JFileChooser.APPROVE_OPTION)
	    		csvFilePath = chooser.getSelectedFile().getAbsolutePath();
    	}
    	
    	if(csvFilePath == null)
    		return;
		// ".csv" is appended only when the path has no ".csv" anywhere in it, so "data" becomes
		// "data.csv" while "data.csv.bak" is left as is.
		if(csvFilePath.lastIndexOf(".csv") == -1){
			csvFilePath += ".csv";//add csv file extension
		}
		try
		{
			boolean tempFileExists = _csvFileWriter.tempFileExists();
			
			//if the temp file exists then copy file content to target csv file
			if(tempFileExists)
			{
				FileUtil.copy(_csvFileWriter.getTempFilePath(), csvFilePath);
			}
			else
			{
				exportFromChart(csvFilePath);
			}
		}
		catch(IOException ex)
		{
			Logger2.error(ex);
			JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to export to csv file (I/O error). Please check if disk is full or destination directory is unwriteable."));
		}
		catch(Exception ex)
		{
			Logger2.error(ex);
			JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to export to csv file"));
		}
	}
    
    /*
	 * Export data from chart
	 */
	private void exportFromChart(String csvFilePath) throws IOException
	{
		// Writes one header line and one line per item, using CRLF line ends.
		FileWriter writer = new FileWriter(csvFilePath);
		List tsList = _chartPanel.getDataset().getSeries();
		int seriesCount = tsList.size();
		TimeSeries[] timeSeries = new TimeSeries[seriesCount];

		for(int i = 0; i < seriesCount; i++)
		{
			timeSeries[i] = (TimeSeries)tsList.get(i);
		}

		//write name
		writer.write("Date-Time");
		for(int i = 0; i < seriesCount; i++)
		{

			writer.write("," + timeSeries[i].getKey());
		}
		writer.write("\r\n");

		// write time/value
		for( int i = 0; i < timeSeries[0].getItemCount(); i++)
		{
			RegularTimePeriod tp = timeSeries[0].getTimePeriod(i);
			writer.write(DATE_FORMAT.format(tp.getStart()));
			for(int j = 0; j < seriesCount; j++)
			{
				writer.write("," + timeSeries[j].getValue(i));
			}
			writer.write("\r\n");
		}
		writer.flush();
		writer.close();
	}
	
	private void doImport(){
    	
		String path = null;
		if(MainFrame.IS_MAC){
			FileDialog fd = FileChoosers.createFileChooser(MainFrame.getFrame(), false);
			fd.setVisible(true);
			String file = fd.getFile();
			if (file == null)              
				return;
			path = fd.getDirectory() + file;
        }   
		else{    
			FileFilter filter = new CsvNameFileFilter(this); // filter for the file display in the dialog
			JFileChooser fc = new JFileChooser();
			fc.setSelectedFile(new File("*.csv")); // default file name
			fc.setFileFilter(filter);
	    	    
			// chosen file path
			if(fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				path = fc.getSelectedFile().getAbsolutePath();
		}
    	
		// Nothing is imported when the dialog is cancelled.
		if (path != null)	
			doImport(new File(path));
	}
    
    public void doImport(File file)
    {
		if(!file.exists()){
			JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("File does not exist."));
			return;
		} 
		else
		{
			try{
				// Row 0 of the loaded table holds the header and column 0 holds the time text.
				// Example: header "Date-Time,a,b" with three data rows gives 2 series and 3 values
				// per series.
				TableData table = new CsvTable(false, true).load(file.getAbsolutePath());
				// Runs only after the file has loaded, so a file that cannot be read leaves the
				// live chart and polling as they were. From here on polling stays paused until
				// setUpdateGo.
				importSetData();
				// add time series
				TimeSeriesCollection dataset = _chartPanel.getDataset();
				int timeSeriesNum = table.getColumnCount() - 1; // number of time series
				int valNum = table.getRowCount() - 1; // Number of value
				List varNames = new ArrayList(); // name of varible
				for(int i = 1; i <= timeSeriesNum; i++){
					String name = table.getValueAt(0, i).toString();    			
					varNames.add(name);//storage varible name
				}
				// Replaces the table model with one row per imported column name, in file order.
				SeriesTableModel tableModel = new SeriesTableModel(varNames, _chartPanel);
				setModel(tableModel);
				for(int m = 1; m <= timeSeriesNum; m++){
					// add table data
					String name = table.getValueAt(0, m).toString();
					getTableModel().fireTableDataChanged();   			
					TimeSeries timeSeries = new TimeSeries(name, Millisecond.class);
					for(int n = 1; n <= valNum; n++){
						String time = table.getValueAt(n, 0).toString();
						Object cell = table.getValueAt(n, m);
						String value = cell == null ? "" : cell.toString().trim();
						// A missing value (the gap an exported row leaves) adds no point.
						if (value.length() == 0)
							continue;
						// A time text that does not match DATE_FORMAT gives a null item, which is
						// skipped. A non-numeric cell is caught below.
						TimeSeriesDataItem item = createTimeSeriesDataItem(time, Double.valueOf(value));
						if (item == null)
							continue;
						timeSeries.add(item);
						// The false argument is passed to the table model's update for each
						// imported point.
						tableModel.update(name, Double.parseDouble(value),false);
					}               
					dataset.addSeries(timeSeries);
					// Registered by name in the chart's map as well as the dataset, so both
					// lookups see the imported series.
					_chartPanel.getTimeSeriesMap().put(name, timeSeries);
				}
			}catch(IOException e){
				JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to import dta from csv file."));
			}catch(NumberFormatException e){
				Logger2.error(e);
				JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to import dta from csv file."));
			}
		}
	}
    
    /**
     * Parses the time text with DATE_FORMAT and wraps it in a Millisecond period. On a
     * ParseException it prints the stack trace and returns null, which the import loop skips.
     */
    private TimeSeriesDataItem createTimeSeriesDataItem(String str, Number num){
    	Date date = null;
    	TimeSeriesDataItem tsdi = null;
		try 
		{
			date = DATE_FORMAT.parse(str);
			Millisecond ms =new Millisecond(date);
			tsdi = new TimeSeriesDataItem(ms, num);
		} 
		catch(ParseException e) 
		{
			e.printStackTrace();
		}
		return tsdi;
	}
    
	private void doSaveAsPng(){
    	String pngFilePath = null;
    	if(MainFrame.IS_MAC){
    		FileDialog fd = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
    		fd.setVisible(true);
    		String file = fd.getFile();
    		if (file == null)              
    			return;
    		pngFilePath = fd.getDirectory() + file;
    	}else{
    		FileFilter filter = new PngFileFilter(this); // filter for the file display in the dialog
        	JFileChooser fc = new JFileChooser();        	
        	fc.setSelectedFile(new File("*.png")); // default file name
        	fc.setFileFilter(filter);
        	// chosen save file path
        	if(fc.showSaveDialog(this)==JFileChooser.APPROVE_OPTION)
        		pngFilePath = fc.getSelectedFile().getAbsolutePath();
    	}
    	
    	if(pngFilePath == null)
    		return;
    	
		try
		{
			// The PNG is rendered at the chart panel's current on-screen width and height.
			ChartUtilities.saveChartAsPNG(new File(pngFilePath), _chartPanel.getChart(),
					_chartPanel.getWidth(), _chartPanel.getHeight());
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, e);
		}
	}
    

	private void doPause()
	{
		if (_pause_flag == false)
		{
			_btn_pause.setIcon(MibBrowserUtil.getImage("continue.gif"));
			_btn_pause.setToolTipText(MibBrowserUtil.getString("Continue"));
			_pause_flag = true;
			// Pausing only stops the polling thread; the chart and table keep their data.
			_update.pause();
		}
		else
		{
			_btn_pause.setIcon(MibBrowserUtil.getImage("pause.gif"));
			_btn_pause.setToolTipText(MibBrowserUtil.getString("Pause"));
			_pause_flag = false;
			_update.go();
		}
	}
	
	private void doGrid()
	{
    	XYPlot plot = _chartPanel.getChart().getXYPlot();
    	// Both domain and range gridlines are set to the opposite of the grid button's state as
    	// read during the click.
    	if (!_btn_grid.getState())
    	{
	        plot.setDomainGridlinesVisible(true);
	        plot.setRangeGridlinesVisible(true);
    	}
    	else
    	{
	        plot.setDomainGridlinesVisible(false);
	        plot.setRangeGridlinesVisible(false);
    	}    	
	}
	
	private void doPrint()
	{
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		PageFormat pageFormat = printerJob.defaultPage();
		PageFormat chosenFormat = printerJob.pageDialog(pageFormat);
		// pageDialog returns the same PageFormat object when the user cancels, so an identical
		// reference means cancel and printing stops here.
		if (chosenFormat != pageFormat) {
			printerJob.setPrintable(_chartPanel.getChartPanel(), chosenFormat);
		}else{
			return;
		}
		if (printerJob.printDialog()) {
			try {
				printerJob.print();
			}
			catch (PrinterException exc) {
				JOptionPane.showMessageDialog(this, exc);
			}
		}
	}
	
	final void doRestart()
	{
		// Clears the plotted series and resets the table model's data; the polling thread keeps
		// running and refills both.
		_chartPanel.clear();
		SeriesTableModel t = (SeriesTableModel) _table.getModel();
		t.initData();
		t.fireTableDataChanged();
	}
	
	private void doSwitch()
	{
		XYPlot plot = _chartPanel.getChart().getXYPlot();
		ValueAxis axis = plot.getDomainAxis();
		if (_btn_switch.getState())
		{
			// A fixed auto range of 60000 ms keeps only the last 60 seconds on the domain axis;
			// 0.0 shows the full range.
			axis.setFixedAutoRange(60000.0);  // 60 seconds old data
		}
		else
		{
			axis.setFixedAutoRange(0.0);
		}
		// Fires a change event on the dataset so the chart redraws with the new axis range at
		// once, without waiting for the next poll.
		_chartPanel.getDataset().seriesChanged(new SeriesChangeEvent(_chartPanel.getDataset()));
	}
	
	private void doTrace()
	{
		if (_btn_trace.getState())
		{
			_chartPanel.getChartPanel().setHorizontalAxisTrace(true);	
			_chartPanel.getChartPanel().setVerticalAxisTrace(true);	
		}
		else
		{
			_chartPanel.getChartPanel().setHorizontalAxisTrace(false);
			_chartPanel.getChartPanel().setVerticalAxisTrace(false);
		}
	}
	
	private void doSetInterval()
	{
		long interval = 1L; // in seconds

		try
		{
			// The field holds seconds. A value that does not parse, or is zero or negative, shows
			// an error and returns, so the thread keeps its previous interval.
			interval = Long.parseLong(_intervalField.getText());
			if(interval <= 0)
			{
				JOptionPane.showMessageDialog(getRootPane().getParent(), MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nInterval should be a positive number."), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		catch(NumberFormatException ex)
		{
			JOptionPane.showMessageDialog(getRootPane().getParent(), MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nInterval should be a positive number."), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Converted to milliseconds: 5 seconds becomes 5000.
		_update.setInterval(interval * 1000L); // set interval time
	}
	
	public TimeSeriesChartPanel getChartPane()
	{
		return _chartPanel;
	}

	/*
	 * (non-Javadoc)
	 * @see com.fenbetix.app.mibbrowser.chart.PortUtilSessionHost#endAllSessions()
	 */
	@Override
	public void endAllSessions()
	{
		// Ends only the polling thread; removeData does the fuller teardown.
		_update.end();
	}
	
	@Override
	public CloseListener getCloseListener()
	{
		return new CloseDataListener(this);
	}
	
	public void removeData()
	{
		// Tear-down order: stop the thread first, then unregister the pane, then close the CSV
		// writer, then stop the connector's action.
		_update.end();
		
		removeGraphPane();
		
		if(_csvFileWriter != null)
			_csvFileWriter.close();
		
		SnmpRequest con = _chartPanel.getConnector();
		if(con != null)
			_chartPanel.getConnector().stopAction();
	}
	
	private void importSetData()
	{
		// Closes the CSV writer, pauses polling and hides pause and restart, so the imported data
		// is not mixed with new polled data.
		_csvFileWriter.close();
		_update.pause();
		_btn_pause.setVisible(false);
		_btn_restart.setVisible(false);
		
		if(_table.getModel() instanceof SeriesTableModel){
			// Clears the current model's name list in place before the import installs a new
			// model.
			getTableModel().getVarNames().clear();
		}
		if(_chartPanel == null)
			return;
		if(_chartPanel.getDataset() != null)
			_chartPanel.getDataset().removeAllSeries();
		if(_chartPanel.getTimeSeriesMap() != null)
			_chartPanel.getTimeSeriesMap().clear();
		SnmpRequest con = _chartPanel.getConnector();
		if(con != null)
			_chartPanel.getConnector().stopAction();
	}
	
	/**
	 * Reverses importSetData: resumes polling, shows the hidden buttons and resets the pause icon.
	 * It leaves _pause_flag unchanged.
	 */
	public void setUpdateGo(){
		_update.go();
		_btn_pause.setVisible(true);
		_btn_restart.setVisible(true);
		_btn_pause.setIcon(MibBrowserUtil.getImage("pause.gif"));
	}
	
	public void removeGraphPane()
	{
		GraphPaneRegistry.removeGraphPane(this);
	}
	
	public String getPaneName(){
		return _paneName;
	}

	@Override
	protected String getAction() {
		return ViewType.GRAPH;
	}

	@Override
	protected AgentProperties getAgentProperties() {
		SnmpRequest req = getConnector();
		// Reads the agent settings from the chart's connector, which is null when no chart is
		// built.
		return req.getAgentProperties();
	}

	@Override
	protected List getOIDs() {
		SnmpRequest con = getConnector();
		// Returns the OID list held by the chart's connector, not the list passed to the
		// constructor.
		return con.getOIDs();
	}
}
