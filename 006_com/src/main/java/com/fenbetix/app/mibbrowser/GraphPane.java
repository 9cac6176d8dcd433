/*
 * Shows live SNMP values as a time-series chart, with a toolbar, a poll-interval box and a table
 * of variables. The constructors check each OID against MibRegistry, then build the toolbar and
 * the TimeSeriesChartPanel, and work out a unique pane name. refresh then builds the table from
 * the connector's variable names and starts a PollingThread2 that shares the chart panel, the
 * connector and an OutputWriter. It also lays out the components and pushes the interval into that
 * thread. actionPerformed finds the clicked component by reference and hands it to one handler:
 * pause or resume, clear, CSV export or import, PNG save, print, grid and trace toggles, or the
 * time-axis mode. Most handlers use the updater, csvWriter, table and chartPane fields, so they
 * assume refresh has already run.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.BrowserPanel;
import com.fenbetix.util.CsvTable;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibRegistry;
import com.fenbetix.util.SnmpTarget;
import com.fenbetix.core.data.Oid;
import com.fenbetix.app.mibbrowser.interfacestats.SessionCloseAware;
import com.ui.IconButton;
import com.ui.PollButton;
import com.ui.SplitPane;
import com.ui.TableData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.text.InternationalFormatter;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.SeriesChangeEvent;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;

/**
 * Registers itself as the ActionListener of the toolbar buttons, applyButton and intervalField, so
 * every one of these events arrives at actionPerformed.
 */
public class GraphPane extends ConfigurablePanel implements ActionListener, SessionCloseAware{


	/**
	 * Backs intervalField with a US-locale integer NumberFormat, so applyInterval can read the
	 * field's value as a Number.
	 */
	private final InternationalFormatter intFormatter = new SuffixFormatter(this, NumberFormat.getIntegerInstance(Locale.US));
	/** SimpleDateFormater*/
	static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yy-HH:mm:ss");

	/** toolBar in panle*/
	private JToolBar toolBar=null;

	/** button of save*/
	private IconButton saveButton=null;
	/** button of reload*/
	private IconButton reloadButton=null;
	/** button of pause*/
	private IconButton pauseButton=null;
	/** button of switch poll duration*/
	private PollButton switchButton=null;
	/** button of trace*/
	private PollButton traceButton=null;
	/** button of grid*/
	private PollButton gridButton=null;
	/** button of open file*/
	private IconButton openButton=null;
	/** button of image*/
	private IconButton saveChartButton=null;
	/** button of print*/
	private IconButton printButton=null;


	/** panel of chart*/
	private TimeSeriesChartPanel chartPane;

	/** label of interval*/
	private JLabel intervalLabel=new JLabel(MibBrowserUtil.getString("Interval: "));
	/** text-box of interval*/
	private JFormattedTextField intervalField=new JFormattedTextField(intFormatter);
	/** label of second*/
	private JLabel secondLabel=new JLabel(MibBrowserUtil.getString("second"));
	/** button of apply*/
	private JButton applyButton=new JButton(MibBrowserUtil.getString("Apply"));

	/** status of pause*/
	boolean paused = false;

	/** table of the variables in the panel */
	private JTable table=null;

	/** the BrowserPanel managing this panel  */
	private  BrowserPanel browserPanel;

	/** the name of this pane, used for management of GraphPane */
	private String paneName;

	/** a thread to update data*/
	private PollingThread2 updater;

	/** writer exporting CSV */
	private OutputWriter csvWriter;


	/**
	 * constructor, init data in textField and layout
	 * @param browserPanel
	 * @param agent
	 * @param oidList
	 */
	public GraphPane(BrowserPanel browserPanel, SnmpTarget agent, List oidList) throws Exception
	{
		// Setup order matters here. checkOids may throw before anything is built, and initToolBar
		// must come before refresh because buildLayout adds toolBar. createChartPane must come
		// before updatePaneName and refresh, because both read chartPane's connector. All of this
		// setup runs only when MainFrame.controlFlag is 0.
		int defineValues = MainFrame.controlFlag;
		if(defineValues == 0)
		{
			// A null list skips validation but is still passed on to the chart panel.
			if(oidList!=null)
				checkOids(oidList);
			this.browserPanel = browserPanel;
			// Default poll interval of 5 seconds; applyInterval turns it into 5000 milliseconds
			// for the updater.
			intervalField.setValue(new Integer(5));
			intervalField.setColumns(4);
			
			initToolBar();
			
			createChartPane(agent, oidList);
		}

		// With a null agent no pane name is set here, so getPaneName returns null.
		if (agent != null)
			updatePaneName(agent);
		
		if (browserPanel != null)
		{
			// The browser panel's selected item becomes the refresh argument; createIpPanel shows
			// it as the IP when it is a String or an SnmpTarget. When controlFlag is 0 the
			// constructor stops after this single refresh.
			refresh(browserPanel.getSelectedItem());
			if(defineValues == 0) {return;}
		}
		// Reached when there is no browser panel, or after the call above when controlFlag is not
		// 0; a null argument leaves out the IP label and, with controlFlag 0, skips
		// updateTimeAxis.
		refresh(null);
	}

/**
 * constructor for a single OID
 * @param agent
 * @param oid
 * @param single
 * @throws java.lang.Exception
 */
public GraphPane(SnmpTarget agent, String oid, boolean single) throws Exception{
        // Wraps the single OID in a one-element list so checkOids and the chart panel receive the
        // same shape of input as the list constructor. No browser panel is stored, so browserPanel
        // stays null.
        int defineValues = MainFrame.controlFlag;
        List oids = new ArrayList();
        if (defineValues == 0) {
            if (oid != null) {
                oids.add(oid);
                checkOids(oids);
            }
            
            intervalField.setValue(new Integer(5));
            intervalField.setColumns(4);
            
            initToolBar();
            // Passes the single flag straight to the TimeSeriesChartPanel constructor.
            createChartPaneMode(agent, oids, single);
        }

        if (defineValues == 0) {
            if (agent != null) {
                updatePaneName(agent);
            }

            // Casting to Object selects refresh(Object); a non-null SnmpTarget gives the IP label
            // and, at the end of refresh, an updateTimeAxis call.
            refresh((Object) agent);
        }
    }
	
	/**
	 * Casts whatever model the table holds; it needs table to exist, which initTable guarantees
	 * once refresh has run.
	 */
	public VariableTableModel getTableModel(){
		return (VariableTableModel)table.getModel();
	}
	
	/**
	 * doImport uses this to swap in a model built from the imported column names.
	 */
	public void setModel(VariableTableModel tableModel){
		table.setModel(tableModel);
	}
	
	/**
	 * Delegates to the writer that startUpdater created, so this is valid only after refresh.
	 */
	public void initFileWriter() throws IOException{
		csvWriter.initFileWriter();
	}
	
	public void writeName() throws IOException{
		csvWriter.writeName();
	}
	
	/**
	 * Each list entry is turned into an OID string with toString. It is looked up in MibRegistry
	 * and, when controlFlag is 0, also through searchOther.
	 */
	private void checkOids(List oidList) {
		int defineValues = MainFrame.controlFlag;
		int noti_sz = oidList.size();

		for (int i = 0; i < noti_sz; i++) {
			String oid = oidList.get(i).toString();

			MibNode node = MibRegistry.get(oid);
			if (defineValues == 0)
			{
				if (node == null)
					node = MibRegistry.searchOther(new Oid(oid));
			}

			// An OID found in neither lookup passes. Only a node that is found but has no syntax
			// is refused, and that throws out of the constructor.
			if (node != null
					&& node.getSyntax() == null) {
				throw new RuntimeException(
						"Can't plot graph for this OID.");
			}

		}
	}

	/**
	 * refresh data in the pane
	 */
	private void refresh(Object agent)
	{
		// Order is required: initTable reads chartPane's connector, startUpdater creates the
		// updater that applyInterval sets, and buildLayout places the table just built.
		initTable();
		startUpdater();
		buildLayout(agent);
		
		if(MainFrame.controlFlag == 0) {
			// With a null agent the method returns before updateTimeAxis, so the domain axis keeps
			// the chart's default range.
			applyInterval();

			if(agent == null)
			{
				return;
			}
		}
			
		updateTimeAxis();
	}

	/**
	 * init toolbar, create and add button
	 */
	private void initToolBar()
	{
		saveButton=new IconButton(MibBrowserUtil.getImage("save.gif"));
		openButton=new IconButton(MibBrowserUtil.getImage("open.gif"));
		pauseButton=new IconButton(MibBrowserUtil.getImage("pause.gif"));
		reloadButton=new IconButton(MibBrowserUtil.getImage("reload.png"));
		switchButton=new PollButton(null, MibBrowserUtil.getImage("switch.png"));
		saveChartButton=new IconButton(MibBrowserUtil.getImage("chart.png"));
		printButton=new IconButton(MibBrowserUtil.getImage("print.gif"));
		traceButton=new PollButton(null, MibBrowserUtil.getImage("trace.png"));
		// gridButton takes an extra true argument, but its state is set to false below along with
		// switchButton.
		gridButton=new PollButton(null, MibBrowserUtil.getImage("grid.png"), true);

		saveButton.addActionListener(this);
		pauseButton.addActionListener(this);
		reloadButton.addActionListener(this);
		switchButton.addActionListener(this);
		saveChartButton.addActionListener(this);
		printButton.addActionListener(this);
		traceButton.addActionListener(this);
		gridButton.addActionListener(this);
		openButton.addActionListener(this);

		toolBar=new JToolBar();
		toolBar.setFloatable(false);

		toolBar.add(saveButton);
		toolBar.add(openButton);
		toolBar.add(saveChartButton);
		toolBar.add(printButton);
		toolBar.addSeparator();
		toolBar.add(reloadButton);
		toolBar.add(pauseButton);
		toolBar.add(switchButton);
		toolBar.add(traceButton);
		toolBar.add(gridButton);

		// The rate button carries its own RateToggleAction instead of this listener, so
		// actionPerformed never receives its clicks.
		PollButton rateBtn = createRateButton();
		toolBar.add(rateBtn);

		saveButton.setToolTipText(MibBrowserUtil.getString("Export to CSV file"));
		openButton.setToolTipText(MibBrowserUtil.getString("Import from CSV file"));
		pauseButton.setToolTipText(MibBrowserUtil.getString("Pause"));
		reloadButton.setToolTipText(MibBrowserUtil.getString("Restart"));
		switchButton.setToolTipText(MibBrowserUtil.getString("Switch between whole and part"));
		saveChartButton.setToolTipText(MibBrowserUtil.getString("Save chart as png file"));
		printButton.setToolTipText(MibBrowserUtil.getString("Print the chart"));
		traceButton.setToolTipText(MibBrowserUtil.getString("Display the trace or not"));
		gridButton.setToolTipText(MibBrowserUtil.getString("Display the grid or not"));
		rateBtn.setToolTipText(MibBrowserUtil.getString("grahpRate", "Rate or delta value. Value = (Data2 - Data1) / (Time2 - Time1)"));

		// switchButton set to false means the first updateTimeAxis chooses whole mode, that is
		// setFixedAutoRange(0.0).
		switchButton.setState(false);
		gridButton.setState(false);
	}
	
	private PollButton createRateButton() {
		PollButton rateButton = new PollButton(null, MibBrowserUtil.getImage("rate.gif"));
		rateButton.setAction(new RateToggleAction(this, rateButton));
		return rateButton;
	}
	
	/**
	 * create the charPanel
	 * @param agent
	 * @param oidList
	 */
	private void createChartPane(SnmpTarget agent, List oidList) throws Exception
	{
		 chartPane=new TimeSeriesChartPanel(agent,oidList);
		 // 500 by 350 is only the preferred size; saveChartImage uses the panel's actual on-screen
		 // size.
		 this.chartPane.setPreferredSize(new Dimension(500,350));
	}
	
	private void createChartPaneMode(SnmpTarget agent, List oidList, boolean Mode) throws Exception
	{
		chartPane = new TimeSeriesChartPanel(agent, oidList, Mode);
		this.chartPane.setPreferredSize(new Dimension(500, 350));
	}
	
	private void updatePaneName(SnmpTarget agent)
	{
		// The base name is "host - connectName". Every pane in GraphPaneManager whose name
		// contains it as a substring is counted, and a non-zero count is appended in brackets. For
		// example, if panes "A - c" and "A - c(1)" already exist, the count is 2 and this pane
		// becomes "A - c(2)".
		int defineValues = MainFrame.controlFlag;
		if (agent == null)
			paneName = browserPanel.getCurrentURL() + " - " + chartPane.getConnector().getConnectName();
		else
			paneName = agent.getIpAddress() + " - " + chartPane.getConnector().getConnectName();

		List list = GraphPaneManager.getGraphPanes();
		int size = list.size();
		int count = 0;
		
		if (defineValues == 0)
		{
			for (int i = 0; i < size; i++)
			{
				String name = ((GraphPane) list.get(i)).getPaneName();
						
				int index = name.indexOf(paneName);
				if (defineValues == 0)
				{
					if (index > -1)
						count++;
				}
			}
		}
		
		if (defineValues == 0)
			if (count > 0)
				paneName = paneName + "(" + count + ")";
	}

	/**
	 * start a thread to update the data in the chart pane
	 */
	private void startUpdater()
	{
		// Each call creates a new writer and a new thread. The same writer is handed to the thread
		// and later read by exportCsv, which copies its temp file when one exists.
		csvWriter = new OutputWriter(chartPane.getConnector(),null);
		updater=new PollingThread2(this, chartPane, chartPane.getConnector(), csvWriter);
		updater.start();
	}

	/**
	 * get the connector which managing this panel
	 * @return the connector of this panel
	 */
	public SnmpConnector getConnector()
	{
		// Returns null only when controlFlag is 0 and chartPane is null; otherwise chartPane is
		// dereferenced directly.
		TimeSeriesChartPanel aChartPane = chartPane;
		if(MainFrame.controlFlag == 0)
		{
			if (aChartPane == null)
				return null;
			 aChartPane = chartPane;
		}
		return  aChartPane.getConnector();
	}

	/**
	 * init the table
	 * table showed in scrollPane, displaying the info of variable
	 */

	private void initTable()
	{
		// Selection is limited to one row at a time.
		table=new JTable();

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		VariableTableModel model = null;
		SnmpConnector connector = null;
		
		// Without a connector no model is built, and the table keeps the default empty JTable
		// model with no sizing applied.
		connector = getConnector();
		if (connector != null)
		{
			List<String> varNameList = connector.getNames();
			model = new VariableTableModel(varNameList, chartPane);
		}
				
		if (model != null){
			table.setModel(model);
			table.getColumnModel().getColumn(0).setPreferredWidth(40);
			// Viewport height follows the row count at 16 pixels per row, capped at three rows.
			// One row gives 16, two give 32, and for example five rows give 48.
			int rows = table.getModel().getRowCount();
			switch (rows){
				case 1 :
					table.setPreferredScrollableViewportSize(new Dimension(500, 16));
				break;
				case 2 :
					table.setPreferredScrollableViewportSize(new Dimension(500, 32));
				break;
				default :
					table.setPreferredScrollableViewportSize(new Dimension(500, 48));
			}
		}
		
		// The header renderer is set whether or not a model was built.
		table.getTableHeader().setDefaultRenderer(new HeaderCellRenderer());
	}
	
	/**
	 * layout all components
	 */
	private void buildLayout(Object agent){

		// The chart and the interval box are placed only when controlFlag is 0; otherwise the
		// upper half of the split pane is an empty panel.
		this.setLayout(new BorderLayout());
		add(toolBar,BorderLayout.NORTH);
		
		JPanel aJPanel = new JPanel(new BorderLayout());
		
		JPanel intervalBox=new JPanel(new FlowLayout());
		if(MainFrame.controlFlag == 0)
		{
			if (agent != null)
				intervalBox.add(createIpPanel(agent));
			
			intervalBox.add(intervalLabel);
			intervalBox.add(intervalField);
			intervalBox.add(secondLabel);
			intervalBox.add(applyButton);
			
			aJPanel.add(chartPane, BorderLayout.CENTER);
			aJPanel.add(intervalBox, BorderLayout.SOUTH);
		}
	
		SplitPane messageSplitPane = new SplitPane(false);
		messageSplitPane.setDividerSize(5);
		// The chart area goes first and the table last, with weights 9 and 1 given to SplitPane.
		messageSplitPane.addFirst(new JScrollPane(aJPanel), 9F);
		messageSplitPane.addLast(new JScrollPane(table), 1F);			
		
		this.add(messageSplitPane, BorderLayout.CENTER);

		// Both clicking Apply and pressing Enter in the interval field lead to applyInterval.
		applyButton.addActionListener(this);
		intervalField.addActionListener(this);
	}
	
	/**
	 * create ip Panel
	 * @return ipPanel
	 */
	private JPanel createIpPanel(Object target)
	{
		// A String target is used as it is and an SnmpTarget supplies its IP address. Any other
		// type leaves ipAddress null, so the label reads "IP: null.". For example, the target
		// "host1" gives the label "IP: host1.  ".
		int defineValues = MainFrame.controlFlag;
		JPanel aJPanel = new JPanel(new BorderLayout());
		
		String ipAddress = null;
		
		if (defineValues == 0)
			if (target instanceof String)
				ipAddress = String.valueOf(target);
		
		if (defineValues == 0)
			if (target instanceof SnmpTarget)
				ipAddress = ((SnmpTarget)target).getIpAddress();

		StringBuffer aStringBuffer = new StringBuffer("IP: ");
		aStringBuffer.append(ipAddress);
		aStringBuffer.append(".");
		aStringBuffer.append("  ");
		
		JLabel ipLabel = new JLabel(aStringBuffer.toString());
		aJPanel.add(ipLabel, "East");
		
		return aJPanel;
	}

	/**
	 * deal with action
	 * @param e the event generated by the context of action
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Sources are matched by reference, one handler per component, and each branch returns
		// after handling. When controlFlag is not 0 only the open button is handled.
		int defineValues = MainFrame.controlFlag;
		Object source=e.getSource();

		if (defineValues == 0)
			if(source==pauseButton){
				togglePause();
				if (defineValues == 0)
					return;
			}
		
		if (defineValues == 0)
			if(source==reloadButton){
				clearData();
				if (defineValues == 0)
					return;
			}
			
		if(defineValues == 0)
			if(source==saveButton){
				exportCsv();
				if (defineValues == 0)
					return;
			}
	
	    if(defineValues == 0)
			if(source==switchButton){
				updateTimeAxis();
				 if (defineValues == 0)
					 return;
			}
				
	    if(defineValues == 0)
			if(source==saveChartButton){
				saveChartImage();
				if (defineValues == 0)
					return;
			}
				
	    if(defineValues == 0)
			if(source==printButton){
				printChart();
				if (defineValues == 0)
					return;
			}
		
		if(defineValues == 0)
			if(source==traceButton){
				toggleTrace();
				if (defineValues == 0)
					return;
			}
			
		if(defineValues == 0)
			if(source==gridButton){
				toggleGrid();
				if (defineValues == 0)
					return;
			}
			
		if(defineValues == 0)
			if(source==applyButton || source == intervalField){
				applyInterval();
				if (defineValues == 0)
					return;
			}
				
		// The import button is handled whatever the value of controlFlag.
		if(source==openButton){
			chooseImportFile();
		}
	}//end actionperformed

	
	/**
	 * A ".csv" suffix is added only when the path contains ".csv" nowhere. The search uses
	 * lastIndexOf, so for example "a.csv.bak" is kept as it is. If the writer's temp file exists
	 * it is copied as is; otherwise the chart's current dataset is written out. Any exception ends
	 * in a single failure dialog.
	 */
	private void exportCsv(){
		int defineValues = MainFrame.controlFlag;
		JFileChooser fileDlg = new JFileChooser();
		if(defineValues == 0)
		{
			if(fileDlg.showSaveDialog(this) !=JFileChooser.APPROVE_OPTION)
			return ;
		}
		
		String fileName = fileDlg.getSelectedFile().getPath();
	    int index = fileName.lastIndexOf(".csv");
	    
		try{
	    	if(defineValues == 0)
	    	{
	    		if(index == -1)
		    		fileName += ".csv";
	    	}
			
			boolean fileExists = csvWriter.tempFileExists();
			if(defineValues == 0)
			{
				if(fileExists){
					FileUtil.copy(csvWriter.getTempFilePath(), fileName);
					return;
				}
			}
		
			writeCsv(fileName);
		}catch(Exception ex){
			JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to export to csv file"));
			return;
		}
	}
	
	/**
	 * The header is "Date-Time" followed by each series key, and every line ends in CRLF. There is
	 * one data row per item of the first series, stamped with that item's period start in the
	 * MM/dd/yy-HH:mm:ss format.
	 */
	private void  writeCsv(String fullFileName) throws IOException{
		int defineValues = MainFrame.controlFlag;
		FileWriter writer = new FileWriter(fullFileName);
		
		
		TimeSeriesCollection dataset = chartPane.getDataset();
		List list = dataset.getSeries();
		int size = list.size();
		TimeSeries[] series = new TimeSeries[size];
		
		if(defineValues == 0){
			for(int i = 0; i < size; i++ ){
				series[i] = (TimeSeries)list.get(i);
			}
		}
		if(defineValues == 0){
			writer.write("Date-Time");					
			if(defineValues == 0){
				for(int i = 0; i < size; i++){
					writer.write("," + series[i].getKey());
				}
			}
			writer.write("\r\n");
		}
		
		if(defineValues == 0){
			// Values are taken by the same index j from every series, so the rows assume all
			// series are aligned with the first. With no series at all, series[0] throws, and
			// exportCsv reports that as a failed export.
			for(int j = 0; j < series[0].getItemCount(); j++){
				writer.write(dateTimeFormat.format(series[0].getTimePeriod(j).getStart()));				
				if (defineValues == 0){
					for(int i = 0; i < size; i++ ){
						writer.write("," + series[i].getValue(j));
					}
					writer.write("\r\n");
				}
			}
		}
		writer.flush();
		writer.close();
	}
	
	/**
	 * Preselects "*.CSV" and applies CsvFileFilter3; the chosen path goes to doImport.
	 */
	private void chooseImportFile(){
		int defineValues = MainFrame.controlFlag;
		CsvFileFilter3 filter=null;
		filter = new CsvFileFilter3(this);
		
		JFileChooser fileDlg = new JFileChooser();
		fileDlg.setSelectedFile(new File("*.CSV"));
		fileDlg.setFileFilter(filter);
	
		if(defineValues == 0)
		{
			if(fileDlg.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
				return ;
		}
		
		String filePath = fileDlg.getSelectedFile().getPath();
		doImport(new File(filePath));
	}
	
	/**
	 * Row 0 of the loaded table holds the variable names and column 0 holds the date-time text, so
	 * the data lies in rows and columns 1 onward. For example, a header "Date-Time,a,b" with three
	 * data rows gives cols 2 and rows 3. Each column becomes a Millisecond TimeSeries keyed by its
	 * header. It is added to the dataset and to the chart's time-series map, and each value is fed
	 * to the table model.
	 */
	public void doImport(File file){
		int defineValues = MainFrame.controlFlag;
		if(!file.exists()){
			JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("File does not exist."));
			return ;
		}
		TableData td;
		try{
			CsvTable table = new com.fenbetix.util.CsvTable(false,true);
			td= table.load(file.getAbsolutePath());

			// Runs only after the file has loaded, so a file that fails to load leaves live
			// polling as it was.
			stopAndClear();//stop and clear data

		    TimeSeriesCollection dataset = chartPane.getDataset();
		    int cols = td.getColumnCount() - 1;
			int rows = td.getRowCount() - 1;
			List varNameList = new ArrayList();
			if(defineValues == 0){
				for(int col = 1; col <= cols; col++){
					String varName = td.getValueAt(0, col).toString();
					varNameList.add(varName);
				}
			}
			VariableTableModel model = new VariableTableModel(varNameList, chartPane);
			setModel(model);
			if(defineValues == 0)
				for(int col = 1; col <= cols; col++){
					String varName = td.getValueAt(0, col).toString();
					getTableModel().fireTableDataChanged();
					TimeSeries timeSeries = new TimeSeries(varName, Millisecond.class);
					
					if(defineValues == 0)				
						for(int row = 1; row <= rows; row++){
							String dateTime = td.getValueAt(row, 0).toString();//Date&Time
							Object cell = td.getValueAt(row, col);//value
							String value = cell == null ? "" : cell.toString().trim(); //strip the surrounding blanks of value.
							// A missing value (the gap an exported row leaves) adds no point.
							if (value.length() == 0) continue;
										
							// A non-numeric cell is caught below.
							TimeSeriesDataItem dataItem = createDataItem(dateTime, Double.valueOf(value));
							// Rows whose date text does not parse are skipped, because
							// createDataItem returns null for them.
							if (dataItem == null) continue;
							timeSeries.add(dataItem);
							model.update(varName, Double.parseDouble(value), false);
						}
		
					dataset.addSeries(timeSeries);
									
					chartPane.getTimeSeriesMap().put(varName, timeSeries);
				}
		}catch(IOException | NumberFormatException ex){
			JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to import dta from csv file."));
			return;
		}
	}
	
	/**
	 * create TimeSeriesDataItem
	 * @param time String
	 * @param val Number
	 * @return TimeSeriesDataItem
	 */
	private TimeSeriesDataItem createDataItem(String time, Number val)
	{
		// dateTimeFormat resolves only to seconds, so the millisecond part of every imported
		// period is 0. A parse failure prints the stack trace and returns null.
		TimeSeriesDataItem item = null;
		try{
			Date date = dateTimeFormat.parse(time);
			Millisecond mSecond = new Millisecond(date);
			item = new TimeSeriesDataItem(mSecond, val);
		}catch(ParseException ex){
			ex.printStackTrace();
		}
		return item;
	}
	
	private void saveChartImage(){
		int defineValues = MainFrame.controlFlag;
		PngFileFilter filter=null;
		filter = new PngFileFilter(this);
		
		JFileChooser fileDlg = new JFileChooser();
		fileDlg.setSelectedFile(new File("*.png"));
		fileDlg.setFileFilter(filter);
	
		if(defineValues == 0)
		{
			if(fileDlg.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
				return ;
		}
		
		String filePath = fileDlg.getSelectedFile().getPath();
		try{
			// The image is written at the chart panel's current width and height. No .png suffix
			// is added to the chosen path.
			ChartUtilities.saveChartAsPNG(new File(filePath), chartPane.getChart(), chartPane.getWidth(), chartPane.getHeight());
		}catch(IOException ex){
			JOptionPane.showMessageDialog(this, ex);
		}
	}

	/**
	 * Uses the paused field rather than the button state. The first click shows the continue icon
	 * and pauses the updater; the next click restores the pause icon and resumes it.
	 */
	private void togglePause(){
		int defineValues = MainFrame.controlFlag;
		if(defineValues == 0)
			if(!paused){
				pauseButton.setIcon(MibBrowserUtil.getImage("continue.gif"));
				pauseButton.setToolTipText(MibBrowserUtil.getString("Continue"));
				paused = true;
				updater.pause();
				if (defineValues == 0)
					return;
			}
	
		if(defineValues == 0)
		{
			pauseButton.setIcon(MibBrowserUtil.getImage("pause.gif"));
			pauseButton.setToolTipText(MibBrowserUtil.getString("Pause"));
			paused = false;
		}
		
		// Resumes the thread whenever the pause branch above did not return.
		updater.go();
	}

	/**
	 * Reads gridButton's state at the time of the event: true hides both domain and range
	 * gridlines, false shows both.
	 */
	private void toggleGrid(){
		int defineValues = MainFrame.controlFlag;
		XYPlot xyPlot = chartPane.getChart().getXYPlot();
		if(defineValues == 0)
		{
			if(gridButton.getState())
			{
				xyPlot.setDomainGridlinesVisible(false);
				xyPlot.setRangeGridlinesVisible(false);
				if (defineValues == 0)
					return;
			}
		}
		if(defineValues == 0)
		{
			xyPlot.setDomainGridlinesVisible(true);
		}
		xyPlot.setRangeGridlinesVisible(true);
	}

	private void printChart(){
		int defineValues = MainFrame.controlFlag;
		PrinterJob prtJob = PrinterJob.getPrinterJob();
	    PageFormat pf = prtJob.defaultPage();
	    // PrinterJob.pageDialog returns the same PageFormat object when cancelled, so the identity
	    // test below detects a cancel.
	    PageFormat pf2 = prtJob.pageDialog(pf);
	    
	    if(defineValues == 0)
	    {
	    	if(pf2 == pf)
	    		return;
	    }
	    
	    if(defineValues == 0)
	    	prtJob.setPrintable(chartPane.getChartPanel(), pf2);
	    
	    if(defineValues == 0)
	    	if (!prtJob.printDialog())
	    		return;
	    
	    try {
			prtJob.print();
		} catch (PrinterException ex) {
			JOptionPane.showMessageDialog(this, ex);
		}
	}

	/**
	 * Clean the data in the Graph panel, including chart& table
	 */
	private void clearData(){
		// Empties the chart series and resets the table rows; the updater keeps polling into the
		// emptied chart.
		chartPane.clear();
		VariableTableModel model=(VariableTableModel)table.getModel();
		model.initData();
		model.fireTableDataChanged();
	}

	/**
	 * mode: whole or part
	 * whole: the x-axis range is set automatically<p>
	 * part: the x-axis shows the last 60 * 1000.0 milliseconds
	 */
	private void updateTimeAxis(){
		// A set switch shows a sliding window of the last 60 * 1000 = 60000 milliseconds, while
		// 0.0 turns the fixed range off so the axis fits all data.
		int defineValues = MainFrame.controlFlag;
		ValueAxis domainAxis = chartPane.getChart().getXYPlot().getDomainAxis();
		
		if(defineValues == 0)
		{
			if(!switchButton.getState())
				domainAxis.setFixedAutoRange(0.0);
			else
				domainAxis.setFixedAutoRange(60 * 1000.0);
		}
		
		// Firing a series change on the dataset makes the chart redraw with the new axis range.
		chartPane.getDataset().seriesChanged(new SeriesChangeEvent(chartPane.getDataset()));
	}

	/**
	 * whether show trace line in graph panel
	 */
	private void toggleTrace(){
		// Reads traceButton's state: true turns both crosshair traces off, false turns both on.
		int defineValues = MainFrame.controlFlag;
		if(defineValues == 0)
		{
			if(traceButton.getState()){
				chartPane.getChartPanel().setHorizontalAxisTrace(false);
				chartPane.getChartPanel().setVerticalAxisTrace(false);
				if (defineValues == 0)
					return;
			}
		}
		if(defineValues == 0)
		{
			chartPane.getChartPanel().setHorizontalAxisTrace(true);
		}
		chartPane.getChartPanel().setVerticalAxisTrace(true);
	}

	/**
	 * if user input a valiad time of interval, the panle will varies correspondingly
	 */
	private void applyInterval(){
		// The field holds seconds and the updater takes milliseconds; for example, 5 becomes 5000.
		// A value of zero or less shows an error and leaves the previous interval in place.
		long interval;
		try{
			interval = ((Number)intervalField.getValue()).longValue();
			int defineValues = MainFrame.controlFlag;
			if(defineValues == 0)
			{
				if(interval <= 0)
				{
					JOptionPane.showMessageDialog(getRootPane().getParent(), MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nInterval should be a positive number."), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}catch(NumberFormatException ex){
			JOptionPane.showMessageDialog(getRootPane().getParent(), MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nInterval should be a positive number."), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		updater.setInterval(interval * 1000);
	}

	/**
	 * get the chartPane
	 * @return the pane
	 */
	public  TimeSeriesChartPanel getChartPane()
	{
		return chartPane;
	}

	/**
	 * end all the sessions
	 */
	public void endAllSessions()
	{
		// Ends only the polling thread; removeData also closes the writer and stops the connector.
		updater.end();
	}

	/**
	 * get the closelistner when upper pane is close
	 */
	public CloseListener getCloseListener()
	{
		// A new listener is created on each call.
		return new CloseOperationListener(this);
	}

	/**
	 * Tears down in order: end the thread, leave GraphPaneManager, close the CSV writer, then stop
	 * the connector. When controlFlag is 0 a missing connector ends the method early.
	 */
	public void removeData() {
		int defineValues = MainFrame.controlFlag;
		updater.end();
		removeGraphPane();
		if(defineValues == 0)
			if(csvWriter != null)
				csvWriter.close();
		
		SnmpConnector connector = chartPane.getConnector();
		if(defineValues == 0)
			if(connector == null)
				return;
		
		connector = chartPane.getConnector();
		connector.stopAction();
	}

	/**
	 * Prepares for an import. It closes the writer and pauses the thread without ending it, and
	 * hides the pause and reload buttons. It then empties the table's variable names, the
	 * dataset's series and the chart's time-series map, and finally stops the connector.
	 */
	private void stopAndClear(){
		int def = MainFrame.controlFlag;
		csvWriter.close();
		updater.pause();
		pauseButton.setVisible(false);
		reloadButton.setVisible(false);
		
		if(def == 0)
			if(table.getModel() instanceof VariableTableModel)
				getTableModel().getVarNames().clear();
		
		if(def == 0)
			if(chartPane == null)
				return;
		
		if(def == 0)
			if(chartPane.getDataset() != null)
				chartPane.getDataset().removeAllSeries();
		
		if(def == 0)
			if(chartPane.getTimeSeriesMap() != null)
				chartPane.getTimeSeriesMap().clear();
		
		SnmpConnector connector = chartPane.getConnector();
		if(def == 0)
			if(connector == null)
				return;
			
		connector = chartPane.getConnector();
		connector.stopAction();
	}

	/**
	 * Resumes the updater thread and makes the pause and reload buttons visible.
	 * 
	 */
	public void setUpdateGo() {
		// Only the icon is reset; the paused field and the tooltip are left as they are.
		updater.go();
		pauseButton.setVisible(true);
		reloadButton.setVisible(true);
		pauseButton.setIcon(MibBrowserUtil.getImage("pause.gif"));
	}

	/**
	 * Disconnects the GraphPane from the GraphPaneManager.
	 * 
	 */
	public void removeGraphPane() {
		// updatePaneName counts panes in this same manager list, so removal changes the suffix
		// that later panes receive.
		GraphPaneManager.removeGraphPane(this);

	}

	public String getPaneName() {
		return paneName;
	}

	/** @see ConfigurablePanel#getAction() */
	protected String getAction() {
		return ActionType.GRAPH;
	}

	/** @see ConfigurablePanel#getAgentProperties() */
	protected SnmpTarget getAgentProperties() {
		// Goes through getConnector, which requires a chart panel.
		return getConnector().getAgentProperties();
	}

	/** @see ConfigurablePanel#getOIDs() */
	protected List getOIDs(){
		return getConnector().getOIDs();
	}
	
	
	/**
	 * Gives other classes in the package access to the private clearData.
	 */
	static void clearGraph(GraphPane gp) {
		gp.clearData();
    }
	
	/**
	 * Gives other classes in the package access to this pane's polling thread.
	 */
	static PollingThread2 getUpdater(GraphPane gp) {
        return gp.updater;
    }
	
}
